package com.calnelor.tenant.security.core.context;

import com.calnelor.tenant.security.core.domain.IAuthorizedUser;

/**
 * Stand-in for the tenant-security library's UserInfoHolder (sign-in service client, not served):
 * the signed-in user of the current thread. Nothing in this project signs anyone in.
 */
public class UserInfoHolder {

    private static final ThreadLocal<IAuthorizedUser<?, ?>> USER = new ThreadLocal<>();

    @SuppressWarnings("unchecked")
    public static <O, R> IAuthorizedUser<O, R> get() {
        return (IAuthorizedUser<O, R>) USER.get();
    }

    public static void set(IAuthorizedUser<?, ?> user) {
        USER.set(user);
    }
}
