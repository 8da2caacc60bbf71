/*
 * Joins the messages of a validation failure with ";" into one text, for either method-parameter
 * constraints or request-body binding errors.
 */
package com.calnelor.preposition.util;

import java.util.stream.Collectors;

import javax.validation.ConstraintViolation;
import javax.validation.ConstraintViolationException;

import org.springframework.context.support.DefaultMessageSourceResolvable;
import org.springframework.web.bind.MethodArgumentNotValidException;

/**
 * 校验异常信息
 */
public class MessageUtil {

    public static String getMessage(ConstraintViolationException ex) {
        // Violations come from a Set, so their order in the text is not fixed; an empty set gives
        // an empty string.
        return ex.getConstraintViolations().stream().map(ConstraintViolation::getMessage).collect(Collectors.joining(";"));
    }

    public static String getMessage(MethodArgumentNotValidException ex) {
        return ex.getBindingResult().getAllErrors().stream().map(DefaultMessageSourceResolvable::getDefaultMessage)
                .collect(Collectors.joining(";"));
    }
}
