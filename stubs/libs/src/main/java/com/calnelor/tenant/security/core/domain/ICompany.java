package com.calnelor.tenant.security.core.domain;

/**
 * Stand-in for the tenant-security library's company (sign-in service client, not served).
 */
public interface ICompany {

    Long getCompanyId();

    String getCompanyName();

    String getTaxNum();
}
