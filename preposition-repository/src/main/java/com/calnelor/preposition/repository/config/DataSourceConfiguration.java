/*
 * Registers a Druid connection pool as the primary DataSource and turns on Spring Data JPA
 * repositories under the repository package, each backed by JpaRepositoryImpl so it gains
 * filter-based list, update and delete methods.
 */
package com.calnelor.preposition.repository.config;

import com.alibaba.druid.pool.DruidDataSource;
import com.calnelor.preposition.repository.jpa.impl.JpaRepositoryImpl;

import javax.sql.DataSource;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;

/**
 * db configuration
 *
 */
@Configuration
@EnableJpaRepositories(basePackages = "com.calnelor.preposition.repository", repositoryBaseClass = JpaRepositoryImpl.class)
public class DataSourceConfiguration {

  @Primary
  @Bean("dataSource")
  @ConfigurationProperties("spring.datasource")
  public DataSource dataSource() {
    // Returned unconfigured; ConfigurationProperties binds the spring.datasource keys onto this
    // pool's setters.
    return new DruidDataSource();
  }

}
