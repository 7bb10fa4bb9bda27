/*
 * Checks a phone number string against one compiled pattern.
 */
package com.fenteza.wash.util;

import java.util.regex.Pattern;

/**
 * Mainland mobile numbers: 11 digits, starting 13 to 19.
 */
public class PhoneCheck {

    /**
     * Used with matches, so the whole string must fit: "13900000000" passes, while "12900000000"
     * and "+8613900000000" fail.
     */
    static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");

    public static boolean check(String phone) {
        // Null gives false instead of throwing.
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
