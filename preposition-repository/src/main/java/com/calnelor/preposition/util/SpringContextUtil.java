/*
 * Keeps the application context Spring hands this bean in a static field, so code outside Spring
 * can look up beans by type.
 */
package com.calnelor.preposition.util;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 从运行中的应用上下文获取bean
 */
@Component
public class SpringContextUtil implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        SpringContextUtil.applicationContext = context;
    }

    public static <T> T getBean(Class<T> clazz) {
        // Before Spring has created this bean the field is null and this call throws
        // NullPointerException.
        return applicationContext.getBean(clazz);
    }
}
