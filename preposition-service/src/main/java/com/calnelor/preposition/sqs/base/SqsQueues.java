/*
 * Logical SQS queue names, expanded by AwsHelper.buildQueueName; GOODS_NOTIFY_RESULT is the queue
 * GoodsReceiptSqsListener listens on.
 */
package com.calnelor.preposition.sqs.base;

/**
 * sqs队列
 **/

public class SqsQueues {

  public static final String GOODS_IMPORT_COOPERATOR_SELL = "goods-manager-import-cooperator-sell";

  //收货通知结果
  public static final String GOODS_NOTIFY_RESULT = "goods-manager-notify-result";

}
