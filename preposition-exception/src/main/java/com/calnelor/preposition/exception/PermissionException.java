/*
 * Exception for failed permission checks that always hands the no-permission code to
 * BusinessException, with either a plain message or one built by MessageFormat.
 */
package com.calnelor.preposition.exception;

import com.calnelor.preposition.constant.BusinessCodeConstant;

import java.text.MessageFormat;

/**
 * 权限验证异常
 */
public class PermissionException extends BusinessException {
    public PermissionException(String message) {
        super(message, BusinessCodeConstant.NoPermissionCode);
    }

    public PermissionException(String pattern, Object... args) {
        // Placeholders are filled from args, so pattern "{0} denied" with 5 yields "5 denied".
        super(MessageFormat.format(pattern, args), BusinessCodeConstant.NoPermissionCode);
    }

    public static PermissionException of(String message){
        return new PermissionException(message);
    }
}
