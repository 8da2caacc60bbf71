/*
 * Starts the invoice-verification preprocessing service as a Spring Boot application, with Swagger
 * 2 docs, configuration-property binding, @Async methods and annotation-driven transactions
 * switched on by the annotations on the class.
 */
package com.calnelor.preposition;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.transaction.annotation.EnableTransactionManagement;

import springfox.documentation.swagger2.annotations.EnableSwagger2;

/**
 * 预处理服务，提供发票查验服务
 */

@EnableSwagger2
@SpringBootApplication
@EnableConfigurationProperties
@EnableAsync
@EnableTransactionManagement
public class ServiceApplication {

    public static void main(String[] args) {
        // The application is run from this class, so component scanning starts at its package.
        SpringApplication springApplication = new SpringApplication(ServiceApplication.class);
        springApplication.run(args);
    }

}
