package com.calnelor.xplat.aws;

import lombok.Data;

/**
 * Stand-in for the xplat AWS library's SqsData (the maker's library, not served): one SQS message as a listener gets it.
 * properties holds the message's attributes as one JSON object text when the listener asks for all of them.
 */
@Data
public class SqsData {
    private String queueName;
    private String messageId;
    private String msg;
    private String properties;
    private String context;
}
