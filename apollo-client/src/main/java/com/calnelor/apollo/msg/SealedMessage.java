/*
 * Message exchanged with janus as one JSON line: a header with id, sender, request name and extra
 * string fields, plus a payload holding any object.
 */
package com.calnelor.apollo.msg;

import java.util.Map;
import java.util.UUID;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * janus消息体：header + payload，以JSON在线路上传输
 */
@Data
@NoArgsConstructor
public class SealedMessage {

    private Header header;
    private Payload payload;

    public SealedMessage(Header header, Payload payload) {
        this.header = header;
        this.payload = payload;
    }

    @Data
    @NoArgsConstructor
    public static class Header {
        private String msgId;
        private String userId;
        private String requestName;
        private Map<String, String> others;

        public Header(String userId, String requestName, Map<String, String> others) {
            // New messages get a random UUID without dashes, 32 hex characters; parsed messages
            // keep the msgId read from JSON.
            this.msgId = UUID.randomUUID().toString().replace("-", "");
            this.userId = userId;
            this.requestName = requestName;
            this.others = others;
        }
    }

    @Data
    @NoArgsConstructor
    public static class Payload {
        private Object obj;

        public Payload(Object obj) {
            this.obj = obj;
        }
    }
}
