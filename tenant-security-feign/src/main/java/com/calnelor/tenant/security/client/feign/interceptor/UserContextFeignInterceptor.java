/*
 * Feign request interceptor that passes the current user to downstream calls. It reads the user
 * from UserInfoHolder, serializes it to JSON through JsonUtils with TokenView, compresses the JSON
 * with CompressionUtils and sets the result as the UserType.USER header. When no user is present,
 * no header is added.
 */
package com.calnelor.tenant.security.client.feign.interceptor;

import com.calnelor.tenant.security.core.context.UserInfoHolder;
import com.calnelor.tenant.security.core.domain.IAuthorizedUser;
import com.calnelor.tenant.security.core.utils.CompressionUtils;
import com.calnelor.tenant.security.token.domain.UserType;
import com.calnelor.tenant.security.token.domain.view.TokenView;

import feign.RequestInterceptor;
import feign.RequestTemplate;

import io.geewit.web.utils.JsonUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserContextFeignInterceptor implements RequestInterceptor {
  private static final Logger logger = LoggerFactory.getLogger(UserContextFeignInterceptor.class);
  public UserContextFeignInterceptor() {
    logger.info("UserContextFeignInterceptor initialized");
  }

  @Override
  public void apply(RequestTemplate requestTemplate) {
    // 将用户信息写到RequestTemplate中
    IAuthorizedUser userInfo = UserInfoHolder.get();
    if (userInfo != null) {
      try {
        String value = CompressionUtils.encode(JsonUtils.toJson(userInfo, TokenView.class));
        requestTemplate.header(UserType.USER.userinfoKey(), value);
      } catch (Exception e) {
        logger.error(e.getMessage(), e);
      }
    }
  }
}
