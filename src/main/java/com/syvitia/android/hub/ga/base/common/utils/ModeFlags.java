/*
 * Holds four int constants, 0 to 3, in an annotation kept only in source and not in class files.
 */
package com.syvitia.android.hub.ga.base.common.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ModeFlags {
    int VALUE_1 = 1;
    int VALUE_0 = 0;
    int VALUE_2 = 2;
    int VALUE_3 = 3;
}
