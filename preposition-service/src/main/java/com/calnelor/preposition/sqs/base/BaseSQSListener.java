/*
 * Adapts the library's SqsData callback to a simpler onMessage(messageId, headers, body) contract.
 * It parses the header map from the JSON properties string, logs the whole message, and returns
 * the subclass's boolean unchanged.
 */
package com.calnelor.preposition.sqs.base;

import com.alibaba.fastjson.JSON;
import com.calnelor.xplat.aws.SqsData;
import com.calnelor.xplat.aws.sqs.listener.AbsSQSListener;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseSQSListener extends AbsSQSListener {

  private static final Logger log = LoggerFactory.getLogger(BaseSQSListener.class);

  /**
   *  业务侧实现的逻辑方法
   * @param messageId
   * @param headers
   * @param messageBody
   * @return true:消息已处理
   */
  public abstract boolean onMessage(String messageId, Map headers, String messageBody);

  @Override
  public boolean cusListener(SqsData sqsData) {
    // 消息头放在拓展字段里
    String strProperties = sqsData.getProperties();
    Map header = new HashMap();
    // A blank properties string leaves header as an empty HashMap instead of null, so listeners
    // can call get on it directly.
    if(StringUtils.isNotBlank(strProperties)) {
      header = JSON.parseObject(strProperties,Map.class);
    }
    String strCtx = sqsData.getContext();

    log.info("SQS onMessage queueName: {}\nonMessage:{}\n header:{}\ncontext:{}\nmsg:{}",
        sqsData.getQueueName(), sqsData.getMessageId(), header, strCtx, sqsData.getMsg());
    // Whatever onMessage returns becomes the result of cusListener; per its contract, true means
    // the message was handled.
    return this.onMessage(sqsData.getMessageId(), header, sqsData.getMsg());
  }
}
