/*
 * JPA entity holding one invoice import record per row: the invoice's identifying fields (number,
 * code, check code, amounts), its import status and failure details, and the tenant, batch and
 * task it belongs to. Lombok generates the accessors, and @FieldNameConstants adds a nested Fields
 * class of string constants that name each field.
 */
package com.calnelor.preposition.entity.common;

import com.calnelor.preposition.model.BaseEntity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.FieldNameConstants;

/**
 * Because callSuper is false, the generated equals and hashCode compare only the fields declared
 * here, id included, and ignore anything inherited from BaseEntity.
 */
@Data
@Entity
@EqualsAndHashCode(callSuper = false)
@FieldNameConstants
public class InvoiceRecord extends BaseEntity implements Serializable {


    /**
     * The database identity column assigns the id on insert, so it stays null until the record is
     * persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private Long tenantId;
    private String batchNo;
    /**
     * 发票导入状态
     */
    private Integer importStatus;
    /**
     * 发票导入失败原因
     */
    private String importFailureReason;
    /**
     * 失败类型
     */
    private Integer importFailureType;
    /**
     * 任务ID
     */
    private String taskId;
    /**
     * 发票号码
     */
    private String invoiceNo;
    /**
     * 发票代码
     */
    private String invoiceCode;
    /**
     * 开票日期
     */
    private String paperDrewDate;
    /**
     * 校验码
     */
    private String checkCode;
    /**
     * 不含税金额
     */
    private String amountWithoutTax;
    /**
     * 含税金额
     */
    private String amountWithTax;
    /**
     * 源发票类别
     */
    private String originInvoiceType;
    /**
     * 创建时间
     */
    private Date createTime;
    /**
     * 协同租户ID
     */
    private Long cooperatorTenantId;
    /**
     * 导入来源
     */
    private Integer importSource;
}
