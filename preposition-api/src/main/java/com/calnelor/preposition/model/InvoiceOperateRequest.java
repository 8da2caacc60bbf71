/*
 * Carries one invoice's identifying and monetary fields, all as plain strings, with Lombok
 * generating accessors, equals, hashCode and toString; amounts and the issue date are not parsed
 * here.
 */
package com.calnelor.preposition.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@ApiModel("发票操作请求")
@Data
public class InvoiceOperateRequest {
    @ApiModelProperty("发票号码")
    private String invoiceNo;
    @ApiModelProperty("发票代码")
    private String invoiceCode;
    @ApiModelProperty("开票日期")
    private String paperDrewDate;
    @ApiModelProperty("校验码")
    private String checkCode;
    @ApiModelProperty("不含税金额")
    private String amount;
    @ApiModelProperty("含税金额")
    private String amountWithTax;
    @ApiModelProperty("原发票类型")
    private String originInvoiceType;

}
