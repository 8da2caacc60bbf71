/*
 * Holds one row of a batch goods-processing operation as a plain data object with no logic of its
 * own. The first group of fields describes a company's goods item: its identity, unit, pricing and
 * tax-code details. The coop-prefixed group holds a second party's item with a largely parallel
 * shape. Swagger annotations label each field for API documentation.
 */
package com.calnelor.preposition.remote.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * Lombok generates getters, setters, toString, and equals/hashCode over every field, including
 * goodsId, plus a no-argument constructor because no field is final.
 */
@Data
@ApiModel("商品批量处理数据")
public class GoodsImportRecord {

    /**
     * Boxed Long and Integer fields stay null until set, unlike goodsId.
     */
    @ApiModelProperty("tenantId")
    private Long tenantId;

    @ApiModelProperty("公司id")
    private Long companyId;

    @ApiModelProperty("税号")
    private String companyTaxNo;

    @ApiModelProperty("公司名称")
    private String companyName;

    @ApiModelProperty("商品编号")
    private String goodsNo;

    @ApiModelProperty("商品名称")
    private String goodsName;

    @ApiModelProperty("规格")
    private String specification;

    @ApiModelProperty("单位")
    private String quantityUnit;

    @ApiModelProperty("计价方式")
    private Integer priceMethod;

    /**
     * Price and tax rate are kept as text, and nothing here parses or checks them, so any string,
     * including an empty one, passes through unchanged.
     */
    @ApiModelProperty("单价")
    private String unitPrice;

    @ApiModelProperty("商品分类")
    private String goodsClassification;

    @ApiModelProperty("商品分类详情")
    private String goodsClassificationDetail;

    @ApiModelProperty("税转代码")
    private String conversionCode;

    @ApiModelProperty("税编")
    private String taxCode;

    @ApiModelProperty("税编名称")
    private String taxName;

    @ApiModelProperty("税编简称")
    private String taxShortName;

    @ApiModelProperty("税率")
    private String taxRate;

    @ApiModelProperty("是否享受优惠政策")
    private Integer taxPre;

    @ApiModelProperty("优惠政策内容")
    private String taxPreCon;

    @ApiModelProperty("零税率标志")
    private String zeroTax;

    @ApiModelProperty("是否为默认税编")
    private Integer isDefaultTaxCode;

    @ApiModelProperty("协同商品类型")
    private Integer coopGoodsType;

    /**
     * The coop block mirrors the goods fields but has no classification, conversion code or
     * default-tax-code flag.
     */
    @ApiModelProperty("协同租户id")
    private Long coopTenantId;

    @ApiModelProperty("协同租户名称")
    private String coopTenantName;

    @ApiModelProperty("协同租户代码")
    private String coopTenantCode;

    @ApiModelProperty("协同公司代码")
    private String coopCompanyCode;

    @ApiModelProperty("协同公司名称")
    private String coopCompanyName;

    @ApiModelProperty("协同公司税号")
    private String coopCompanyTaxNo;

    @ApiModelProperty("协同商品编号")
    private String coopGoodsNo;

    @ApiModelProperty("协同商品名称")
    private String coopGoodsName;

    @ApiModelProperty("协同商品规格")
    private String coopSpecification;

    @ApiModelProperty("协同商品单位")
    private String coopQuantityUnit;

    @ApiModelProperty("协同商品计价方式")
    private Integer coopPriceMethod;

    @ApiModelProperty("协同商品单价")
    private String coopUnitPrice;

    @ApiModelProperty("协同商品税编")
    private String coopTaxCode;

    @ApiModelProperty("协同商品税编名称")
    private String coopTaxName;

    @ApiModelProperty("协同商品税编简称")
    private String coopTaxShortName;

    @ApiModelProperty("协同商品税率")
    private String coopTaxRate;

    @ApiModelProperty("协同商品是否享受优惠政策")
    private Integer coopTaxPre;

    @ApiModelProperty("协同商品优惠政策内容")
    private String coopTaxPreCon;

    @ApiModelProperty("协同商品零税率标志")
    private String coopZeroTax;

    /**
     * Defaults to 0 rather than null, so an unset id still reads as 0L and counts as 0 in
     * equals/hashCode.
     */
    private Long goodsId = 0L;
}
