package com.calnelor.preposition.remote;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Maps;
import com.calnelor.preposition.remote.model.GoodsImportRecord;
import com.calnelor.preposition.sqs.base.MessageQueueComponent;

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
        headers.put("messageId", taskId);
        headers.put("isCover", true);
        headers.put("tenantId", tenantId);

        String json = JSON.toJSONString(goodsImportRecords);
        messageQueueComponent.sendSqsMsg("goods-manager-import-cooperator-sell", headers, json);
    }
}
