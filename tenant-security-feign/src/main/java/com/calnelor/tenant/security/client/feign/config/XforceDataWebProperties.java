/*
 * Binds pagination and sorting settings under the xforce.data.web prefix, reusing Spring Boot's
 * Spring Data web property holders.
 */
package com.calnelor.tenant.security.client.feign.config;

import org.springframework.boot.autoconfigure.data.web.SpringDataWebProperties;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Spring Data 分页与排序参数配置
 */
@ConfigurationProperties(value = "xforce.data.web")
public class XforceDataWebProperties {
  /**
   * Final with a getter only, so the binder fills this object, e.g.
   * xforce.data.web.pageable.page-parameter sets its pageParameter.
   */
  private final SpringDataWebProperties.Pageable pageable = new SpringDataWebProperties.Pageable();

  private final SpringDataWebProperties.Sort sort = new SpringDataWebProperties.Sort();

  public SpringDataWebProperties.Pageable getPageable() {
    return this.pageable;
  }
  public SpringDataWebProperties.Sort getSort() {
    return this.sort;
  }
}
