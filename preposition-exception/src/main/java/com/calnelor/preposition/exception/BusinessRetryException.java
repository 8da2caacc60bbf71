/*
 * Codeless business error after which the janus message is expected to be resent.
 */
package com.calnelor.preposition.exception;

/**
 * 业务异常，需要重试
 */
public class BusinessRetryException extends BusinessException {
    public BusinessRetryException(String message) {
        super(message);
    }
}
