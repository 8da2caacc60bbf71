/*
 * Supplies Hibernate's JSON type mapping with the ObjectMapper bean, looked up from the Spring
 * context on each get call.
 */
package com.calnelor.preposition.repository.config;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.vladmihalcea.hibernate.type.util.ObjectMapperSupplier;
import com.calnelor.preposition.util.SpringContextUtil;

public class ObjectMapperSupplierImpl implements ObjectMapperSupplier {

  @Override
  public ObjectMapper get( ) {
    return SpringContextUtil.getBean(ObjectMapper.class);
  }
}
