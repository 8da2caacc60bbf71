package com.calnelor.tenant.security.server.config;

/**
 * Stand-in for the tenant-security library's interceptor configuration (sign-in service client, not served).
 * WebConfiguration only names it to be ordered after it; the stand-in registers nothing.
 */
public class TenantUserInterceptorConfig {
}
