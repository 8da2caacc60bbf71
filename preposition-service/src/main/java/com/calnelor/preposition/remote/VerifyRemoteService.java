/*
 * Posts an invoice verification request to a gateway endpoint over HTTP and returns the parsed
 * response body. The call first sets a fixed verify property on the caller's request. It then
 * serializes the request with fastjson and sends it as JSON with the current user's token in a
 * custom header. The full URL is built from the configured domain and a constant path.
 */
package com.calnelor.preposition.remote;

import com.alibaba.fastjson.JSON;
import com.calnelor.preposition.remote.model.RemoteResponse;
import com.calnelor.preposition.remote.model.VerifyRequest;
import com.calnelor.preposition.util.AuthUserUtil;

import kong.unirest.GenericType;
import kong.unirest.HttpResponse;
import kong.unirest.JsonNode;
import kong.unirest.Unirest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class VerifyRemoteService {

    private static final Logger log = LoggerFactory.getLogger(VerifyRemoteService.class);

    /**
     * 验证类型，传 "invoiceImportVerify2Goods"
     */
    public static final String VERIFY_PROPERTY = "invoiceImportVerify2Goods";

    /**
     * 网关域名
     */
    @Value("${tower.domain}")
    private String gatewayDomain;

    /**
     * verifyPath.
     */
    public static final String sendVerifyRequestPath = "open/api/v1/purchaser/invoiceVerify/upload";

    public RemoteResponse<String> sendInvoiceVerify(final Long tenantId, final VerifyRequest request) {
        // Any verify property the caller set is overwritten, and the passed request object is
        // changed in place.
        request.setVerifyProperty(VERIFY_PROPERTY);

        // 全路径
        String url = gatewayDomain + sendVerifyRequestPath;

        // The log line runs before the request is sent, so it shows the URL and payload even when
        // the call then fails.
        log.info("sendInvoiceVerify, url = {},tenantId = {} request = {}", url, tenantId, request);
        String json = JSON.toJSONString(request);

        // The JSON string is wrapped in a JsonNode so Unirest sends it as a JSON body, which
        // agrees with the explicit Content-Type header.
        JsonNode jsonNode = new JsonNode(json);

        // The anonymous GenericType subclass keeps the generic argument at runtime so Unirest can
        // map the body to RemoteResponse<String>. The HTTP status is not inspected here.
        HttpResponse<RemoteResponse<String>> response =
                Unirest.post(url).header("xforce-saas-token", AuthUserUtil.getToken())
                        .header("Content-Type", "application/json").body(jsonNode)
                        .asObject(new GenericType<RemoteResponse<String>>() {
                        });

        return response.getBody();
    }
}
