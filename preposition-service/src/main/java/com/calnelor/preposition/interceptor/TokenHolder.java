/*
 * Holds the user token string for the current thread in one static TransmittableThreadLocal.
 * UserContextInterceptor fills it per request and clears it afterwards, and other code reads it
 * through get or currentUser.
 */
package com.calnelor.preposition.interceptor;

import com.alibaba.ttl.TransmittableThreadLocal;

/**
 * ThreadLocal暂存Token线程安全
 */
public class TokenHolder {

    /**
     * The TransmittableThreadLocal library can carry the value into pooled or async tasks that it
     * wraps, where a plain ThreadLocal would not.
     */
    private static TransmittableThreadLocal<String> contextThreadLocal = new TransmittableThreadLocal<>();

    /**
     * 判断是否有合法的用户上下文
     */
    public static boolean available() {
        return contextThreadLocal.get() != null;
    }

    /**
     * 暂存本次操作的用户上下文
     */
    public static void put(String token) {
        contextThreadLocal.set(token);
    }

    /**
     * 获取当前上下文，如果没有设置，则返回null
     *
     * @return 当前指定的上下文
     */
    public static String get() {
        return contextThreadLocal.get();
    }

    /**
     * 获取当前用户
     *
     * @return 当前指定的用户
     * @throws IllegalArgumentException 如果没有用户上下文设置
     */
    public static String currentUser() {
        String token = contextThreadLocal.get();
        // Through GlobalExceptionHandler, this IllegalArgumentException becomes a 400 response
        // when thrown during request handling.
        if (token == null) {
            throw new IllegalArgumentException("没有合法的用户上下文");
        }
        return token;
    }

    /**
     * 清除当前线程的用户上下文
     * 必须显式在退出前调用
     */
    public static void clearContext() {
        contextThreadLocal.remove();
    }

}
