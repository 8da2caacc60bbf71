/*
 * Adds UserContextInterceptor to Spring MVC, so every handler call passes through the token lookup
 * in that interceptor. The class only loads in a servlet web application, after
 * TenantUserInterceptorConfig. It also needs the property
 * xforce.tenant.security.starter.interceptors.enable, which is true by default, so setting it to
 * false drops this interceptor and with it the token filling of TokenHolder.
 */
package com.calnelor.preposition.config;

import com.calnelor.preposition.interceptor.UserContextInterceptor;
import com.calnelor.tenant.security.server.config.TenantUserInterceptorConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * 权限拦截器
 */
@AutoConfigureAfter({TenantUserInterceptorConfig.class})
@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.SERVLET)
@Configuration
@ConditionalOnExpression("${xforce.tenant.security.starter.interceptors.enable:true}")
public class WebConfiguration implements WebMvcConfigurer, ApplicationContextAware {

    private static final Logger log = LoggerFactory.getLogger(WebConfiguration.class);

    private ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        // Kept only so the factory method below can hand the context to the interceptor's
        // constructor.
        this.applicationContext = applicationContext;
    }

    public WebConfiguration() {
        log.info("prepositionService.WebConfiguration initialized");
    }

    // Builds a fresh interceptor on each call rather than using a Spring-managed bean.
    private UserContextInterceptor userContextInterceptor() {
        return new UserContextInterceptor(applicationContext);
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        log.info("registry interceptor:UserContextInterceptor");
        // 2147482647 is Integer.MAX_VALUE minus 1000. Registry order runs lower values first, so
        // this interceptor runs after those with smaller order values.
        registry.addInterceptor(userContextInterceptor())
                .order(2147482647);
    }


}
