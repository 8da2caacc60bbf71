/*
 * Generic code, message and result envelope of a platform reply.
 */
package com.calnelor.preposition.remote.model;

import lombok.Data;

/**
 * 平台响应
 */
@Data
public class RemoteResponse<T> {
    private Integer code;
    private String message;
    private T result;
}
