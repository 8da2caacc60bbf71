/*
 * Static helpers assemble a Feign builder wired for Spring MVC annotations and a customised
 * Jackson mapper. The private defaultBuilder sets the decoder, error decoder and contract from the
 * factory methods below, and each public of overload then adds either a plain or a pageable
 * encoder. Timeouts and interceptors are layered on afterwards through builderOption and
 * registerRequestInterceptors. The encoder and decoder each call feignHttpMessageConverter, so
 * they get separate but identically configured mappers. The error decoder can call
 * ClientService.refresh on a 401, logs a masked view of the failed request, and turns 4xx bodies
 * into a TenantFeignException.
 */
package com.calnelor.tenant.security.client.feign.utils;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.Module;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.calnelor.tenant.core.exception.TenantFeignException;
import com.calnelor.tenant.security.client.feign.service.ClientService;
import com.calnelor.tenant.security.client.feign.support.PageJacksonModule;
import com.calnelor.tenant.security.client.feign.support.PageableSpringEncoder;
import com.calnelor.tenant.security.client.feign.support.SortJacksonModule;
import com.calnelor.tenant.security.core.domain.OrgType;
import com.calnelor.tenant.security.core.domain.deserializer.OrgTypeDeserializer;

import feign.Client;
import feign.Contract;
import feign.Feign;
import feign.FeignException;
import feign.Request;
import feign.RequestInterceptor;
import feign.Util;
import feign.codec.Decoder;
import feign.codec.Encoder;
import feign.codec.ErrorDecoder;
import feign.form.spring.SpringFormEncoder;
import feign.optionals.OptionalDecoder;

import io.geewit.core.jackson.databind.serializer.BigDecimalSerializer;
import io.geewit.core.jackson.databind.serializer.EnumNameSerializer;
import io.geewit.core.jackson.databind.serializer.EnumValueSerializer;
import io.geewit.core.jackson.databind.serializer.JsonPageSerializer;
import io.geewit.core.utils.enums.Name;
import io.geewit.web.convert.converter.DateConverter;
import io.geewit.web.convert.converter.EnumValueConverter;
import io.geewit.web.convert.converter.EnumValueToIntegerConverter;
import io.geewit.web.utils.JsonUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.boot.autoconfigure.http.HttpMessageConverters;
import org.springframework.cloud.openfeign.AnnotatedParameterProcessor;
import org.springframework.cloud.openfeign.FeignClientProperties;
import org.springframework.cloud.openfeign.support.ResponseEntityDecoder;
import org.springframework.cloud.openfeign.support.SpringDecoder;
import org.springframework.cloud.openfeign.support.SpringEncoder;
import org.springframework.cloud.openfeign.support.SpringMvcContract;
import org.springframework.core.io.ResourceLoader;
import org.springframework.data.domain.Page;
import org.springframework.format.support.DefaultFormattingConversionService;
import org.springframework.format.support.FormattingConversionService;
import org.springframework.http.HttpStatus;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

public class FeignUtils {

  private static final Logger logger = LoggerFactory.getLogger(FeignUtils.class);
  /**
   * Query key that handleUrl masks. filterSensitiveLog matches it as a whole key, so a pair such
   * as oldpassword=x passes through unchanged.
   */
  private static final String PASSWORD = "password";
  /**
   * Written as a regex because String.split takes a pattern and a bare '?' is a quantifier.
   */
  private static final String SEPARATOR = "\\?";


  /**
   * Shared base of the of overloads. It sets no encoder, so callers must add one. With a null
   * clientService the error decoder never refreshes. Each call builds fresh processors, conversion
   * service and codecs.
   */
  private static Feign.Builder defaultBuilder(
      final Client client,
      final ResourceLoader resourceLoader, ClientService clientService) {
    List<AnnotatedParameterProcessor> annotatedArgumentResolvers = new ArrayList<>();

    annotatedArgumentResolvers.add(new org.springframework.cloud.openfeign.annotation.MatrixVariableParameterProcessor());
    annotatedArgumentResolvers.add(new org.springframework.cloud.openfeign.annotation.PathVariableParameterProcessor());
    annotatedArgumentResolvers.add(new org.springframework.cloud.openfeign.annotation.RequestParamParameterProcessor());
    annotatedArgumentResolvers.add(new org.springframework.cloud.openfeign.annotation.RequestHeaderParameterProcessor());
    annotatedArgumentResolvers.add(new org.springframework.cloud.openfeign.annotation.QueryMapParameterProcessor());
    annotatedArgumentResolvers.add(new org.springframework.cloud.openfeign.annotation.RequestPartParameterProcessor());

    FormattingConversionService formattingConversionService = new DefaultFormattingConversionService();
    FeignUtils.addConverters(formattingConversionService);

    return Feign.builder()
            .decoder(FeignUtils.feignDecoder())
            .errorDecoder(FeignUtils.errorDecoder(clientService))
            .contract(
                    FeignUtils.feignContract(resourceLoader, annotatedArgumentResolvers, formattingConversionService))
            .client(client);
  }

  /**
   * Plain-encoder variant without refresh on 401, because it passes null as clientService.
   */
  public static Feign.Builder of(
      final Client client,
      final ResourceLoader resourceLoader
  ) {
    return defaultBuilder(client, resourceLoader,null).encoder(FeignUtils.feignEncoder());
  }

  public static Feign.Builder of(
          final Client client,
          final ResourceLoader resourceLoader,
          ClientService clientService
  ) {
    return defaultBuilder(client, resourceLoader,clientService).encoder(FeignUtils.feignEncoder());
  }

  /**
   * Pageable variants hand the four values straight to the PageableSpringEncoder setters in
   * feignEncoderPageable.
   */
  public static Feign.Builder of(
          final Client client,
          final ResourceLoader resourceLoader,
          String pageParameter,
          String sizeParameter,
          String sortParameter,
          Boolean oneIndexedParameters
  ) {
    return defaultBuilder(client, resourceLoader,null).encoder(FeignUtils.feignEncoderPageable(pageParameter, sizeParameter, sortParameter, oneIndexedParameters));
  }

  public static Feign.Builder of(
          final Client client,
          final ResourceLoader resourceLoader,
          ClientService clientService,
          String pageParameter,
          String sizeParameter,
          String sortParameter,
          Boolean oneIndexedParameters
  ) {
    return defaultBuilder(client, resourceLoader,clientService).encoder(FeignUtils.feignEncoderPageable(pageParameter, sizeParameter, sortParameter, oneIndexedParameters));
  }


  /**
   * Falls back to a default for each timeout separately when the config is null or a value is
   * missing or not positive. Example: connectTimeout 0 and readTimeout 5000 give 10000 ms and 5000
   * ms.
   */
  public static Feign.Builder builderOption(Feign.Builder builder,
                                            FeignClientProperties.FeignClientConfiguration defaultConifg) {
    Integer connectionTimeout = null;
    Integer readTimeout = null;
    if (defaultConifg != null) {
      connectionTimeout = defaultConifg.getConnectTimeout();
      readTimeout = defaultConifg.getReadTimeout();
    }

    if (connectionTimeout == null || connectionTimeout <= 0) {
      connectionTimeout = 10 * 1000;
    }
    if (readTimeout == null || readTimeout <= 0) {
      readTimeout = 60 * 1000;
    }

    // The last argument turns on following redirects.
    return builder.options(new Request.Options(connectionTimeout, TimeUnit.MILLISECONDS, readTimeout, TimeUnit.MILLISECONDS, true));
  }

  /**
   * The iterable is registered first and the varargs are appended one by one after it. An empty
   * iterable and empty varargs leave the builder unchanged.
   */
  public static Feign.Builder registerRequestInterceptors(
          Feign.Builder builder,
          Iterable<RequestInterceptor> requestInterceptors,
          RequestInterceptor...
                  extendRequestInterceptors
  ) {
    // iterator() is called here only to test for emptiness, so the Iterable must support being
    // iterated again.
    if (requestInterceptors != null && requestInterceptors.iterator().hasNext()) {
      builder = builder.requestInterceptors(requestInterceptors);
    }
    if (extendRequestInterceptors != null && extendRequestInterceptors.length > 0) {
      for (RequestInterceptor extendRequestInterceptor : extendRequestInterceptors) {
        builder = builder.requestInterceptor(extendRequestInterceptor);
      }
    }
    return builder;
  }

  /**
   * Each call creates a new converter and mapper with the page and sort modules plus custom
   * serializers.
   */
  public static ObjectFactory<HttpMessageConverters> feignHttpMessageConverter() {
    MappingJackson2HttpMessageConverter mappingJackson2HttpMessageConverter = new MappingJackson2HttpMessageConverter();
    ObjectMapper objectMapper = mappingJackson2HttpMessageConverter.getObjectMapper();
    Module pageJacksonModule = FeignUtils.pageJacksonModule();
    Module sortJacksonModule = FeignUtils.sortJacksonModule();

    objectMapper.registerModule(pageJacksonModule);
    objectMapper.registerModule(sortJacksonModule);
    SimpleModule simpleModule = new SimpleModule();
    simpleModule.addSerializer(OrgType.class, (JsonSerializer) EnumValueSerializer.instance);
    simpleModule.addSerializer(Name.class, (JsonSerializer) EnumNameSerializer.instance);
    // Long values, boxed and primitive, are written as JSON strings: 12 is sent as "12".
    simpleModule.addSerializer(Long.class, (JsonSerializer) ToStringSerializer.instance);
    simpleModule.addSerializer(Long.TYPE, (JsonSerializer) ToStringSerializer.instance);
    simpleModule.addSerializer(BigDecimal.class, (JsonSerializer) BigDecimalSerializer.instance);
    // JsonPageSerializer receives this same mapper.
    simpleModule.addSerializer(Page.class, (JsonSerializer) new JsonPageSerializer(objectMapper));

    simpleModule.addDeserializer(OrgType.class, (JsonDeserializer) OrgTypeDeserializer.instance);

    objectMapper.registerModule(simpleModule);
    HttpMessageConverters httpMessageConverters = new HttpMessageConverters(mappingJackson2HttpMessageConverter);
    // The lambda always returns the same converters instance.
    return () -> httpMessageConverters;
  }

  /**
   * Decoding is layered: OptionalDecoder handles Optional return types, ResponseEntityDecoder
   * handles ResponseEntity returns, and SpringDecoder reads the body with the Jackson converter.
   */
  public static Decoder feignDecoder() {
    return new OptionalDecoder(
        new ResponseEntityDecoder(new SpringDecoder(feignHttpMessageConverter())));
  }

  /**
   * A 4xx response with a body ends in a thrown TenantFeignException. Other statuses, responses
   * without a body and failed body reads fall through to FeignException.errorStatus.
   */
  public static ErrorDecoder errorDecoder(ClientService clientService) {
    return (methodKey, response) -> {
      // 如果返回错误代码为401，则表示发生认证错误，刷新token
      if (clientService != null && response.status() == HttpStatus.UNAUTHORIZED.value()) {
        clientService.refresh();
      }
      Request request = response.request();
      if(request!=null){
        // Any password value in the query is replaced by its length, and a blank URL is logged as
        // null.
        String requestUrl = FeignUtils.handleUrl(request.url());
        String requestMethod = request.httpMethod().name();
        Map<String, Collection<String>> requestHeaders = request.headers();
        // 只输出请求头名称，避免令牌写入日志
        logger.error("request url:{}, method:{}, headers:{}", requestUrl, requestMethod, JsonUtils.toJson(requestHeaders.keySet()));
        if(request.body()!=null) {
          // 请求体可能含密码，只输出长度
          logger.error("request.body length:{}", request.body().length);
        }
      }
      if (response.body() != null) {
        try {
          // Reading the body as UTF-8 uses up the stream, which is why the response is rebuilt
          // right after.
          String responseBody = Util.toString(response.body().asReader(StandardCharsets.UTF_8));
          logger.debug("responseBody = {}", responseBody);
          // body流已读完，重建响应以便异常保留body
          response = response.toBuilder().body(responseBody, StandardCharsets.UTF_8).build();
          // 4xx 时将body体转换为异常抛出
          if (response.status() >= HttpStatus.BAD_REQUEST.value() && response.status() < HttpStatus.INTERNAL_SERVER_ERROR.value()) {
            logger.error("response status: {}, body: {}", response.status(), responseBody);
            throw new TenantFeignException("CLIENT", responseBody, response.status());
          }
        } catch (IOException e) {
          // The exception itself is not logged. The code then goes on to errorStatus with the
          // response as it was before the failed read.
          logger.error("获取返回值发生错误");
        }
      }
      return FeignException.errorStatus(methodKey, response);
    };
  }

  /**
   * SpringEncoder hands form and multipart bodies to SpringFormEncoder and writes other bodies
   * with the Jackson converter.
   */
  public static Encoder feignEncoder() {
    return new SpringEncoder(new SpringFormEncoder(), feignHttpMessageConverter());
  }

  public static PageableSpringEncoder feignEncoderPageable(
          String pageParameter,
          String sizeParameter,
          String sortParameter,
          Boolean oneIndexedParameters) {
    PageableSpringEncoder encoder = new PageableSpringEncoder(feignEncoder());

    encoder.setPageParameter(pageParameter);
    encoder.setSizeParameter(sizeParameter);
    encoder.setSortParameter(sortParameter);
    encoder.setOneIndexedParameters(oneIndexedParameters);

    return encoder;
  }

  public static PageJacksonModule pageJacksonModule() {
    return new PageJacksonModule();
  }

  public static SortJacksonModule sortJacksonModule() {
    return new SortJacksonModule();
  }

  /**
   * String, Integer and int convert to OrgType through separate EnumValueConverter instances,
   * OrgType converts back to Integer, and String converts to Date.
   */
  public static void addConverters(FormattingConversionService
                                     feignConversionService) {
    feignConversionService.addConverter(String.class, OrgType.class, new EnumValueConverter());
    feignConversionService.addConverter(Integer.class, OrgType.class, new EnumValueConverter());
    feignConversionService.addConverter(Integer.TYPE, OrgType.class, new EnumValueConverter());
    feignConversionService.addConverter(OrgType.class, Integer.class, new EnumValueToIntegerConverter());
    feignConversionService.addConverter(String.class, Date.class, new DateConverter());
  }

  public static Contract feignContract(
          ResourceLoader resourceLoader,
          List<AnnotatedParameterProcessor> parameterProcessors,
          FormattingConversionService feignConversionService) {
    // The resource loader goes in through a setter because the constructor does not take it.
    SpringMvcContract contract = new SpringMvcContract(parameterProcessors, feignConversionService);
    contract.setResourceLoader(resourceLoader);
    return contract;
  }

  /**
   * 日志输出过滤敏感词-密码
   */
  private static String handleUrl(String url){
    if(StringUtils.isBlank(url)){
      return null;
    }
    // This gives two parts only when the URL has exactly one '?' and a non-empty query. A URL with
    // no '?' or with 'a?b?c' is returned unchanged.
    String strings[] = url.split(SEPARATOR);
    if(strings.length!=2){
      return url;
    }
    String queryString = strings[1];
    queryString = filterSensitiveLog(queryString);
    return strings[0]+"?"+queryString;
  }

  /**
   * 日志输出过滤敏感词
   */
  private static String filterSensitiveLog(String source){
    if(StringUtils.isBlank(source)){
      return null;
    }
    // A substring check for speed: if 'password' appears nowhere, the query is returned as is. A
    // hit may come from a value or a longer key, so each pair is then compared exactly.
    if(!source.contains(PASSWORD)){
      return source;
    }
    final StringBuilder sb = new StringBuilder();
    // Example: 'user=a&password=secret' becomes 'user=a&pwdlength=6&'. Every pair written, kept or
    // masked, is followed by '&', so the result always ends with one.
    String[] elements = source.split("&");
    Arrays.stream(elements).forEach(item->{
      // The split happens at every '=', so for 'password=a=b' only 'a' is measured, giving length
      // 1.
      String[] kv = item.split("=");
      if(!kv[0].equals(PASSWORD)){
        sb.append(item).append("&");
      } else{
        sb.append("pwdlength").append("=");
        // 'password' and 'password=' both split to one element, because split drops trailing empty
        // strings, and are reported as length 0.
        if(kv.length<2){
          sb.append(0).append("&");
        }else {
          // A value made only of whitespace also counts as 0.
          if(StringUtils.isNotBlank(kv[1])) {
            sb.append(kv[1].length());
          } else {
            sb.append(0);
          }
          sb.append("&");
        }
      }
    });
    return sb.toString();
  }


  /**
   * Prints the sample URL after handleUrl. Its query has no password key, so it prints unchanged.
   */
  public static void main(String[] args) {
    String url = "http://localhost:8080/api/users/get?uid=1&name=zombie&email=&phone=182177";
    url = FeignUtils.handleUrl(url);
    System.out.println(url);
  }
}
