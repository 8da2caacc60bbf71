/*
 * Creates the messaging client factory from the janus.clientId, janus.url and janus.port
 * properties and registers InvoiceVerifyListener on it. The placeholders have no defaults, so
 * startup fails if any property is missing, or if the port is not an int.
 */
package com.calnelor.preposition.janus;

import com.calnelor.apollo.client.netty.MCFactory;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 *  janus消息客户端配置
 */
@Configuration
public class MCFactoryConfig {

	
    @Value("${janus.clientId}")
    private String userId;
    @Value("${janus.url}")
    private String host;
    @Value("${janus.port}")
    private int port;
    
    @Bean
    public MCFactory mcFactory(InvoiceVerifyListener listener) {
    	MCFactory instance = MCFactory.getInstance(userId, host, port);
    	instance.registerListener(listener);
    	return instance;
    }

}
