/*
 * Turns exceptions thrown from controllers into ResponseEntity objects whose body is
 * ResponseModel.fail(message). Business, parameter and retry exceptions, IllegalArgumentException
 * and ConstraintViolationException give 400, and anything else gives 500. Every path, including
 * Spring MVC's standard exceptions handled by the base class, ends in the overridden
 * handleExceptionInternal. There the message is chosen and missing headers are replaced before the
 * base class builds the response.
 */
package com.calnelor.preposition.interceptor;

import com.calnelor.preposition.exception.BusinessException;
import com.calnelor.preposition.exception.BusinessRetryException;
import com.calnelor.preposition.exception.ParamException;
import com.calnelor.preposition.model.ResponseModel;
import com.calnelor.preposition.util.MessageUtil;

import javax.validation.ConstraintViolationException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.context.request.WebRequest;
import org.springframework.web.servlet.mvc.method.annotation.ResponseEntityExceptionHandler;

/**
 * 全局异常处理
 */
@ControllerAdvice
public class GlobalExceptionHandler extends ResponseEntityExceptionHandler {

    private static final Logger log = LoggerFactory.getLogger(GlobalExceptionHandler.class);


    @ExceptionHandler(Exception.class)
    protected ResponseEntity<Object> handleGlobalException(Exception ex, WebRequest request) {
        // Logs through the base class's logger at error level with the stack trace, unlike the
        // other handlers, which use this class's log at warn level.
        logger.error(ex.getMessage(), ex);
        HttpStatus status = HttpStatus.INTERNAL_SERVER_ERROR;
        return handleExceptionInternal(ex, null, null, status, request);
    }

    @ExceptionHandler({BusinessException.class, ParamException.class, BusinessRetryException.class})
    protected ResponseEntity<Object> handleBusinessException(BusinessException ex, WebRequest request) {
        log.warn(ex.getMessage(), ex);
        HttpStatus status = HttpStatus.BAD_REQUEST;
        return handleExceptionInternal(ex, null, null, status, request);
    }

    @ExceptionHandler(IllegalArgumentException.class)
    protected ResponseEntity<Object> handleIllegalArgumentException(IllegalArgumentException ex, WebRequest request) {
        // Only the message is logged, without a stack trace, because these are treated as bad
        // input.
        log.warn(ex.getMessage());
        HttpStatus status = HttpStatus.BAD_REQUEST;
        return handleExceptionInternal(ex, null, null, status, request);
    }

    @ExceptionHandler(ConstraintViolationException.class)
    protected ResponseEntity<Object> handleConstraintViolationException(ConstraintViolationException ex, WebRequest request) {
        log.warn(ex.getMessage());
        HttpStatus status = HttpStatus.BAD_REQUEST;
        return handleExceptionInternal(ex, null, null, status, request);
    }

    @Override
    protected ResponseEntity<Object> handleExceptionInternal(Exception ex, Object body, HttpHeaders headers, HttpStatus status, WebRequest request) {
        // A body supplied by the caller is kept, and one is built only when the body is null.
        Object newBody = body;
        if (newBody == null) {
            String message = "";
            if (ex instanceof ConstraintViolationException) {
                // Validation failures get a message built from their violations by MessageUtil
                // rather than the raw exception text.
                message = MessageUtil.getMessage((ConstraintViolationException) ex);
            } else if (ex instanceof MethodArgumentNotValidException) {
                message = MessageUtil.getMessage((MethodArgumentNotValidException) ex);
            } else if (ex instanceof BusinessException) {
                // Business exceptions pass their message through as it is, even when it is null or
                // blank.
                message = ex.getMessage();
            } else {
                // Falls back to toString when the message is blank. For example, new
                // IllegalArgumentException() with no message yields the class name
                // java.lang.IllegalArgumentException as the message.
                message = StringUtils.isNoneBlank(ex.getMessage()) ? ex.getMessage() : ex.toString();
            }
            newBody = ResponseModel.fail(message);
        }

        HttpHeaders newHeaders = headers;
        if (newHeaders == null) {
            // Empty headers are supplied so the base call always receives a non-null HttpHeaders.
            newHeaders = new HttpHeaders();
        }
        return super.handleExceptionInternal(ex, newBody, newHeaders, status, request);
    }

}
