/*
 * Parses query-string dates, turning unparseable text into a ParamException.
 */
package com.calnelor.preposition.util;

import com.calnelor.preposition.exception.ParamException;

import java.text.ParseException;
import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;

public class DateUtil {

    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};

    /**
     * 解析 yyyy-MM-dd HH:mm:ss 或 yyyy-MM-dd；无法解析时抛出ParamException
     * （在查询条件里解析，IllegalArgumentException会被仓库转换成500）
     */
    public static Date parse(String text) {
        try {
            // Patterns are tried in order and matched strictly: "2000-01-01" fails the first and
            // matches the second at midnight, while "2024-13-01" fails both.
            return DateUtils.parseDateStrictly(text, PATTERNS);
        } catch (ParseException e) {
            throw new ParamException("日期格式错误:" + text);
        }
    }
}
