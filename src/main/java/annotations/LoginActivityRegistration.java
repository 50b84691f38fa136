/*
 * Declares a marker annotation with no elements, kept at runtime for reflection and allowed only
 * on methods.
 */
package annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target ({ElementType.METHOD})
public @interface LoginActivityRegistration {

}
