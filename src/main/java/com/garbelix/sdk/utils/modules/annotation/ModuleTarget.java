package com.garbelix.sdk.utils.modules.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the class a dynamically loaded module stands for.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ModuleTarget {
    /**
     * Read by reflection at run time, which the RUNTIME retention allows.
     */
    String value();
}
