/*
 * Before each controller method runs, finds the user token under a single key name, trying the
 * request header, then a request parameter, then a cookie, and stores it in TokenHolder. Static
 * resources, non-HandlerMethod handlers and pages that RequestUtils reports as static pass without
 * a token. A missing token throws PermissionException and stops the request. afterCompletion
 * removes the token so a reused thread does not carry it into the next request.
 */
package com.calnelor.preposition.interceptor;

import com.calnelor.preposition.exception.PermissionException;
import com.calnelor.tenant.security.core.utils.RequestUtils;
import com.calnelor.tenant.security.token.domain.UserType;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.resource.ResourceHttpRequestHandler;
import org.springframework.web.util.WebUtils;

/**
 * 用户上下文拦截器
 */
public class UserContextInterceptor implements HandlerInterceptor {

    private final static Logger logger = LoggerFactory.getLogger(UserContextInterceptor.class);

    public UserContextInterceptor(ApplicationContext applicationContext) {
        logger.info("prepositionService.UserContextInterceptor initializing...");
    }

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {

        if (handler instanceof ResourceHttpRequestHandler) {
            /* 静态资源不做拦截 */
            return true;
        }

        // Any other handler type is let through without a token check.
        if (!(handler instanceof HandlerMethod)) {
            return true;
        }

        boolean isStaticPage = RequestUtils.isStaticPage(request.getRequestURI());
        if (isStaticPage) {
            logger.debug("isStaticPage: true, return");
            return true;
        }

        /* 读取Header中的 userToken */
        String userToken = request.getHeader(UserType.USER.tokenKey());
        // StringUtils.isEmpty treats only null and "" as missing, so a whitespace-only header
        // value is accepted as the token.
        if (StringUtils.isEmpty(userToken)) {
            logger.warn("Header中无token, 尝试从Param中获取");
            userToken = WebUtils.findParameterValue(request, UserType.USER.tokenKey());
        }

        if (StringUtils.isEmpty(userToken)) {
            logger.warn("Param中无token, 尝试从Cookie中获取");
            Cookie tokenCookie = WebUtils.getCookie(request, UserType.USER.tokenKey());
            if (tokenCookie != null) {
                userToken = tokenCookie.getValue();
            }
        }

        if (StringUtils.isEmpty(userToken)) {
            logger.error("无法获取token");
            throw new PermissionException("未能获取当前登录用户信息");
        }

        // Stored only after a non-empty token is found, so a request rejected above leaves
        // TokenHolder untouched.
        TokenHolder.put(userToken);

        return true;
    }


    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {
        // Spring calls this only when preHandle returned true, which covers the static and
        // non-method branches as well, where clearing is harmless.
        TokenHolder.clearContext();
        logger.info("prepositionService.TokenHolder.clear...");
    }

}
