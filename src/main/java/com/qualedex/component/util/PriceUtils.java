/*
 * Formats a price string to two decimals, rounding half up, so "12.345" becomes "12.35"; input
 * that does not parse comes back unchanged.
 */
package com.qualedex.component.util;

import java.math.BigDecimal;

/**
 * 价格显示
 */
public final class PriceUtils {

    private PriceUtils() {
    }

    /**
     * 保留两位小数，如 "12.5" 得 "12.50"；不是数字时原样返回
     */
    public static String format(String price) {
        try {
            return new BigDecimal(price.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (RuntimeException e) {
            return price;
        }
    }
}
