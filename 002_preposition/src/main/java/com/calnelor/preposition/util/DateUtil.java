package com.calnelor.preposition.util;

import java.text.ParseException;
import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;

public class DateUtil {

    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};

    /**
     * 解析 yyyy-MM-dd HH:mm:ss 或 yyyy-MM-dd
     */
    public static Date parse(String text) {
        try {
            return DateUtils.parseDateStrictly(text, PATTERNS);
        } catch (ParseException e) {
            throw new IllegalArgumentException("日期格式错误:" + text);
        }
    }
}
