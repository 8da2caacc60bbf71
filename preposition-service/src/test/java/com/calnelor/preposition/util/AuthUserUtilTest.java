/*
 * Checks that checkPurchaserTaxNo, in both the util and the remote AuthUserUtil, finds the
 * signed-in user's company with a given tax number through UserInfoHolder. It should skip a
 * company whose tax number is null and answer null when none matches.
 */
package com.calnelor.preposition.util;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.calnelor.tenant.security.core.context.UserInfoHolder;
import com.calnelor.tenant.security.core.domain.IAuthorizedUser;
import com.calnelor.tenant.security.core.domain.ICompany;
import com.calnelor.tenant.security.core.domain.IOrg;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class AuthUserUtilTest {

    /**
     * One type serves as both IOrg and ICompany, with the same id for company and organisation.
     */
    static class Company implements IOrg, ICompany {
        private final Long id;
        private final String taxNum;

        Company(Long id, String taxNum) {
            this.id = id;
            this.taxNum = taxNum;
        }

        public Long getCompanyId() { return id; }
        public String getCompanyName() { return "company" + id; }
        public String getTaxNum() { return taxNum; }
        public Long getOrgId() { return id; }
    }

    @AfterEach
    void clear() {
        // UserInfoHolder is per thread, so clearing it keeps this user out of later tests on the
        // same thread.
        UserInfoHolder.set(null);
    }

    @Test
    void purchaserTaxNoPassesCompaniesWithoutTaxNumber() {
        Company untaxed = new Company(1L, null);
        Company taxed = new Company(2L, "91310000TAX");
        // The LinkedHashSet puts the untaxed company first, so a match has to step past its null
        // tax number. Companies and current orgs are the same set, so the test holds whichever one
        // the method reads.
        Set<Company> companies = new LinkedHashSet<>(List.of(untaxed, taxed));
        UserInfoHolder.set(new IAuthorizedUser<Company, Object>() {
            public Long getId() { return 1L; }
            public Long getTenantId() { return 1001L; }
            public Set<Company> getCompanies() { return companies; }
            public Set<Company> getCurrentOrgs() { return companies; }
            public Set<String> getResourceCodes() { return Set.of(); }
        });
        assertSame(taxed, AuthUserUtil.checkPurchaserTaxNo("91310000TAX"));
        assertNull(AuthUserUtil.checkPurchaserTaxNo("OTHER"));
        assertSame(taxed, com.calnelor.preposition.remote.AuthUserUtil.checkPurchaserTaxNo("91310000TAX"));
        assertNull(com.calnelor.preposition.remote.AuthUserUtil.checkPurchaserTaxNo("OTHER"));
    }
}
