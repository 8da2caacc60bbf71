/*
 * One invoice line item as a Lombok data bean described for Swagger: goods name, spec, unit,
 * quantity, tax rate, unit price, and amounts without tax, of tax and with tax. All numeric values
 * except the zero-rate flag are Strings, so callers do any parsing and arithmetic.
 */
package com.calnelor.preposition.remote.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@ApiModel(value = "发票明细信息")
@Data
public class InvoiceDetailInfo {

    /**
     * 货物或应税劳务名称
     */
    @ApiModelProperty(value = "货物或应税劳务名称")
    private String cargoName = null;

    /**
     * 规格
     */
    @ApiModelProperty(value = "规格")
    private String itemSpec = null;

    /**
     * 商品单位
     */
    @ApiModelProperty(value = "商品单位")
    private String quantityUnit = null;

    /**
     * 商品数量
     */
    @ApiModelProperty(value = "商品数量")
    private String quantity = null;

    /**
     * 税率
     */
    @ApiModelProperty(value = "税率")
    private String taxRate = null;

    /**
     * 单价
     */
    @ApiModelProperty(value = "单价")
    private String unitPrice = null;

    /**
     * 不含税金额
     */
    @ApiModelProperty(value = "不含税金额")
    private String amountWithoutTax = null;

    /**
     * 税额
     */
    @ApiModelProperty(value = "税额")
    private String taxAmount = null;

    /**
     * 含税金额
     */
    @ApiModelProperty(value = "含税金额")
    private String amountWithTax = null;

    /**
     * Unlike the other fields this is an Integer, so null means unset while 0 is the documented
     * default non-zero-rate case.
     */
    @ApiModelProperty(value = "零税率标志 0-非0税率（默认）1-出口退税 2-免税 3-不征税 4-普通0税率")
    private Integer taxRateType = null;
}
