/*
 * Checks that the goods receipt listener reads the task id from the messageId attribute in the
 * properties JSON and the per-line results from the body. It also checks that the listener hands
 * both to InvoiceRecordService and answers true or false by what went wrong.
 */
package com.calnelor.preposition.sqs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.anyList;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoInteractions;

import com.calnelor.preposition.exception.BusinessException;
import com.calnelor.preposition.service.InvoiceRecordService;
import com.calnelor.xplat.aws.SqsData;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.mockito.InjectMocks;
import org.mockito.Mock;
import org.mockito.junit.jupiter.MockitoExtension;

@ExtendWith(MockitoExtension.class)
class GoodsReceiptSqsListenerTest {

    @Mock
    private InvoiceRecordService invoiceRecordService;
    @InjectMocks
    private GoodsReceiptSqsListener listener;

    /**
     * Builds the message as the listener receives it: properties holds the attributes as one JSON
     * object text, and the body is a JSON array.
     */
    private boolean receive(String properties, String body) {
        SqsData data = new SqsData();
        data.setProperties(properties);
        data.setMsg(body);
        return listener.cusListener(data);
    }

    @Test
    void resultsWithoutTaskOrLinesAreDropped() {
        // Missing properties or an empty result array are answered true without touching the
        // record service.
        assertTrue(receive(null, "[{\"code\":1}]"));
        assertTrue(receive("{\"messageId\":\"task-1\"}", "[]"));
        verifyNoInteractions(invoiceRecordService);
    }

    @Test
    void resultsAreHandedToTheRecordService() {
        assertTrue(receive("{\"messageId\":\"task-1\",\"tenantId\":\"1\"}", "[{\"code\":1}]"));
        verify(invoiceRecordService).receiveGoodsNotification(eq("task-1"), anyList());
    }

    @Test
    void businessFailuresAreDroppedOtherFailuresComeAgain() {
        doThrow(new BusinessException("找不到发票记录")).when(invoiceRecordService).receiveGoodsNotification(eq("task-1"), anyList());
        // A BusinessException is answered true and any other runtime failure false. The two task
        // ids keep the two stubs apart.
        assertTrue(receive("{\"messageId\":\"task-1\"}", "[{\"code\":1}]"));
        doThrow(new IllegalStateException("db down")).when(invoiceRecordService).receiveGoodsNotification(eq("task-2"), anyList());
        assertFalse(receive("{\"messageId\":\"task-2\"}", "[{\"code\":1}]"));
    }
}
