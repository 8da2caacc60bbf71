package com.calnelor.tenant.security.token.domain;

/**
 * Stand-in for the tenant-security library's role type (sign-in service client, not served).
 */
public interface IRole {
}
