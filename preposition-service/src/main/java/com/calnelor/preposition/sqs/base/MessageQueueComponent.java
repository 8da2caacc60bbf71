/*
 * Sends string messages to SQS through SqsService. It turns the logical queue name into a full
 * name with AwsHelper.buildQueueName and fills in defaults for the bucket and the body. Both
 * overloads return only the Result's success flag. The three-argument form passes an empty bucket,
 * so the configured bucket is used.
 */
package com.calnelor.preposition.sqs.base;

import com.calnelor.xplat.aws.common.AwsHelper;
import com.calnelor.xplat.aws.sqs.SqsService;

import java.util.Map;

import net.wicp.tams.common.Result;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class MessageQueueComponent {

  private static final Logger log = LoggerFactory.getLogger(MessageQueueComponent.class);

  public final static String EMPTY = "";

  /**
   * The configured default bucket, used whenever a caller passes a null or empty bucketName.
   */
  @Value("${xplat.aws.bucketName}")
  private String bucketName;

  @Autowired
  SqsService sqsService;

  /**
   * sqs发送消息
   *
   * @param sqsQueueName
   * @param bucketName aws bucketName
   * @param headerMap
   * @param msg        消息内容
   * @return
   */
  public boolean sendSqsMsg(String sqsQueueName, String bucketName, Map headerMap, String msg) {
    String queueName = AwsHelper.buildQueueName(sqsQueueName);
    // The parameter shadows the field, so an empty argument is replaced by the configured
    // this.bucketName.
    bucketName = StringUtils.isEmpty(bucketName) ? this.bucketName : bucketName;
    // A null or empty body is replaced with the literal "default", so something is always sent.
    msg = StringUtils.isEmpty(msg) ? "default" : msg;

    log.info("=======开始发送AWS_sqs,queueName:{},bucketName:{},properties:{}", queueName, bucketName, headerMap);
    Result result = sqsService.sendStrMsg(queueName, msg, bucketName, headerMap);
    boolean isSuc = result.isSuc();
    if (isSuc) {
      log.info("=======成功发送AWS_sqs,queueName:{},bucketName:{},properties:{}", queueName, bucketName, headerMap);
    } else {
      String message = result.getMessage();
      // A failure is only logged, at info level, with the body and the Result message; nothing is
      // thrown, so callers must check the returned false.
      log.info("=======发送AWS_sqs异常,queueName:{},bucketName:{},properties:{},message:{},exception:{}", queueName, bucketName, headerMap, msg, message);
    }
    return isSuc;
  }

  /**
   * sqs发送消息
   * @param sqsQueueName
   * @param headerMap
   * @param msg 消息内容
   * @return
   */
  public boolean sendSqsMsg(String sqsQueueName, Map headerMap, String msg) {
    return sendSqsMsg(sqsQueueName, EMPTY, headerMap, msg);
  }
}
