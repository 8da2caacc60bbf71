/*
 * Static helpers that read the current user from UserInfoHolder and the token from TokenHolder,
 * and derive ids, companies, tax numbers and org ids from that user. Most lookups go through
 * getUserInfo(), which throws PermissionException when no user is bound. Permission checks either
 * match a company id against the user's companies or look up a resource code in the user's
 * resource codes. The resource-code check is skipped when AuthProperties reports it disabled.
 */
package com.calnelor.preposition.util;

import com.calnelor.preposition.config.AuthProperties;
import com.calnelor.preposition.exception.PermissionException;
import com.calnelor.preposition.interceptor.TokenHolder;
import com.calnelor.tenant.security.core.context.UserInfoHolder;
import com.calnelor.tenant.security.core.domain.IAuthorizedUser;
import com.calnelor.tenant.security.core.domain.ICompany;
import com.calnelor.tenant.security.core.domain.IOrg;
import com.calnelor.tenant.security.token.domain.IRole;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.NonNull;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
public class AuthUserUtil {

    private static final Logger log = LoggerFactory.getLogger(AuthUserUtil.class);

    /**
     * Static so that the static methods can reach it; it stays null until Spring calls the setter
     * on this component, so checkPermission(String) must not run before the bean is created.
     */
    private static AuthProperties authProperties;

    @Autowired
    public void setAuthProperties(AuthProperties authProperties) {
        AuthUserUtil.authProperties = authProperties;
    }


    public static <O extends IOrg & ICompany, R extends IRole> IAuthorizedUser<O, R> getUserInfo() {
        return getUserInfo(true);
    }

    /**
     * With throwException false a missing user returns null, so callers of that form must handle
     * null themselves.
     */
    public static <O extends IOrg & ICompany, R extends IRole> IAuthorizedUser<O, R> getUserInfo(boolean throwException) {
        IAuthorizedUser u = UserInfoHolder.get();
        if (Objects.isNull(u) && throwException) {
            throw new PermissionException("未能获取当前登录用户信息");
        }
        return u;
    }

    public static Long getUserId() {
        IAuthorizedUser u = AuthUserUtil.getUserInfo();
        return u.getId();
    }

    public static Long getTenantId() {
        IAuthorizedUser u = AuthUserUtil.getUserInfo();
        return u.getTenantId();
    }

    public static List<Long> getCompanyIds() {
        Set<? extends ICompany> companies = getUserInfo().getCompanies();
        if (CollectionUtils.isEmpty(companies)) {
            return new ArrayList<>();
        }
        try {
            // Companies without an id or a name are dropped, and any exception in the stream
            // yields an empty list instead of propagating; order follows the set's iteration.
            return companies.stream()
                    .filter(x -> x.getCompanyId() != null && x.getCompanyName() != null)
                    .map(ICompany::getCompanyId)
                    .collect(Collectors.toList());
        } catch (Exception E) {
            log.error(E.getMessage(), E);
            return new ArrayList<>();
        }

    }

    public static List<? extends ICompany> getCompanies() {
        Set<? extends ICompany> companies = getUserInfo().getCompanies();
        if (CollectionUtils.isEmpty(companies)) {
            return new ArrayList<>();
        }
        // Uses the same filter as getCompanyIds but returns the company objects and lets
        // exceptions propagate.
        return companies.stream()
                .filter(x -> x.getCompanyId() != null && x.getCompanyName() != null)
                .collect(Collectors.toList());
    }

    public static ICompany checkPermission(Long companyId) {
        List<? extends ICompany> companySet = getCompanies();
        // A null or zero id never matches. For example, checkPermission(0L) throws even if the
        // user has a company with id 0, and so does any id not in the list.
        if (companyId != null && !companyId.equals(0L)) {
            for (ICompany iCompany : companySet) {
                if (iCompany.getCompanyId().equals(companyId)) {
                    return iCompany;
                }
            }

        }
        throw new PermissionException("当前登录用户，没有权限操作该公司");
    }
    /**
     * 检查用户权限，无权限时抛出异常
     *
     * @param resourceCode
     */
    public static void checkPermission(@NonNull String resourceCode) {
        // When disabled, the method returns before touching the user, so it does not even require
        // a logged-in user.
        if (!authProperties.isEnable()) {
            if (log.isDebugEnabled()){
                log.debug("Ignore Permission -> Config 'xforce.auth.enable:false'");
            }
            return;
        }
        Set<String> resourceCodes = AuthUserUtil.getUserInfo().getResourceCodes();
        // A null set throws here, while an empty set falls through to the contains check and
        // throws the missing-code message.
        if (Objects.isNull(resourceCodes)) {
            throw new PermissionException("未获取到用户权限资源码", new Object[]{resourceCode});
        }

        if (!resourceCodes.contains(resourceCode)) {
            throw new PermissionException("当前用户缺少资源码[{0}]权限", new Object[]{resourceCode});
        }
    }


    /**
     * Tax numbers come from the already filtered companies, and duplicates collapse in the
     * returned set.
     */
    public static Set<String> getTaxNums() {
        Set<? extends ICompany> companies = getCompanies().stream().
                filter(x -> x.getTaxNum() != null).collect(Collectors.toSet());
        return companies.stream().
                map(x -> x.getTaxNum()).collect(Collectors.toSet());
    }

    /**
     * Returns null when the tax number is empty or no company matches, unlike
     * checkPermission(Long), which throws.
     */
    public static ICompany checkPurchaserTaxNo(String companyTaxNo) {
        List<? extends ICompany> companySet = getCompanies();
        if (!StringUtils.isEmpty(companyTaxNo)) {
            for (ICompany iCompany : companySet) {
                String taxNum = iCompany.getTaxNum();
                companyTaxNo.equals(taxNum);
                System.out.println(iCompany.getTaxNum());
                if (companyTaxNo.equals(iCompany.getTaxNum())) {
                    return iCompany;
                }
            }

        }
        return null;
    }

    /**
     * Reads the user's current orgs only and skips orgs with a null id.
     */
    public static List<Long> getOrgIds() {
        Set<? extends IOrg> orgs = AuthUserUtil.getUserInfo().getCurrentOrgs();
        if (CollectionUtils.isEmpty(orgs)) {
            return new ArrayList<>();
        }

        return orgs.stream().filter(x -> x.getOrgId() != null)
                .map(x -> x.getOrgId()).collect(Collectors.toList());
    }

    public static String getToken() {
        String token = TokenHolder.get();
        // Uses Spring's StringUtils.isEmpty, so both a null and an empty token throw
        // PermissionException.
        if(StringUtils.isEmpty(token)) {
            throw new PermissionException("未能获取当前登录用户信息");
        }
        return token;
    }
}
