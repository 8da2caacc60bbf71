/*
 * Unchecked business error carrying an optional code; the one-argument constructor leaves the code
 * null.
 */
package com.calnelor.preposition.exception;

/**
 * 业务异常
 */
public class BusinessException extends RuntimeException {

    private final String code;

    public BusinessException(String message) {
        this(message, null);
    }

    public BusinessException(String message, String code) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
