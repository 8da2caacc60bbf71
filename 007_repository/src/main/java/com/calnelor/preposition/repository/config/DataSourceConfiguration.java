package com.calnelor.preposition.repository.config;

import com.alibaba.druid.pool.DruidDataSource;

import javax.sql.DataSource;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;

/**
 * db configuration
 *
 */
@Configuration
public class DataSourceConfiguration {

  @Primary
  @Bean("dataSource")
  @ConfigurationProperties("spring.datasource")
  public DataSource dataSource() {
    return new DruidDataSource();
  }

}
