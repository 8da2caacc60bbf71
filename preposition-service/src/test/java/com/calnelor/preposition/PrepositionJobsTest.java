/*
 * End-to-end tests of the running service: invoices are submitted over HTTP, records are read back
 * through the repository and the records API, verify results are pushed through the janus stub at
 * localhost:8091, and goods messages pass through SQS queues. Asynchronous steps are checked by
 * polling, through StandIns, for printed stub lines or for database and queue state. Each test
 * instance draws its own tenantId, which scopes the URLs and repository queries, so tests sharing
 * one database and JVM do not see each other's records.
 */
package com.calnelor.preposition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnelor.apollo.client.netty.MCFactory;
import com.calnelor.apollo.client.utils.SealedMessageBuilder;
import com.calnelor.apollo.msg.SealedMessage;
import com.calnelor.preposition.entity.common.InvoiceRecord;
import com.calnelor.preposition.repository.mysql.InvoiceRecordRepository;
import com.calnelor.xplat.aws.sqs.SqsService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

import software.amazon.awssdk.services.sqs.SqsClient;
import software.amazon.awssdk.services.sqs.model.Message;
import software.amazon.awssdk.services.sqs.model.MessageAttributeValue;

/**
 * The jobs through the running service on MariaDB, with the stand-in servers of stubs/servers.
 */
@SpringBootTest(classes = PrepositionMainApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class PrepositionJobsTest {

    static {
        // Runs on class load, before Spring builds the application context, so the stub servers
        // and the captured console are ready first; later calls to start return at once.
        StandIns.start();
    }

    @Autowired
    private TestRestTemplate rest;
    @Autowired
    private InvoiceRecordRepository repository;
    @Autowired
    private SqsClient sqsClient;
    @Autowired
    private SqsService sqsService;

    /**
     * JUnit makes a new instance per test method, so each test gets a fresh tenant, keeping counts
     * such as total 3 exact despite older rows in the database.
     */
    private final long tenantId = ThreadLocalRandom.current().nextLong(1_000_000, 1_000_000_000);

    /**
     * Prefixes the tenant, e.g. tenant 123456789 and "/invoice/records?pageNo=1" give
     * "/123456789/preposition/v1/invoice/records?pageNo=1"; a null token sends no token header.
     */
    private ResponseEntity<String> call(HttpMethod method, String path, String token, Object body) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("Content-Type", "application/json");
        if (token != null) {
            headers.set("xforce-saas-token", token);
        }
        return rest.exchange("/" + tenantId + "/preposition/v1" + path, method, new HttpEntity<>(body, headers), String.class);
    }

    /**
     * Each code becomes one item with invoiceNo "1000000" plus its index, e.g. "10000000" and
     * "10000001", and a fixed date and amount, all in one batch whose requestId is "batch-" plus
     * the tenant.
     */
    private List<InvoiceRecord> submit(String... invoiceCodes) {
        List<Map<String, String>> data = new ArrayList<>();
        for (int i = 0; i < invoiceCodes.length; i++) {
            data.add(Map.of("invoiceNo", "1000000" + i, "invoiceCode", invoiceCodes[i], "paperDrewDate", "20240101", "amount", "100.00"));
        }
        // importSource=0 and cooperatorTenantId=2002 reappear later as CLOUD_KEY_USER on the
        // records and as coopTenantId 2002 on goods messages.
        ResponseEntity<String> response = call(HttpMethod.POST, "/invoice/action/submit?importSource=0&cooperatorTenantId=2002", "tok",
                Map.of("requestId", "batch-" + tenantId, "data", data));
        assertEquals(200, response.getStatusCodeValue(), response.getBody());
        // The records are read back from the database for this tenant, not from the HTTP response.
        return records();
    }

    private List<InvoiceRecord> records() {
        return repository.getList((root, builder) -> builder.equal(root.get(InvoiceRecord.Fields.tenantId), tenantId));
    }

    /**
     * Reads the database afresh on each call so polling sees updates; throws if no record has this
     * taskId.
     */
    private InvoiceRecord record(String taskId) {
        return repository.findByTaskId(taskId).get(0);
    }

    private JSONObject records(String query) {
        ResponseEntity<String> response = call(HttpMethod.GET, "/invoice/records?" + query, "tok", null);
        assertEquals(200, response.getStatusCodeValue(), response.getBody());
        // Unwraps the result field of the ResponseModel reply, which holds total and records.
        return JSON.parseObject(response.getBody()).getJSONObject("result");
    }

    /**
     * Hand-builds the JSON of a verifyResultBack message whose others.verifyInvoiceId names the
     * task and whose payload wraps a code 1 response around the given result, inserted raw, so it
     * must be valid JSON.
     */
    private void postJanus(String msgId, String taskId, String result) {
        String message = "{\"header\":{\"msgId\":\"" + msgId + "\",\"userId\":\"janus\",\"requestName\":\"verifyResultBack\","
                + "\"others\":{\"verifyInvoiceId\":\"" + taskId + "\"}},\"payload\":{\"obj\":{\"code\":1,\"message\":\"ok\",\"result\":" + result + "}}}";
        // The janus stub is expected to answer {"relayed":1}; any other reply fails the test at
        // once.
        assertEquals("{\"relayed\":1}", rest.postForObject("http://localhost:8091/janus", message, String.class));
    }

    @Test
    void submitSavesRecordsWithTaskIdsOrThePlatformsReason() {
        List<InvoiceRecord> records = submit("3100194130", "");
        assertEquals(2, records.size());
        // Database order is not fixed, so the record with a taskId is taken as the one sent for
        // verification and the other as the failed one.
        InvoiceRecord importing = records.get(0).getTaskId() != null ? records.get(0) : records.get(1);
        InvoiceRecord failed = records.get(0) == importing ? records.get(1) : records.get(0);
        assertEquals(InvoiceImportStatusEnum.IMPORTING.getValue(), importing.getImportStatus());
        assertEquals("batch-" + tenantId, importing.getBatchNo());
        assertEquals(2002L, importing.getCooperatorTenantId());
        assertEquals(ImportSourceEnum.CLOUD_KEY_USER.getValue(), importing.getImportSource());
        assertEquals(InvoiceImportStatusEnum.FAIL_IMPORTED.getValue(), failed.getImportStatus());
        assertEquals(ImportFailureTypeEnum.SEND_VERIFY_FAILURE.getValue(), failed.getImportFailureType());
        // The empty code makes sending for verification fail, so that record fails at once with
        // this reason and never gets a taskId.
        assertEquals("验真失败缺少invoiceCode", failed.getImportFailureReason());
        assertNull(failed.getTaskId());
    }

    @Test
    void recordsArePagedAndFiltered() {
        submit("3100194130", "", "3100194131");
        // Three records in pages of two: page 2 holds 3 − 2 = 1 record while total still counts
        // all 3.
        JSONObject page = records("pageNo=2&pageSize=2");
        assertEquals(3, page.getLongValue("total"));
        assertEquals(1, page.getJSONArray("records").size());
        // Only the empty-code record has failed, and the importType=2 filter is expected to count
        // just that one.
        assertEquals(1, records("pageNo=1&pageSize=10&importType=2").getLongValue("total"));
        // The wide range holds the rows just created and the year-2000 range none; the two end
        // dates exercise both DateUtil patterns.
        assertEquals(3, records("pageNo=1&pageSize=10&startDate=2000-01-01&endDate=2999-01-01 00:00:00").getLongValue("total"));
        assertEquals(0, records("pageNo=1&pageSize=10&startDate=2000-01-01&endDate=2000-01-02").getLongValue("total"));

        ResponseEntity<String> badDate = call(HttpMethod.GET, "/invoice/records?pageNo=1&pageSize=10&startDate=yesterday&endDate=today", "tok", null);
        // DateUtil cannot parse "yesterday", and the reply must be HTTP 400 with failure code 0.
        assertEquals(400, badDate.getStatusCodeValue());
        assertEquals(0, JSON.parseObject(badDate.getBody()).getIntValue("code"));
    }

    @Test
    void callsWithoutTheTokenAreRefused() {
        ResponseEntity<String> response = call(HttpMethod.GET, "/invoice/records?pageNo=1&pageSize=10", null, null);
        assertEquals(400, response.getStatusCodeValue());
        JSONObject body = JSON.parseObject(response.getBody());
        assertEquals(0, body.getIntValue("code"));
        // No token header is sent, so the service must refuse the call with this message.
        assertEquals("未能获取当前登录用户信息", body.getString("message"));
    }

    @Test
    void verifyResultsFailTheRecordOrSendItsGoodsRecords() {
        List<InvoiceRecord> records = submit("3100194130", "3100194131");
        // Either record may be the failing one: the first gets veriStatus 4, the second veriStatus
        // 3 with goods details.
        String failedTask = records.get(0).getTaskId();
        String goodTask = records.get(1).getTaskId();

        postJanus("fail-" + failedTask, failedTask, "{\"veriStatus\":4}");
        // Handling is asynchronous, so the test waits for the printed zt true receipt of this
        // msgId before reading the record.
        StandIns.awaitPrinted("request_receipt", "\"sourceMsgId\":\"fail-" + failedTask, "\"zt\":\"true\"");
        InvoiceRecord failed = record(failedTask);
        assertEquals(InvoiceImportStatusEnum.FAIL_IMPORTED.getValue(), failed.getImportStatus());
        assertEquals(ImportFailureTypeEnum.VERIFY_RESULT_FAILURE.getValue(), failed.getImportFailureType());

        postJanus("good-" + goodTask, goodTask, "{\"veriStatus\":3,\"purchaserGroupId\":1001,\"purchaserTaxNo\":\"91310000TAX\","
                + "\"details\":[{\"cargoName\":\"*电子计算机*笔记本电脑\",\"itemSpec\":\"X1\",\"quantityUnit\":\"台\",\"taxRate\":\"0.13\",\"unitPrice\":\"100\"}]}");
        StandIns.awaitPrinted("request_receipt", "\"sourceMsgId\":\"good-" + goodTask, "\"zt\":\"true\"");
        String queueUrl = sqsService.queueUrl("goods-manager-import-cooperator-sell");
        // One-element array so the polling lambda can hand the matching message out.
        Message[] sent = new Message[1];
        StandIns.await(() -> {
            // The queue may hold other tests' messages, so only the one whose messageId attribute
            // equals this taskId is kept; up to 10 are read per poll.
            sqsClient.receiveMessage(b -> b.queueUrl(queueUrl).messageAttributeNames("All").maxNumberOfMessages(10)).messages().stream()
                    .filter(m -> goodTask.equals(m.messageAttributes().get("messageId").stringValue())).forEach(m -> sent[0] = m);
            return sent[0] != null;
        });
        assertEquals("true", sent[0].messageAttributes().get("isCover").stringValue());
        assertEquals("1001", sent[0].messageAttributes().get("tenantId").stringValue());
        JSONObject goods = JSON.parseArray(sent[0].body()).getJSONObject(0);
        assertEquals("笔记本电脑", goods.getString("goodsName"));
        assertEquals("电子计算机", goods.getString("taxShortName"));
        assertEquals(2002L, goods.getLongValue("coopTenantId"));
        // Sending the goods does not finish the import; the record stays IMPORTING until a goods
        // result arrives.
        assertEquals(InvoiceImportStatusEnum.IMPORTING.getValue(), record(goodTask).getImportStatus());
    }

    @Test
    void janusReceiptsTellRetryAndThrownListeners() {
        // A result for a task id with no record is expected to be refused with a zt false receipt.
        postJanus("early-" + tenantId, "unknown-" + tenantId, "{\"veriStatus\":3}");
        StandIns.awaitPrinted("request_receipt", "\"sourceMsgId\":\"early-" + tenantId, "\"zt\":\"false\"");

        // getInstance returns a factory already made in this JVM if there is one, ignoring these
        // arguments, so the throwing listener joins the client in use; it is never removed and
        // also sees every later message.
        MCFactory.getInstance("preposition", "localhost", 9100).registerListener(message -> {
            throw new IllegalStateException("listener failed on " + message.getHeader().getMsgId());
        });
        postJanus("thrown-" + tenantId, "", "{}");
        // The thrown exception's text is expected in a clientLogUpload line marked zt false.
        StandIns.awaitPrinted("clientLogUpload", "listener failed on thrown-" + tenantId, "\"zt\":\"false\"");
    }

    @Test
    void receiptsAreBuiltForMessagesButNotForReceipts() {
        SealedMessage source = new SealedMessage(new SealedMessage.Header("janus", "verifyResultBack", Collections.emptyMap()),
                new SealedMessage.Payload("x"));
        // A receipt names its source: the service's own userId, the request_receipt request name,
        // and in others the source msgId, zt, source request name and, as a JSON array, the source
        // sender.
        SealedMessage receipt = SealedMessageBuilder.buildReceiptMessage(source, false, "处理失败");
        assertEquals("preposition", receipt.getHeader().getUserId());
        assertEquals("request_receipt", receipt.getHeader().getRequestName());
        Map<String, String> others = receipt.getHeader().getOthers();
        assertEquals(source.getHeader().getMsgId(), others.get("sourceMsgId"));
        assertEquals("false", others.get("zt"));
        assertEquals("verifyResultBack", others.get("sourceRequestName"));
        assertEquals("[\"janus\"]", others.get("others_destinations"));
        // A receipt for a receipt is null, which NettyTCPClient.dispatch checks before sending.
        assertNull(SealedMessageBuilder.buildReceiptMessage(receipt, true, "ok"));
    }

    @Test
    void goodsResultsMarkTheRecordImportedOrFailed() {
        List<InvoiceRecord> records = submit("3100194130", "3100194131");
        String allGood = records.get(0).getTaskId();
        String oneFailed = records.get(1).getTaskId();
        String queueUrl = sqsService.queueUrl("goods-manager-notify-result");
        for (String taskId : List.of(allGood, oneFailed)) {
            // Each element is one goods item's outcome: all codes 1 mark the record IMPORTED, a
            // single 0 marks it FAIL_IMPORTED.
            String body = taskId.equals(allGood) ? "[{\"code\":1},{\"code\":1}]" : "[{\"code\":1},{\"code\":0}]";
            sqsClient.sendMessage(b -> b.queueUrl(queueUrl).messageBody(body)
                    .messageAttributes(Map.of("messageId", MessageAttributeValue.builder().dataType("String").stringValue(taskId).build())));
        }
        // Waits until both records have left IMPORTING, whatever their final states, then checks
        // each.
        StandIns.await(() -> !InvoiceImportStatusEnum.IMPORTING.getValue().equals(record(allGood).getImportStatus())
                && !InvoiceImportStatusEnum.IMPORTING.getValue().equals(record(oneFailed).getImportStatus()));
        assertEquals(InvoiceImportStatusEnum.IMPORTED.getValue(), record(allGood).getImportStatus());
        InvoiceRecord failed = record(oneFailed);
        assertEquals(InvoiceImportStatusEnum.FAIL_IMPORTED.getValue(), failed.getImportStatus());
        assertEquals(ImportFailureTypeEnum.GOODS_RESULT_FAILURE.getValue(), failed.getImportFailureType());
        assertTrue(failed.getImportFailureReason().contains("商品处理失败"));
    }

    @Test
    void apiDocsListBothEndpoints() {
        // The Swagger v2 document must list the submit path with POST and the records path with
        // GET.
        JSONObject paths = JSON.parseObject(rest.getForObject("/v2/api-docs", String.class)).getJSONObject("paths");
        assertNotNull(paths.getJSONObject("/{tenantId}/preposition/v1/invoice/action/submit").getJSONObject("post"));
        assertNotNull(paths.getJSONObject("/{tenantId}/preposition/v1/invoice/records").getJSONObject("get"));
    }
}
