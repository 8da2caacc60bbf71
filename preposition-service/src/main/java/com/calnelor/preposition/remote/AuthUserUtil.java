/*
 * Reads the current login user from UserInfoHolder and the request token from TokenHolder. It
 * offers static helpers that return the user's id, tenant, companies, tax numbers and org ids, or
 * that check permissions against them. Most helpers go through getUserInfo(), which throws
 * PermissionException when no user is bound, so they fail rather than return null. Company lookups
 * share getCompanies(), which drops companies missing an id or name. The resource-code check
 * relies on the AuthProperties that Spring injects into a static field when it creates this bean.
 */
package com.calnelor.preposition.remote;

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
import java.util.Set;
import java.util.stream.Collectors;

import lombok.NonNull;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * 用户信息
 **/
@Component("remoteAuthUserUtil")
public class AuthUserUtil {

	private static final Logger log = LoggerFactory.getLogger(AuthUserUtil.class);
	
	/**
	 * Static so the static helpers can read it; it stays null until Spring calls the setter below,
	 * and checkPermission(String) would fail with a NullPointerException before then.
	 */
	private static AuthProperties authProperties;

	@Autowired
	public void setAuthProperties(AuthProperties authProperties) {
		AuthUserUtil.authProperties = authProperties;
	}
	
	/**
	 * 获取当前登录用户信息
	 */
	public static <O extends IOrg & ICompany, R extends IRole> IAuthorizedUser<O, R> getUserInfo() {
		return getUserInfo(true);
	}
	
	/**
	 * With throwException false, a missing user yields null instead of a PermissionException, so
	 * callers must check the result themselves.
	 */
	public static <O extends IOrg & ICompany, R extends IRole> IAuthorizedUser<O, R> getUserInfo(boolean throwException) {
		IAuthorizedUser<O, R> user = UserInfoHolder.get();
		if (user == null && throwException) {
			throw new PermissionException("未能获取当前登录用户信息");
		}
		return user;
	}

	/**
	 * 获取租户用户ID
	 */
	public static Long getUserId() {
		IAuthorizedUser<?, ?> user = getUserInfo();
		return user.getId();
	}

	public static Long getTenantId() {
		IAuthorizedUser<?, ?> user = getUserInfo();
		return user.getTenantId();
	}

	/**
	 * 获取公司ID集合
	 */
	public static List<Long> getCompanyIds() {
		Set<? extends ICompany> companies = getUserInfo().getCompanies();
		// The user must be present, since getUserInfo() throws otherwise; a null or empty company
		// set gives a new empty list.
		if (CollectionUtils.isEmpty(companies)) {
			return new ArrayList<>();
		}

		// Any exception while filtering or mapping is logged and answered with an empty list
		// rather than passed on to the caller.
		try {
			return companies.stream().filter(x -> x.getCompanyId() !=null && x.getCompanyName() != null).map(x -> x.getCompanyId()).collect(Collectors.toList());
		} catch (Exception ex) {
			log.error(ex.getMessage(), ex);
		}
		return new ArrayList<>();
	}
	
	public static List<? extends ICompany> getCompanies() {
		Set<? extends ICompany> companies = getUserInfo().getCompanies();
		if (CollectionUtils.isEmpty(companies)) {
			return new ArrayList<>();
		}
		// Companies with a null id or a null name are dropped, so checkPermission and
		// checkPurchaserTaxNo only ever match companies that have both.
		return companies.stream().filter(x -> x.getCompanyId() != null && x.getCompanyName() != null).collect(Collectors.toList());
	}
	
	
	/**
	 * 检查当前登录用户对公司ID操作权限
	 * @param companyId 当前登录用户对公司ID
	 * @return 对应的 {@link ICompany} 对象，否则抛出异常 {@link PermissionException}
	 */
	public static ICompany checkPermission(Long companyId) {
		List<? extends ICompany> companySet = getCompanies();

		// A null id or 0 never matches: checkPermission(0L) throws even if the user has a company
		// with id 0.
		if (companyId != null && !companyId.equals(0L)) {
			for (ICompany iCompany : companySet) {
				if (iCompany.getCompanyId().equals(companyId)) {
					return iCompany;
				}
			}
		}
		throw new PermissionException("当前登录用户，没有权限操作该公司");
	}
	
	public static void checkPermission(@NonNull String resourceCode) {
		// When auth is disabled the check returns before reading the user, so it passes even with
		// no login user bound.
		if (!authProperties.isEnable()) { // 不做鉴权
			if (log.isDebugEnabled()) {
				log.debug("Ignore Permission -> Config 'xforce.auth.enable:false'");
			}
			return;
		}
		final Set<String> resourceCodes = getUserInfo().getResourceCodes();
		// A user whose resource-code set is null is refused outright, with the requested code
		// passed as the message argument.
		if (resourceCodes == null) {
			throw new PermissionException("未获取到用户权限资源码", new Object[] {resourceCode});
		}
		if (resourceCodes.contains(resourceCode)) {
			return;
		}
		throw new PermissionException("当前用户缺少资源码[{0}]权限", new Object[] {resourceCode});
	}
	
	public static Set<String> getTaxNums() {
		// Collecting into a set merges companies that share a tax number, so two companies with
		// the same number give one entry.
		return getCompanies().stream().filter(x -> x.getTaxNum() != null).map(x -> x.getTaxNum()).collect(Collectors.toSet());
	}

	/**
	 * 检查入参购方税号是否在当前登录账号的companyList中
	 * @param companyTaxNo 当前入参购方税号
	 * @return 对应的 {@link ICompany} 对象，否则返回 null
	 */
	public static ICompany checkPurchaserTaxNo(String companyTaxNo) {
		List<? extends ICompany> companySet = getCompanies();

		// A null or empty tax number skips the search and returns null, the same result as no
		// match.
		if (!StringUtils.isEmpty(companyTaxNo)) {
			for (ICompany iCompany : companySet) {
				String taxNum = iCompany.getTaxNum();
				boolean equals = companyTaxNo.equals(taxNum);
				System.out.println(iCompany.getTaxNum());
				if (companyTaxNo.equals(iCompany.getTaxNum())) {
					return iCompany;
				}
			}
		}
		return null;
	}

	/**
	 * 获取当前部门ID集合
	 */
	public static List<Long> getOrgIds() {
		Set<? extends IOrg> orgs = getUserInfo().getCurrentOrgs();
		if (CollectionUtils.isEmpty(orgs)) {
			return new ArrayList<>();
		}
		return orgs.stream().filter(x -> x.getOrgId() != null).map(x -> x.getOrgId()).collect(Collectors.toList());
	}

	/**
	 * 获取当前Token
	 */
	public static String getToken() {
		String token = TokenHolder.get();
		// Null and empty tokens are both refused with PermissionException.
		if (StringUtils.isEmpty(token)) {
			throw new PermissionException("未能获取当前登录用户信息");
		}
		return token;
	}
}
