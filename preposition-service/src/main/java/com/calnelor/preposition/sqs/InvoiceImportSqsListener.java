/*
 * Handles invoice import messages through BaseSQSListener; onMessage returns false for every
 * message without reading its id, headers or body.
 */
package com.calnelor.preposition.sqs;

import com.calnelor.preposition.service.InvoiceRecordService;
import com.calnelor.preposition.sqs.base.BaseSQSListener;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class InvoiceImportSqsListener extends BaseSQSListener {

    @Autowired
    private InvoiceRecordService invoiceRecordService;

    @Override
    public boolean onMessage(String messageId, Map headers, String messageBody) {
        return false;
    }
}
