/*
 * Holds the business error code strings shared by exceptions; the private constructor stops
 * instantiation.
 */
package com.calnelor.preposition.constant;

/**
 * 业务码公共常量类
 * @desc 本类放置业务错误码常量
 */
public class BusinessCodeConstant {
    private BusinessCodeConstant() {
    }

    public static final String NoPermissionCode = "400";
    public static final String IllegalArgumentCode = "401";

}
