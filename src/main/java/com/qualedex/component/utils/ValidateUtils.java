/*
 * Checks mobile-number and email formats with precompiled regexes; a null text never matches.
 */
package com.qualedex.component.utils;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public final class ValidateUtils {

    /**
     * For example, "13912345678" matches, while "12912345678" fails on its second digit.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    private ValidateUtils() {
    }

    /**
     * 11位手机号，1开头，第二位3-9
     */
    public static boolean isMobile(String text) {
        return text != null && MOBILE.matcher(text).matches();
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }
}
