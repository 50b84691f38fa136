/*
 * Formats milliseconds as seconds with exactly three decimals, rounded half-up, so 1500 gives
 * "1.500" and 1234 gives "1.234".
 */
package com.garbelix.util;

import java.math.BigDecimal;

public final class TimeUtils {

    /**
     * 毫秒转为秒，保留3位小数点
     */
    public static final String formatTimeWithDecimalPoint3(long millis) {
        BigDecimal b = new BigDecimal(Double.toString((double)millis/1000));
        return b.setScale(3, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
