/*
 * Keeps the invoice records that track each invoice through import. Submission turns a batch of
 * requests into records, sends each invoice to the verify service and stores the returned task ID.
 * That task ID later links the verification callback in GoodsVerifyService and the goods
 * notification back to the same record. Records go from importing to imported or failed import,
 * and a failure carries a type and an accumulated reason. A paged query lists a tenant's records,
 * filtered by creation time and status.
 */
package com.calnelor.preposition.service;

import com.calnelor.preposition.ImportFailureTypeEnum;
import com.calnelor.preposition.ImportSourceEnum;
import com.calnelor.preposition.InvoiceImportStatusEnum;
import com.calnelor.preposition.constant.VerifyServiceCode;
import com.calnelor.preposition.entity.common.InvoiceRecord;
import com.calnelor.preposition.exception.BusinessException;
import com.calnelor.preposition.model.InvoiceOperateRequest;
import com.calnelor.preposition.model.InvoiceRecordPage;
import com.calnelor.preposition.model.SyncRequest;
import com.calnelor.preposition.remote.VerifyRemoteService;
import com.calnelor.preposition.remote.model.GoodsNotificationResult;
import com.calnelor.preposition.remote.model.RemoteResponse;
import com.calnelor.preposition.remote.model.VerifyRequest;
import com.calnelor.preposition.repository.mysql.InvoiceRecordRepository;
import com.calnelor.preposition.util.DateUtil;
import com.calnelor.preposition.util.NumberUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

/**
 * 发票记录操作
 */
@Service
public class InvoiceRecordService {

    private final static Logger log = LoggerFactory.getLogger(InvoiceRecordService.class);

    @Autowired
    private InvoiceRecordRepository invoiceRecordRepository;

    @Autowired
    private VerifyRemoteService verifyService;

    /**
     * 提交发票
     */
    public void submitInvoice(Long tenantId, Long cooperatorTenantId, Integer importSource, SyncRequest<InvoiceOperateRequest> request) {
        log.info("submitInvoice.tenantId:{},cooperatorTenantId:{},importSource:{},request:{}", tenantId, cooperatorTenantId, importSource,
                request);
        // The source is resolved once for the whole batch, and the value stored on each record is
        // read back from the enum.
        ImportSourceEnum importSourceEnum = ImportSourceEnum.fromValue(importSource);
        // The request ID becomes the batch number shared by every record from this call.
        String batchNo = request.getRequestId();
        List<InvoiceOperateRequest> data = request.getData();
        //数据转换
        List<InvoiceRecord> invoiceRecords = data.stream().map(e -> {
            InvoiceRecord invoiceRecord = new InvoiceRecord();
            invoiceRecord.setTenantId(tenantId);
            invoiceRecord.setCooperatorTenantId(cooperatorTenantId);
            invoiceRecord.setBatchNo(batchNo);
            // Each record starts as importing; the branch below either keeps that state or
            // switches it to failed.
            invoiceRecord.setImportStatus(InvoiceImportStatusEnum.IMPORTING.getValue());
            invoiceRecord.setImportSource(importSourceEnum.getValue());
            invoiceRecord.setInvoiceNo(e.getInvoiceNo());
            invoiceRecord.setInvoiceCode(e.getInvoiceCode());
            invoiceRecord.setPaperDrewDate(e.getPaperDrewDate());
            invoiceRecord.setCheckCode(e.getCheckCode());
            invoiceRecord.setAmountWithoutTax(e.getAmount());
            invoiceRecord.setAmountWithTax(e.getAmountWithTax());
            invoiceRecord.setOriginInvoiceType(e.getOriginInvoiceType());
            invoiceRecord.setCreateTime(new Date());
            //构造验证请求
            VerifyRequest verifyRequest = buildVerifyRequest(e);
            //发送请求
            RemoteResponse<String> response = verifyService.sendInvoiceVerify(tenantId, verifyRequest);
            // On success the remote result is the verify task ID. GoodsVerifyService and
            // receiveGoodsNotification look the record up by it.
            if (VerifyServiceCode.SUCCESS_CODE.equals(response.getCode())) {
                invoiceRecord.setImportStatus(InvoiceImportStatusEnum.IMPORTING.getValue());
                invoiceRecord.setTaskId(response.getResult());
            } else {
                // A rejected send fails the record at once and leaves it without a task ID; the
                // remote message is appended to the failure text.
                invoiceRecord.setImportStatus(InvoiceImportStatusEnum.FAIL_IMPORTED.getValue());
                invoiceRecord.setImportFailureType(ImportFailureTypeEnum.SEND_VERIFY_FAILURE.getValue());
                invoiceRecord.setImportFailureReason(ImportFailureTypeEnum.SEND_VERIFY_FAILURE.getText() + response.getMessage());
            }
            return invoiceRecord;
        }).collect(Collectors.toList());
        // All records are saved in one call after every send has finished, so a verification
        // result arriving earlier finds no record and takes the retry path in GoodsVerifyService.
        invoiceRecordRepository.saveAll(invoiceRecords);
    }

    /**
     * 构造发票验真请求
     */
    private VerifyRequest buildVerifyRequest(InvoiceOperateRequest e) {
        VerifyRequest verifyRequest = new VerifyRequest();
        verifyRequest.setInvoiceNo(e.getInvoiceNo());
        verifyRequest.setInvoiceCode(e.getInvoiceCode());
        verifyRequest.setPaperDrewDate(e.getPaperDrewDate());
        // Only the amount without tax is converted, to BigDecimal; number, code, date and check
        // code are copied as given.
        verifyRequest.setAmountWithoutTax(NumberUtils.toBigDecimal(e.getAmount()));
        verifyRequest.setCheckCode(e.getCheckCode());
        return verifyRequest;
    }

    /**
     * 分页查询
     */
    public InvoiceRecordPage findInvoiceRecords(Long tenantId, String startDate, String endDate, Integer importStatus, int pageNo,
                                                int pageSize) {
        log.info("findInvoiceRecords.tenantId:{},startDate:{},endDate:{},importStatus:{}", tenantId, startDate, endDate, importStatus);
        // Callers count pages from 1 while PageRequest counts from 0, so pageNo 1 fetches the
        // first page; a pageNo below 1 gives a negative index, which PageRequest rejects.
        Pageable pageable = PageRequest.of(pageNo - 1, pageSize);
        Page<InvoiceRecord> records = invoiceRecordRepository.findAll(new Specification<InvoiceRecord>() {
            @Override
            public Predicate toPredicate(Root<InvoiceRecord> root, CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
                List<Predicate> list = new ArrayList<>();
                Path<Date> createTimeField = root.get("createTime");
                Path<Date> importTypeField = root.get("importStatus");
                Path<Date> tenantIdField = root.get("tenantId");
                // Results are always limited to the given tenant.
                list.add(criteriaBuilder.equal(tenantIdField, tenantId));
                //创建时间是否为空
                if (StringUtils.isNotBlank(startDate) && StringUtils.isNotBlank(endDate)) {
                    Date start = DateUtil.parse(startDate);
                    Date end = DateUtil.parse(endDate);
                    list.add(criteriaBuilder.between(createTimeField, start, end));
                }
                //导入状态是否为空
                if (importStatus != null) {
                    list.add(criteriaBuilder.equal(importTypeField, importStatus));
                }
                Predicate[] arr = new Predicate[list.size()];
                criteriaQuery.where(list.toArray(arr));
                return null;
            }
        }, pageable);
        // The total counts all matching records across pages, while the records list holds only
        // the requested page.
        InvoiceRecordPage result = new InvoiceRecordPage();
        result.setTotal(records.getTotalElements());
        result.setRecords(records.getContent());
        return result;
    }

    /**
     * 处理商品通知信息
     *
     * @param taskId               验真任务编号
     * @param goodsImportRecords   处理结果
     */
    public void receiveGoodsNotification(String taskId, List<GoodsNotificationResult> goodsImportRecords) {
        //查询验真发票记录表
        List<InvoiceRecord> invoiceRecords = invoiceRecordRepository.findByTaskId(taskId);
        // Unlike the verification callback, a missing record here raises a plain
        // BusinessException, not a retryable one.
        if (CollectionUtils.isEmpty(invoiceRecords)) {
            throw new BusinessException("找不到发票记录");
        }
        if (invoiceRecords.size() > 1) {
            throw new BusinessException("重复下发结果");
        }
        InvoiceRecord invoiceRecord = invoiceRecords.get(0);
        //是否全部商品都处理成功了
        boolean isAllSuccess = goodsImportRecords.stream().allMatch(e-> 1 == e.getCode());
        if (isAllSuccess) {
            invoiceRecord.setImportStatus(InvoiceImportStatusEnum.IMPORTED.getValue());
        } else {
            invoiceRecord.setImportStatus(InvoiceImportStatusEnum.FAIL_IMPORTED.getValue());
            invoiceRecord.setImportFailureType(ImportFailureTypeEnum.GOODS_RESULT_FAILURE.getValue());
            // The goods failure note is appended to any reason left by earlier steps, with null
            // treated as empty.
            invoiceRecord.setImportFailureReason(StringUtils.defaultString(invoiceRecord.getImportFailureReason()).concat("商品处理失败"));
        }
        //保存发票记录信息
        invoiceRecordRepository.save(invoiceRecord);
    }

}
