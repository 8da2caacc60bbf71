/*
 * Lazily creates one process-wide factory around a connected NettyTCPClient and registers message
 * listeners on that client, each paired with a method id built from the listener's class name and
 * the onMessage signature.
 */
package com.calnelor.apollo.client.netty;

import com.calnelor.apollo.msg.SealedMessage;

import java.util.Collections;

/**
 * janus消息客户端工厂
 */
public class MCFactory {

    private static MCFactory instance;

    private final NettyTCPClient client;

    private MCFactory(NettyTCPClient client) {
        this.client = client;
    }

    public static synchronized MCFactory getInstance(String userId, String host, int port) {
        // Only the first call's userId, host and port are used; later calls return the same
        // factory and ignore their arguments.
        if (instance == null) {
            instance = new MCFactory(NettyTCPClient.connect(userId, host, port));
        }
        return instance;
    }

    public void registerListener(IMessageListener listener) {
        int methodId = Monitor.generateMethodId(listener.getClass().getName(), "onMessage",
                Collections.singletonList("sealedMessage"), Collections.singletonList(SealedMessage.class.getName()), "boolean");
        client.addListener(listener, methodId);
    }
}
