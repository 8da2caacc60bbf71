/*
 * Holds one invoice's header data as a plain bean: who sold and bought, the amounts, the signers,
 * verification progress and a list of line items. Amounts, tax rate and dates are kept as strings,
 * so any number or date parsing falls to the code that reads them. Every field starts as null, so
 * a field that is never set reads back as null rather than zero or empty.
 */
package com.calnelor.preposition.remote.model;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

@Data
public class InvoiceMainInfo {

    /** 发票ID*/
    private Long id = null;
    
    /** 发票类型*/
    private String invoiceType = null;

    /** 发票号码*/
    private String invoiceNo = null;

    /** 发票代码*/
    private String invoiceCode = null;

    /** 原始发票号码*/
    private String originInvoiceNo = null;

    /** 原始发票代码*/
    private String originInvoiceCode = null;

    /** 状态*/
    private Integer status = null;

    /** 金额（不含税）*/
    private String amountWithoutTax = null;

    /** 税额*/
    private String taxAmount = null;

    /** 总金额（含税）*/
    private String amountWithTax = null;

    /** 税率*/
    private String taxRate = null;

    /** 开票日期*/
    private String paperDrewDate = null;

    /** 购方名称*/
    private String purchaserName = null;

    /** 购方纳税人识别号*/
    private String purchaserTaxNo = null;

    /** 购方组织ID*/
    private Long purchaserGroupId = null;

    /** 销方名称*/
    private String sellerName = null;

    /** 销方纳税人识别号*/
    private String sellerTaxNo = null;

    /** 销方组织ID*/
    private Long sellerGroupId = null;

    /** 集团标志*/
    private String groupFlag = null;

    /** 特殊发票标志*/
    private Integer specialInvoiceFlag = null;

    /** 是否为货物清单发票*/
    private Integer saleListFlag = null;

    /** 购方地址*/
    private String purchaserAddress = null;

    /** 购方电话*/
    private String purchaserTel = null;

    /** 购方地址+电话*/
    private String purchaserAddrTel = null;

    /** 购方开户银行*/
    private String purchaserBankName = null;

    /** 购方开户账号*/
    private String purchaserBankAccount = null;

    /** 购方开户行+账号*/
    private String purchaserBankNameAccount = null;

    /** 销方地址*/
    private String sellerAddress = null;

    /** 销方电话*/
    private String sellerTel = null;

    /** 销方地址+电话*/
    private String sellerAddrTel = null;

    /** 销方开户银行*/
    private String sellerBankName = null;

    /** 销方开户账号*/
    private String sellerBankAccount = null;

    /** 销方开户行+账号*/
    private String sellerBankNameAccount = null;

    /** 收款人*/
    private String cashierName = null;

    /** 复核人*/
    private String checkerName = null;

    /** 开票人*/
    private String invoicerName = null;

    /** 发票文件URL*/
    private String pdfUrl = null;

    /** 购方客户号*/
    private String customerNo = null;

    /** 备注*/
    private String remark = null;

    /** 更新时间*/
    private String updateTime = null;

    /** 发票详情列表*/
    private List<InvoiceDetailInfo> details = null;

    /** 开票机号码*/
    private String machineCode = null;

    /** 校验码*/
    private String checkCode = null;

    /** 密文*/
    private String cipherText = null;

    /**
     * Because the field starts as null, a freshly built object returns null from its getter, not
     * one of the listed codes. Callers that switch on these codes need to handle null before
     * comparing, or an unboxing NullPointerException can follow.
     */
    @ApiModelProperty("验真状态 0-未查验(默认) 1-待查验 2-查验中 3-查验成功 4-查验失败")
    private Integer veriStatus = null;

    /** 验真请求时间*/
    @ApiModelProperty("验真请求时间")
    private String veriRequestTime = null;

    /** 验真成功时间*/
    @ApiModelProperty("验真成功时间")
    private String veriResponseTime = null;

    /** 验真人员名称*/
    private String veriUserName = null;

    /** 验真备注*/
    private String veriRemark = null;

}
