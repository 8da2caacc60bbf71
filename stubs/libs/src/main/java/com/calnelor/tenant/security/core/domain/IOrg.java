package com.calnelor.tenant.security.core.domain;

/**
 * Stand-in for the tenant-security library's organisation (sign-in service client, not served).
 */
public interface IOrg {

    Long getOrgId();
}
