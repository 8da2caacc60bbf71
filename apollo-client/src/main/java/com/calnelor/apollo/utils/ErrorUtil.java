/*
 * Renders a throwable's full printed stack trace, causes included, into one string.
 */
package com.calnelor.apollo.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ErrorUtil {

    /**
     * 异常堆栈文本
     */
    public static String getStackMsg(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
