/*
 * Handles an invoice verification result pushed back by the verify service. The task ID in the
 * headers locates the single invoice record saved at submission. Status 4 closes that record as
 * failed. Otherwise the detail lines are converted to goods import records by the handler that
 * HandleFactory picks for the record's import source, and are then forwarded to the goods remote
 * service. A missing record raises BusinessRetryException so the delivery can be retried, while
 * bad input raises ParamException.
 */
package com.calnelor.preposition.service;

import com.calnelor.preposition.ImportFailureTypeEnum;
import com.calnelor.preposition.ImportSourceEnum;
import com.calnelor.preposition.InvoiceImportStatusEnum;
import com.calnelor.preposition.constant.VerifyServiceCode;
import com.calnelor.preposition.entity.common.InvoiceRecord;
import com.calnelor.preposition.exception.BusinessRetryException;
import com.calnelor.preposition.exception.ParamException;
import com.calnelor.preposition.remote.GoodsRemoteService;
import com.calnelor.preposition.remote.model.GoodsImportRecord;
import com.calnelor.preposition.remote.model.InvoiceDetailInfo;
import com.calnelor.preposition.remote.model.InvoiceMainInfo;
import com.calnelor.preposition.repository.mysql.InvoiceRecordRepository;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class GoodsVerifyService {

    @Autowired
    private GoodsRemoteService goodsRemoteService;

    @Autowired
    private InvoiceRecordRepository invoiceRecordRepository;

    @Autowired
    private HandleFactory handleFactory;

    public void handleInvoiceVerifyResult(Map<String, String> headers, InvoiceMainInfo verifyResult) {
        String taskId = headers.get(VerifyServiceCode.TASK_ID);
        if (StringUtils.isEmpty(taskId)) {
            throw new ParamException("任务号为空");
        }
        //查询发票记录信息
        List<InvoiceRecord> invoiceRecords = invoiceRecordRepository.findByTaskId(taskId);
        // An empty lookup means the result arrived before InvoiceRecordService saved the record
        // carrying this task ID, which it does only after all sends finish; hence the retryable
        // exception rather than a parameter error.
        if (CollectionUtils.isEmpty(invoiceRecords)) {
            //提示重试
            throw new BusinessRetryException("结果下发过快");
        }
        // Several records sharing one task ID are treated as a duplicate delivery and rejected.
        if (invoiceRecords.size() > 1) {
            throw new ParamException("重复下发结果");
        }
        InvoiceRecord invoiceRecord = invoiceRecords.get(0);
        Integer verifyStatus = verifyResult.getVeriStatus();
        // Status 4 ends processing here: the record is marked failed and no goods records are
        // built or sent.
        if (4 == verifyStatus) {
            //关联货品处理，验真失败直接结束
            invoiceRecord.setImportStatus(InvoiceImportStatusEnum.FAIL_IMPORTED.getValue());
            invoiceRecord.setImportFailureType(ImportFailureTypeEnum.VERIFY_RESULT_FAILURE.getValue());
            // The failure text is appended to any existing reason; defaultString turns a null
            // reason into an empty string so concat can run.
            invoiceRecord.setImportFailureReason(StringUtils.defaultString(invoiceRecord.getImportFailureReason())
                    .concat(ImportFailureTypeEnum.VERIFY_RESULT_FAILURE.getText()));
            //保存发票记录信息
            invoiceRecordRepository.save(invoiceRecord);
            return;
        }

        //数据转换为本地数据格式
        ImportSourceEnum importSource = ImportSourceEnum.fromValue(invoiceRecord.getImportSource());
        Long cooperatorTenantId = invoiceRecord.getCooperatorTenantId();
        List<InvoiceDetailInfo> invoiceDetails = verifyResult.getDetails();
        if (CollectionUtils.isEmpty(invoiceDetails)) {
            throw new ParamException("验真明细为空");
        }
        //提取关联货品的数据
        List<GoodsImportRecord> goodsImportRecords = handleFactory.process(importSource).assembleGoods(cooperatorTenantId, verifyResult,
                invoiceDetails);
        //处理中台关联货品的操作
        Long tenantId = verifyResult.getPurchaserGroupId();
        goodsRemoteService.handleGoodsInfo(tenantId, taskId, goodsImportRecords);
    }
}
