/*
 * Business error always coded IllegalArgumentCode; the verify listener settles such messages
 * without asking for a resend.
 */
package com.calnelor.preposition.exception;

import com.calnelor.preposition.constant.BusinessCodeConstant;

/**
 * 参数异常，不再重试
 */
public class ParamException extends BusinessException {
    public ParamException(String message) {
        super(message, BusinessCodeConstant.IllegalArgumentCode);
    }
}
