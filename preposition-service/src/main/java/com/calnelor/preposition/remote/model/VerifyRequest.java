/*
 * Carries the inputs for starting an invoice authenticity check as a Lombok data bean. Per the
 * annotations, checkCode and amountWithoutTax are required only for some invoice types, and
 * nothing here validates them.
 */
package com.calnelor.preposition.remote.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;

@Data
@ApiModel(value = "发起验真请求")
public class VerifyRequest {

    @ApiModelProperty("发票代码(必填，长度：10位或者12位)")
    private String invoiceNo;

    @ApiModelProperty("发票号码(必填，长度：8位)")
    private String invoiceCode;

    @ApiModelProperty("开票日期(必填，格式:20190101)")
    private String paperDrewDate;

    @ApiModelProperty("校验码(增值税普票要必填，后6位；区块链发票必填，全部5位)")
    private String checkCode;

    /**
     * BigDecimal keeps this amount exact, unlike the String amounts in InvoiceDetailInfo.
     */
    @ApiModelProperty("不含税金额(增值税专票要必填, 区块链发票必填)")
    private BigDecimal amountWithoutTax;

    @ApiModelProperty("购方纳税人识别号(非必填)")
    private String purchaserTaxNo;//纳税人税号

    @ApiModelProperty("验真人姓名（非必填）")
    private String veriUserName;//参与人员姓名

    @ApiModelProperty("文件Base64")
    private String fileEncode;

    @ApiModelProperty("验真扩展属性（外部自己定义）验真结果下发的时候会放入消息头里")
    private String verifyProperty;

}
