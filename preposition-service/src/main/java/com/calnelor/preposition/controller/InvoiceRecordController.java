/*
 * Serves the InvoiceRecordApi endpoints by handing each call straight to InvoiceRecordService and
 * wrapping the outcome in ResponseModel.ok. Any exception thrown by the service is not caught here
 * and is turned into an error ResponseModel by GlobalExceptionHandler.
 */
package com.calnelor.preposition.controller;

import com.calnelor.preposition.api.InvoiceRecordApi;
import com.calnelor.preposition.model.InvoiceOperateRequest;
import com.calnelor.preposition.model.InvoiceRecordPage;
import com.calnelor.preposition.model.ResponseModel;
import com.calnelor.preposition.model.SyncRequest;
import com.calnelor.preposition.service.InvoiceRecordService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class InvoiceRecordController implements InvoiceRecordApi {

    private static final Logger log = LoggerFactory.getLogger(InvoiceRecordController.class);

    @Autowired
    private InvoiceRecordService invoiceRecordService;

    @Override
    public ResponseModel submitInvoice(Long tenantId, Long cooperatorTenantId, Integer importSource, SyncRequest<InvoiceOperateRequest> request) {
        // Returns nothing to check, so success is reported whenever the service call returns
        // without throwing.
        invoiceRecordService.submitInvoice(tenantId, cooperatorTenantId, importSource, request);
        return ResponseModel.ok("处理成功");
    }

    @Override
    public ResponseModel<InvoiceRecordPage> findInvoiceRecords(Long tenantId, String startDate, String endDate, Integer importType, int pageNo, int pageSize) {
        // Paging values are passed through unchanged, and the service decides how pageNo and
        // pageSize are read.
        InvoiceRecordPage data = invoiceRecordService.findInvoiceRecords(tenantId, startDate, endDate, importType, pageNo, pageSize);
        return ResponseModel.ok(data);
    }

}
