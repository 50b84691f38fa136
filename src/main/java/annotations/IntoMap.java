package annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Method-only marker with runtime retention; it declares no members and no value.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target ({ElementType.METHOD})
public @interface IntoMap {}
