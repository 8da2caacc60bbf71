/*
 * Holds the integer code that marks a verification response as successful.
 */
package com.calnelor.preposition.constant;

public class VerifyRespnseCode {

    /**
     * 成功标识
     */
    public static final Integer SUCCESS_CODE = 1;

}
