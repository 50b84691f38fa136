package inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the components a generated entry point or module is installed in.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface ClassBinding {
    /**
     * Kept in class files, but not visible through reflection at runtime.
     */
    Class<?>[] value();
}
