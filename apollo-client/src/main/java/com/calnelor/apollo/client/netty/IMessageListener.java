package com.calnelor.apollo.client.netty;

import com.calnelor.apollo.msg.SealedMessage;

/**
 * janus消息监听器
 */
public interface IMessageListener {

    /**
     * @return true：接收成功；false：失败，server可重新下发
     */
    boolean onMessage(SealedMessage sealedMessage);
}
