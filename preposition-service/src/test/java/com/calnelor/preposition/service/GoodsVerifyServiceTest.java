/*
 * Drives GoodsVerifyService's handling of a verification result, with the repository and goods
 * client mocked and a real HandleFactory spied, which @InjectMocks puts into the service. The task
 * id travels in the verifyInvoiceId header and is looked up with findByTaskId. The tests pin which
 * lookups are refused, that a failed verification only marks the record, and that verified detail
 * lines reach handleGoodsInfo as goods records.
 */
package com.calnelor.preposition.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyList;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.calnelor.preposition.ImportFailureTypeEnum;
import com.calnelor.preposition.ImportSourceEnum;
import com.calnelor.preposition.InvoiceImportStatusEnum;
import com.calnelor.preposition.entity.common.InvoiceRecord;
import com.calnelor.preposition.exception.BusinessRetryException;
import com.calnelor.preposition.exception.ParamException;
import com.calnelor.preposition.remote.GoodsRemoteService;
import com.calnelor.preposition.remote.model.GoodsImportRecord;
import com.calnelor.preposition.remote.model.InvoiceMainInfo;
import com.calnelor.preposition.repository.mysql.InvoiceRecordRepository;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.mockito.ArgumentCaptor;
import org.mockito.InjectMocks;
import org.mockito.Mock;
import org.mockito.Spy;
import org.mockito.junit.jupiter.MockitoExtension;
import org.springframework.test.util.ReflectionTestUtils;

@ExtendWith(MockitoExtension.class)
class GoodsVerifyServiceTest {

    @Mock
    private GoodsRemoteService goodsRemoteService;
    @Mock
    private InvoiceRecordRepository invoiceRecordRepository;
    @Spy
    private HandleFactory handleFactory = new HandleFactory();
    @InjectMocks
    private GoodsVerifyService service;

    private final Map<String, String> headers = Map.of("verifyInvoiceId", "task-1");

    /**
     * Stubs the lookup of task-1 to exactly one record that is still importing. MockitoExtension's
     * strict stubbing fails any test that calls this and never reaches findByTaskId.
     */
    private InvoiceRecord stored(Integer importSource) {
        InvoiceRecord record = new InvoiceRecord();
        record.setTaskId("task-1");
        record.setImportSource(importSource);
        record.setCooperatorTenantId(2002L);
        record.setImportStatus(InvoiceImportStatusEnum.IMPORTING.getValue());
        when(invoiceRecordRepository.findByTaskId("task-1")).thenReturn(List.of(record));
        return record;
    }

    private static InvoiceMainInfo result(Integer veriStatus) {
        InvoiceMainInfo result = GoodsAssemblyTest.main();
        result.setVeriStatus(veriStatus);
        return result;
    }

    @Test
    void resultsThatCannotBeMatchedAreRefused() {
        // Without the header the call is refused with ParamException. With the header, the
        // unstubbed mock answers an empty list, which is expected to give BusinessRetryException,
        // while two records for one task give ParamException.
        assertThrows(ParamException.class, () -> service.handleInvoiceVerifyResult(Collections.emptyMap(), result(3)));
        assertThrows(BusinessRetryException.class, () -> service.handleInvoiceVerifyResult(headers, result(3)));
        when(invoiceRecordRepository.findByTaskId("task-1")).thenReturn(List.of(new InvoiceRecord(), new InvoiceRecord()));
        assertThrows(ParamException.class, () -> service.handleInvoiceVerifyResult(headers, result(3)));
    }

    @Test
    void failedVerificationFailsTheRecord() {
        InvoiceRecord record = stored(0);
        // Verification status 4 is expected to save the same record as FAIL_IMPORTED with the
        // verify-result failure type and never call the goods client.
        service.handleInvoiceVerifyResult(headers, result(4));
        verify(invoiceRecordRepository).save(record);
        assertEquals(InvoiceImportStatusEnum.FAIL_IMPORTED.getValue(), record.getImportStatus());
        assertEquals(ImportFailureTypeEnum.VERIFY_RESULT_FAILURE.getValue(), record.getImportFailureType());
        verify(goodsRemoteService, never()).handleGoodsInfo(any(), any(), anyList());
    }

    @Test
    void resultWithoutDetailsIsRefused() {
        stored(0);
        // Status 3 with no detail lines is refused.
        assertThrows(ParamException.class, () -> service.handleInvoiceVerifyResult(headers, result(3)));
    }

    @Test
    void verifiedLinesGoToTheGoodsManagerByImportSource() {
        stored(ImportSourceEnum.CLOUD_COOPERATE_USER.getValue());
        // Only the major service is set on the factory, because this import source is expected to
        // choose it; the cooperator field stays null.
        ReflectionTestUtils.setField(handleFactory, "majorHandleService", new MajorHandleService());
        InvoiceMainInfo result = result(3);
        result.setDetails(List.of(GoodsAssemblyTest.detail("*电子计算机*笔记本电脑")));
        service.handleInvoiceVerifyResult(headers, result);
        @SuppressWarnings("unchecked")
        ArgumentCaptor<List<GoodsImportRecord>> goods = ArgumentCaptor.forClass(List.class);
        // The goods client's first two arguments are expected to be the purchaser group id 1001
        // from the shared main fixture and the task id. The missing cooperator tenant id confirms
        // that the major service assembled the list.
        verify(goodsRemoteService).handleGoodsInfo(eq(1001L), eq("task-1"), goods.capture());
        assertEquals("笔记本电脑", goods.getValue().get(0).getGoodsName());
        assertNull(goods.getValue().get(0).getCoopTenantId());
    }
}
