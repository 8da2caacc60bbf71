/*
 * Pins how InvoiceRecordService settles an invoice record from the goods manager's per-line
 * results, with the repository mocked. The task's single record becomes IMPORTED when each line
 * has code 1. It becomes FAIL_IMPORTED with the goods-result failure type when a line has code 0.
 */
package com.calnelor.preposition.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.calnelor.preposition.ImportFailureTypeEnum;
import com.calnelor.preposition.InvoiceImportStatusEnum;
import com.calnelor.preposition.entity.common.InvoiceRecord;
import com.calnelor.preposition.exception.BusinessException;
import com.calnelor.preposition.remote.model.GoodsNotificationResult;
import com.calnelor.preposition.repository.mysql.InvoiceRecordRepository;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.mockito.InjectMocks;
import org.mockito.Mock;
import org.mockito.junit.jupiter.MockitoExtension;

@ExtendWith(MockitoExtension.class)
class InvoiceRecordServiceTest {

    @Mock
    private InvoiceRecordRepository invoiceRecordRepository;
    @InjectMocks
    private InvoiceRecordService service;

    private static GoodsNotificationResult line(int code) {
        GoodsNotificationResult line = new GoodsNotificationResult();
        line.setCode(code);
        return line;
    }

    /**
     * Returns the bare record that the lookup of task-1 yields, so the test can read the fields
     * the service sets on it.
     */
    private InvoiceRecord stored() {
        InvoiceRecord record = new InvoiceRecord();
        when(invoiceRecordRepository.findByTaskId("task-1")).thenReturn(List.of(record));
        return record;
    }

    @Test
    void allLinesImportedMarksTheRecordImported() {
        InvoiceRecord record = stored();
        service.receiveGoodsNotification("task-1", List.of(line(1), line(1)));
        verify(invoiceRecordRepository).save(record);
        assertEquals(InvoiceImportStatusEnum.IMPORTED.getValue(), record.getImportStatus());
    }

    @Test
    void oneFailedLineFailsTheRecord() {
        InvoiceRecord record = stored();
        // A single code-0 line after a code-1 line fails the whole record and sets a fixed failure
        // reason.
        service.receiveGoodsNotification("task-1", List.of(line(1), line(0)));
        assertEquals(InvoiceImportStatusEnum.FAIL_IMPORTED.getValue(), record.getImportStatus());
        assertEquals(ImportFailureTypeEnum.GOODS_RESULT_FAILURE.getValue(), record.getImportFailureType());
        assertEquals("商品处理失败", record.getImportFailureReason());
    }

    @Test
    void unknownOrDuplicateTasksAreRefused() {
        // For an unknown task the unstubbed mock answers an empty list. Two records for one task
        // are refused too, and both cases give BusinessException.
        assertThrows(BusinessException.class, () -> service.receiveGoodsNotification("task-1", List.of(line(1))));
        when(invoiceRecordRepository.findByTaskId("task-1")).thenReturn(List.of(new InvoiceRecord(), new InvoiceRecord()));
        assertThrows(BusinessException.class, () -> service.receiveGoodsNotification("task-1", List.of(line(1))));
    }
}
