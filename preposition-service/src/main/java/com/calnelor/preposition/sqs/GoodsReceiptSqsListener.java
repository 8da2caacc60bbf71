/*
 * Consumes messages from the goods notification result queue. It reads the business message id
 * from the headers as a task id, parses the body as a JSON array of GoodsNotificationResult, and
 * passes both to InvoiceRecordService.receiveGoodsNotification. The returned boolean tells the
 * base listener whether the message counts as handled. A missing id, an empty payload and a
 * BusinessException all return true; only other exceptions return false.
 */
package com.calnelor.preposition.sqs;

import com.alibaba.fastjson.JSON;
import com.calnelor.preposition.exception.BusinessException;
import com.calnelor.preposition.remote.model.GoodsNotificationResult;
import com.calnelor.preposition.service.InvoiceRecordService;
import com.calnelor.preposition.sqs.base.BaseSQSListener;
import com.calnelor.preposition.sqs.base.SqsHeadersProperty;
import com.calnelor.preposition.sqs.base.SqsQueues;
import com.calnelor.xplat.aws.spring.annotation.SQSListener;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 收货通知SQS 监听器
 */
@SQSListener(queueName = SqsQueues.GOODS_NOTIFY_RESULT, attributeAll = true)
public class GoodsReceiptSqsListener extends BaseSQSListener {

    private static final Logger log = LoggerFactory.getLogger(GoodsReceiptSqsListener.class);

    @Autowired
    private InvoiceRecordService invoiceRecordService;

    @Override
    public boolean onMessage(String messageId, Map headers, String messageBody) {
        //业务侧msgId,流水号，重复推送标识
        String taskId = Optional.ofNullable(headers.get(SqsHeadersProperty.GOODS_IMPORT_MSG_ID))
                .map(o -> String.valueOf(o))
                .orElse("");
        // A missing or empty id header returns true without any processing, so such messages are
        // treated as handled and dropped.
        if (StringUtils.isEmpty(taskId)) {
            return true;
        }

        //获取MQ返回数据
        List<GoodsNotificationResult> records = JSON.parseArray(messageBody, GoodsNotificationResult.class);
        // A null parse result (for example an empty body) and an empty array both end here as
        // handled.
        if (CollectionUtils.isEmpty(records)) {
            log.error("GoodsReceiptSqsListener.taskId:{},result is null", taskId);
            return true;
        }
        log.info("GoodsReceiptSqsListener.getMessage.taskId:{},result:{}", taskId, records);

        try {
            invoiceRecordService.receiveGoodsNotification(taskId, records);
            return true;
        } catch (BusinessException e) {
            log.error(e.getMessage(), e);
            return true;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return false;
        }
    }
}
