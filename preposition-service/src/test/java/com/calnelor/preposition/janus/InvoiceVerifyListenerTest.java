/*
 * Mockito tests of InvoiceVerifyListener's answer to janus: true means the message is settled and
 * not resent, false that it will be sent again. Handled results, a missing header or payload, and
 * ParamException give true; BusinessRetryException and an unparseable payload give false.
 */
package com.calnelor.preposition.janus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyMap;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.verify;

import com.calnelor.apollo.msg.SealedMessage;
import com.calnelor.preposition.exception.BusinessRetryException;
import com.calnelor.preposition.exception.ParamException;
import com.calnelor.preposition.remote.model.InvoiceMainInfo;
import com.calnelor.preposition.service.GoodsVerifyService;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.mockito.ArgumentCaptor;
import org.mockito.InjectMocks;
import org.mockito.Mock;
import org.mockito.junit.jupiter.MockitoExtension;

@ExtendWith(MockitoExtension.class)
class InvoiceVerifyListenerTest {

    @Mock
    private GoodsVerifyService goodsVerifyService;
    @InjectMocks
    private InvoiceVerifyListener listener;

    /**
     * Payload as a JSON string: a code 1 response whose result the listener turns into an
     * InvoiceMainInfo, e.g. invoiceNo 12345678.
     */
    private static final String RESULT = "{\"code\":1,\"result\":{\"veriStatus\":3,\"invoiceNo\":\"12345678\"}}";

    private static SealedMessage message(Object payload) {
        // A null payload argument leaves the message with no Payload at all.
        return new SealedMessage(new SealedMessage.Header("janus", "verifyResultBack", Map.of("verifyInvoiceId", "task-1")),
                payload == null ? null : new SealedMessage.Payload(payload));
    }

    @Test
    void verifyResultIsHandedOn() {
        assertTrue(listener.onMessage(message(RESULT)));
        ArgumentCaptor<InvoiceMainInfo> result = ArgumentCaptor.forClass(InvoiceMainInfo.class);
        // The header's others map is handed to the service unchanged, alongside the parsed result.
        verify(goodsVerifyService).handleInvoiceVerifyResult(eq(Map.of("verifyInvoiceId", "task-1")), result.capture());
        assertEquals("12345678", result.getValue().getInvoiceNo());
    }

    @Test
    void badMessagesAreNotSentAgain() {
        assertTrue(listener.onMessage(new SealedMessage(null, new SealedMessage.Payload(RESULT))));
        assertTrue(listener.onMessage(message(null)));
        // Stubbed only here, so the two messages above are judged before the service throws.
        doThrow(new ParamException("重复下发结果")).when(goodsVerifyService).handleInvoiceVerifyResult(anyMap(), any());
        assertTrue(listener.onMessage(message(RESULT)));
    }

    @Test
    void retryAndUnexpectedFailuresAreSentAgain() {
        doThrow(new BusinessRetryException("结果下发过快")).when(goodsVerifyService).handleInvoiceVerifyResult(anyMap(), any());
        assertFalse(listener.onMessage(message(RESULT)));
        // A payload that is not JSON is also expected to be resent.
        assertFalse(listener.onMessage(message("not json")));
    }
}
