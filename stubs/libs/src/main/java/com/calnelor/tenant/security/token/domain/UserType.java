package com.calnelor.tenant.security.token.domain;

/**
 * Stand-in for the tenant-security library's UserType (sign-in service client, not served).
 * Only the token key that the service reads and forwards.
 */
public enum UserType {
    USER("xforce-saas-token");

    private final String tokenKey;

    UserType(String tokenKey) {
        this.tokenKey = tokenKey;
    }

    public String tokenKey() {
        return tokenKey;
    }
}
