/*
 * Declares two HTTP endpoints under the prefix inherited from BaseApi. One is a POST that accepts
 * a batch of invoice entries wrapped in a SyncRequest. The other is a paged GET that lists invoice
 * import records. Both take tenantId from the {tenantId} path segment defined on the parent
 * interface.
 */
package com.calnelor.preposition.api;

import com.calnelor.preposition.model.InvoiceOperateRequest;
import com.calnelor.preposition.model.InvoiceRecordPage;
import com.calnelor.preposition.model.ResponseModel;
import com.calnelor.preposition.model.SyncRequest;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Api(value = "发票数据提交", description = "发票数据提交")
public interface InvoiceRecordApi extends BaseApi {

    @ApiOperation(value = "发票批量提交")
    @ApiResponses(value = @ApiResponse(code = 200, message = "结果"))
    @RequestMapping(method = RequestMethod.POST, path = "/invoice/action/submit")
    ResponseModel submitInvoice(@ApiParam(required = true, value = "租户id") @PathVariable("tenantId") Long tenantId,
                                      @ApiParam(required = true, value = "协同租户id")
                                      @RequestParam(value = "cooperatorTenantId", required = false) Long cooperatorTenantId,
                                      @ApiParam(required = true, value = "导入来源") @RequestParam("importSource") Integer importSource,
                                      @ApiParam(required = true, value = "请求体") @RequestBody SyncRequest<InvoiceOperateRequest> request);

    @ApiOperation(value = "发票导入记录查询")
    @ApiResponses(value = @ApiResponse(code = 200, message = "结果"))
    @RequestMapping(method = RequestMethod.GET, path = "/invoice/records")
    ResponseModel<InvoiceRecordPage> findInvoiceRecords(@ApiParam(required = true, value = "租户ID") @PathVariable("tenantId") Long tenantId,
                                                        @ApiParam(required = true, value = "开始时间")
                                                            @RequestParam(value = "startDate", required = false) String startDate,
                                                        @ApiParam(required = true, value = "结束时间")
                                                            @RequestParam(value = "endDate", required = false) String endDate,
                                                        @ApiParam(required = true, value = "导入状态")
                                                            @RequestParam(value = "importType", required = false) Integer importType,
                                                        @ApiParam(required = true, value = "导入状态") @RequestParam("pageNo") int pageNo,
                                                        @ApiParam(required = true, value = "导入状态") @RequestParam("pageSize") int pageSize);
}
