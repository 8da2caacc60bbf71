/*
 * Sends a batch of goods import records to a message queue. The records are turned into one JSON
 * string. That string goes out in a single message, with headers for the task id, the tenant id
 * and a cover flag. The injected queue component is the only state.
 */
package com.calnelor.preposition.remote;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Maps;
import com.calnelor.preposition.remote.model.GoodsImportRecord;
import com.calnelor.preposition.sqs.base.MessageQueueComponent;
import com.calnelor.preposition.sqs.base.SqsHeadersProperty;
import com.calnelor.preposition.sqs.base.SqsQueues;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class GoodsRemoteService {

    @Autowired
    private MessageQueueComponent messageQueueComponent;

    public void handleGoodsInfo(final Long tenantId, final String taskId,
                                final List<GoodsImportRecord> goodsImportRecords) {
        Map<String, Object> headers = Maps.newHashMap();
        headers.put(SqsHeadersProperty.GOODS_IMPORT_MSG_ID, taskId);
        // The cover flag is fixed to true for every call, and callers cannot choose another value.
        headers.put(SqsHeadersProperty.IS_COVER, true);
        headers.put(SqsHeadersProperty.TENANT_ID, tenantId);

        // The whole list becomes one JSON array in one message body, so a long list gives one
        // large message rather than several.
        String json = JSON.toJSONString(goodsImportRecords);
        messageQueueComponent.sendSqsMsg(SqsQueues.GOODS_IMPORT_COOPERATOR_SELL, headers, json);
    }
}
