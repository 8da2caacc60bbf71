/*
 * Builds SealedMessage objects, each a header plus a string payload, for general requests, log
 * uploads, heartbeats and receipts. The deprecated variants take the user id as an argument, while
 * the current ones read it from the NettyTCPClient singleton on each call. With a blank user id,
 * the log upload and receipt builders return null, so callers must check the result. The heartbeat
 * builders instead log an error and exit the JVM.
 */
package com.calnelor.apollo.client.utils;

import com.google.common.collect.Maps;
import com.calnelor.apollo.client.netty.NettyTCPClient;
import com.calnelor.apollo.msg.SealedMessage;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * sealed消息体构造器
 */
public class SealedMessageBuilder {

    private static final Logger log = LoggerFactory.getLogger(SealedMessageBuilder.class);

    /**
     * The same map instance is passed to every heartbeat header instead of a new one per message.
     */
    private static final HashMap<String, String> emtyOthers = new HashMap<String, String>(4);


    /**
     * Gives each header a fresh empty HashMap for its others entries.
     */
    private static SealedMessage.Header buildHeader(String userId, String requestName) {
        return new SealedMessage.Header(userId, requestName, Maps.newHashMap());
    }

    private static SealedMessage buildMessage(SealedMessage.Header header, SealedMessage.Payload payload) {
        return new SealedMessage(header, payload);
    }

    /**
     * There is no user id check here, and the caller's map is passed straight to the header as its
     * others map.
     */
    public static SealedMessage buildSealedMessage(String requestName, Map<String, String> parameterMap, String message) {
        SealedMessage.Header header = new SealedMessage.Header(NettyTCPClient.getInstance().getUserId(), requestName, parameterMap);
        SealedMessage.Payload payload = new SealedMessage.Payload(message);
        return buildMessage(header, payload);
    }

    @Deprecated
    public static SealedMessage buildLogUploadMessage(String userId, String message) {
        if (StringUtils.isBlank(userId)) {
            return null;
        }
        SealedMessage.Header header = buildHeader(userId, "clientLogUpload");
        SealedMessage.Payload payload = new SealedMessage.Payload(message);
        return buildMessage(header, payload);
    }

    @Deprecated
    public static SealedMessage buildHeartBeatMessage(String payloadInfo, String userId, String nid) {
        if (StringUtils.isBlank(userId)) {
            log.error("userId不能为空");
            // System.exit(0) stops the JVM with a normal status, so nothing after this runs when
            // the id is blank.
            System.exit(0);
        }
        // The request name joins the fixed prefix and nid, so nid "3" gives "keepAlived3".
        SealedMessage.Header header = new SealedMessage.Header(userId, "keepAlived" + nid, emtyOthers);
        SealedMessage.Payload payload = new SealedMessage.Payload(payloadInfo);
        return new SealedMessage(header, payload);
    }

    @Deprecated
    public static SealedMessage buildReceiptMessage(String userId, SealedMessage sealedMessage, boolean result, String message) {
        if (StringUtils.isBlank(userId)) {
            return null;
        }
        SealedMessage.Header sheader = sealedMessage.getHeader();
        Map<String, String> others = new HashMap<String, String>(6);
        others.put("sourceMsgId", sheader.getMsgId());
        others.put("zt", result + "");
        others.put("payLoadId", sheader.getMsgId());
        others.put("sourceRequestName", sheader.getRequestName());
        others.put("sourceUserId", sheader.getUserId());
        // Wraps the source sender in a one-element JSON-style array, so user u1 gives ["u1"] and
        // the receipt is addressed back to that sender.
        String strUsers = "[\"" + sheader.getUserId() + "\"]";
        others.put("others_destinations", strUsers);
        SealedMessage.Header header = new SealedMessage.Header(userId, "request_receipt", others);
        SealedMessage.Payload payload = new SealedMessage.Payload(message);
        return buildMessage(header, payload);
    }


    public static SealedMessage buildLogUploadMessage(String message) {
        // The singleton's user id is read again in each builder call, so a value set later takes
        // effect on the next call.
        if (StringUtils.isBlank(NettyTCPClient.getInstance().getUserId())) {
            return null;
        }
        SealedMessage.Header header = buildHeader(NettyTCPClient.getInstance().getUserId(), "clientLogUpload");
        SealedMessage.Payload payload = new SealedMessage.Payload(message);
        return buildMessage(header, payload);
    }

    public static SealedMessage buildHeartBeatMessage(String payloadInfo, String nid) {
        if (StringUtils.isBlank(NettyTCPClient.getInstance().getUserId())) {
            log.error("userId不能为空");
            System.exit(0);
        }
        SealedMessage.Header header = new SealedMessage.Header(NettyTCPClient.getInstance().getUserId(), "keepAlived" + nid, emtyOthers);
        SealedMessage.Payload payload = new SealedMessage.Payload(payloadInfo);
        return new SealedMessage(header, payload);
    }

    public static SealedMessage buildReceiptMessage(SealedMessage sealedMessage, boolean result, String message) {
        if (StringUtils.isBlank(NettyTCPClient.getInstance().getUserId())) {
            return null;
        }
        // 回执消息本身不再生成回执
        if (sealedMessage.getHeader().getRequestName().contains("request_receipt")) {
            return null;
        }
        SealedMessage.Header sheader = sealedMessage.getHeader();
        Map<String, String> others = new HashMap<String, String>(10);
        // sourceMsgId and payLoadId both carry the source message id, and zt holds the result flag
        // as the text "true" or "false".
        others.put("sourceMsgId", sheader.getMsgId());
        others.put("zt", result + "");
        others.put("payLoadId", sheader.getMsgId());
        others.put("sourceRequestName", sheader.getRequestName());
        others.put("sourceUserId", sheader.getUserId());
        String strUsers = "[\"" + sheader.getUserId() + "\"]";
        others.put("others_destinations", strUsers);
        // The receipt is sent as the current client under the fixed name request_receipt, which is
        // the name the check above looks for to stop receipts of receipts.
        SealedMessage.Header header = new SealedMessage.Header(NettyTCPClient.getInstance().getUserId(), "request_receipt", others);
        SealedMessage.Payload payload = new SealedMessage.Payload(message);
        return buildMessage(header, payload);
    }

}
