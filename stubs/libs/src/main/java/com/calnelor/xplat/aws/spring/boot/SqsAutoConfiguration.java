package com.calnelor.xplat.aws.spring.boot;

import com.calnelor.xplat.aws.sqs.SqsService;

import java.net.URI;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import software.amazon.awssdk.auth.credentials.AwsBasicCredentials;
import software.amazon.awssdk.auth.credentials.StaticCredentialsProvider;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.sqs.SqsClient;

/**
 * Stand-in for the xplat AWS library's Spring Boot auto-configuration (the maker's library, not served):
 * the SQS client at xplat.aws.sqs.endpoint, SqsService, and the polling of @SQSListener beans.
 */
@Configuration
public class SqsAutoConfiguration {

    @Bean
    public SqsClient sqsClient(@Value("${xplat.aws.sqs.endpoint}") String endpoint) {
        return SqsClient.builder().endpointOverride(URI.create(endpoint)).region(Region.US_EAST_1)
                .credentialsProvider(StaticCredentialsProvider.create(AwsBasicCredentials.create("local", "local"))).build();
    }

    @Bean
    public SqsService sqsService(SqsClient sqsClient) {
        return new SqsService(sqsClient);
    }

    @Bean
    public SqsListenerContainer sqsListenerContainer(ApplicationContext applicationContext, SqsClient sqsClient, SqsService sqsService) {
        return new SqsListenerContainer(applicationContext, sqsClient, sqsService);
    }
}
