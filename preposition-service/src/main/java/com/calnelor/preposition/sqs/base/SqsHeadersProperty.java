/*
 * Header key names shared by SQS producers and listeners. GOODS_IMPORT_MSG_ID is the key
 * GoodsReceiptSqsListener reads its task id from, so changing a value changes which header is
 * looked up.
 */
package com.calnelor.preposition.sqs.base;

/**定义常用的headers参数名
 **/

public class SqsHeadersProperty {

  public static final String TENANT_ID = "tenantId";

  public static final String APP_ID = "appId";

  public static final String USER_ID = "opUserId";

  public static final String USER_NAME = "opUserName";

  //删除再重新插入
  public static final String IS_COVER = "isCover";

  //调试标识
  public static final String IS_DEBUG = "isDebug";

  //消息msgId
  public static final String GOODS_IMPORT_MSG_ID = "messageId";

  //output,original
  public static final String GOODS_APPROVE_ORIGINAL_SOURCE = "originalSource";

  public static final String ENV = "env";

}
