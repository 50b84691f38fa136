package annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Method-only marker with no value member, so it cannot carry a key itself.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target ({ElementType.METHOD})
public @interface ClassKey {
}
