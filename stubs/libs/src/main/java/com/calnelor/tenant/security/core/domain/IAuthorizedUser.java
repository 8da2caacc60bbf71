package com.calnelor.tenant.security.core.domain;

import java.util.Set;

/**
 * Stand-in for the tenant-security library's signed-in user (sign-in service client, not served).
 */
public interface IAuthorizedUser<O, R> {

    Long getId();

    Long getTenantId();

    Set<O> getCompanies();

    Set<O> getCurrentOrgs();

    Set<String> getResourceCodes();
}
