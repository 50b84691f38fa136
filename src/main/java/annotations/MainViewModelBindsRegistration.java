/*
 * Defines an element-free marker annotation that stays visible through reflection at runtime and
 * may be placed only on methods.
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
public @interface MainViewModelBindsRegistration {

}
