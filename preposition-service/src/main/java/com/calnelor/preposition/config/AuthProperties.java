package com.calnelor.preposition.config;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 鉴权配置
 */
@Data
@Component
@ConfigurationProperties(prefix = "xforce.auth")
public class AuthProperties {
    /**
     * 是否鉴权
     */
    private boolean enable = true;
}
