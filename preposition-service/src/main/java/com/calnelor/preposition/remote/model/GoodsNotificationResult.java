/*
 * A data holder for the per-record outcome of a goods notification. It holds a result code with
 * error and validation text, plus the seller goods, company, tax-code and cooperating-tenant
 * fields. Lombok @Data generates the getters, setters, equals, hashCode and toString, so the class
 * has no hand-written logic.
 */
package com.calnelor.preposition.remote.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;

@ApiModel("商品通知结果")
@Data
public class GoodsNotificationResult {
    /**
     * This is a boxed Integer, so it stays null when the value is absent from the input instead of
     * defaulting to 0, which would read as failure.
     */
    @ApiModelProperty("单条处理结果 1-成功 0-失败")
    private Integer code;

    /**
     * errorCode and errorMessage have no ApiModelProperty, so generated API docs list them without
     * a description.
     */
    private String errorCode;

    private String errorMessage;

    @ApiModelProperty("校验信息")
    private String validateMessage;

    @ApiModelProperty("销方商品id")
    private Long id;

    @ApiModelProperty("公司id")
    private Long companyId;

    @ApiModelProperty("公司名称")
    private String companyName;

    @ApiModelProperty("公司税号")
    private String companyTaxNo;

    @ApiModelProperty("商品编码")
    private String goodsNo;

    @ApiModelProperty("商品名称")
    private String goodsName;

    private String specification;

    private String quantityUnit;

    private BigDecimal unitPrice;

    private Integer zeroTax;

    private String taxCode;

    private String taxCodeName;

    private String taxCodeShortName;

    private String taxCodeVersion;

    private String itemTypeCode;

    private Integer splitCode;

    private Integer endFlag;

    private Integer taxPre;

    private String taxPreCon;

    /**
     * Like unitPrice, the rate is an exact BigDecimal, and its scale affects the generated equals.
     */
    private BigDecimal taxRate;

    @ApiModelProperty("协同租户id")
    private Long purchaserTenantId;

    @ApiModelProperty("协同租户名称")
    private String purchaserTenantName;

    /**
     * The coop fields hold the cooperating side's goods code and tax number, alongside the
     * seller's own goodsNo and companyTaxNo.
     */
    @ApiModelProperty("协同商品编码")
    private String coopGoodsNo;

    @ApiModelProperty("协同税号")
    private String coopCompanyTaxNo;

    @ApiModelProperty("数据类型，甲公司，乙公司等")
    private String dataType;

    @ApiModelProperty("消息Id")
    private String messageId;

}
