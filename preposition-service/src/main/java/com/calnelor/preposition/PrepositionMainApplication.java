/*
 * Starts the Spring Boot application, scanning this package for components and enabling Swagger 2
 * docs, configuration-property binding, async methods and annotation-driven transactions.
 */
package com.calnelor.preposition;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.transaction.annotation.EnableTransactionManagement;

import springfox.documentation.swagger2.annotations.EnableSwagger2;

/**
 * 主程序
 */
@EnableSwagger2
@SpringBootApplication(scanBasePackages = "com.calnelor.preposition")
@EnableConfigurationProperties
@EnableAsync
@EnableTransactionManagement
public class PrepositionMainApplication {
    public static void main(String[] args) {
        // Running this unmodified instance behaves like the static SpringApplication.run shortcut.
        SpringApplication springApplication = new SpringApplication(PrepositionMainApplication.class);
        // Command-line arguments such as --key=value are passed through, so they can override
        // configuration properties.
        springApplication.run(args);
    }
}
