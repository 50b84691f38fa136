package codegen;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the class that a generated type was made for.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface OriginatingElement {
    /**
     * CLASS retention: kept in class files but not readable by reflection.
     */
    Class<?> topLevelClass();
}
