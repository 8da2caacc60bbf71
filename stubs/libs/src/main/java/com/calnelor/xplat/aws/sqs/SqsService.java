package com.calnelor.xplat.aws.sqs;

import java.util.HashMap;
import java.util.Map;

import net.wicp.tams.common.Result;

import software.amazon.awssdk.services.sqs.SqsClient;
import software.amazon.awssdk.services.sqs.model.MessageAttributeValue;

/**
 * Stand-in for the xplat AWS library's SqsService (the maker's library, not served), on the AWS SDK's SQS client.
 * The real library keeps large bodies in the S3 bucket it is given; the stand-in sends every body through SQS
 * and does not use the bucket.
 */
public class SqsService {

    private final SqsClient sqsClient;

    public SqsService(SqsClient sqsClient) {
        this.sqsClient = sqsClient;
    }

    /**
     * the queue's URL; the queue is created where it is missing (CreateQueue answers an existing queue's URL)
     */
    public String queueUrl(String queueName) {
        return sqsClient.createQueue(b -> b.queueName(queueName)).queueUrl();
    }

    public Result sendStrMsg(String queueName, String msg, String bucketName, Map<?, ?> headers) {
        Map<String, MessageAttributeValue> attributes = new HashMap<>();
        if (headers != null) {
            headers.forEach((key, value) -> attributes.put(String.valueOf(key),
                    MessageAttributeValue.builder().dataType("String").stringValue(String.valueOf(value)).build()));
        }
        try {
            sqsClient.sendMessage(b -> b.queueUrl(queueUrl(queueName)).messageBody(msg).messageAttributes(attributes));
            return Result.getSuc();
        } catch (RuntimeException e) {
            return Result.getError(e.getMessage());
        }
    }
}
