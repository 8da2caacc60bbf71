/*
 * Null, empty or blank text gives null; otherwise " 100.00 " becomes 100.00, and non-numbers throw
 * NumberFormatException.
 */
package com.calnelor.preposition.util;

import java.math.BigDecimal;

import org.apache.commons.lang3.StringUtils;

public class NumberUtils {

    public static BigDecimal toBigDecimal(String text) {
        return StringUtils.isBlank(text) ? null : new BigDecimal(text.trim());
    }
}
