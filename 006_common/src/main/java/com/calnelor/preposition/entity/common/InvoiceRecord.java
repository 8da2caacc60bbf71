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

@Data
@Entity
@EqualsAndHashCode(callSuper = false)
public class InvoiceRecord extends BaseEntity implements Serializable {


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

    public static final class Fields {
        private Fields() {
        }

        public static final String importSource = "importSource";
        public static final String cooperatorTenantId = "cooperatorTenantId";
        public static final String createTime = "createTime";
        public static final String originInvoiceType = "originInvoiceType";
        public static final String amountWithTax = "amountWithTax";
        public static final String amountWithoutTax = "amountWithoutTax";
        public static final String checkCode = "checkCode";
        public static final String paperDrewDate = "paperDrewDate";
        public static final String invoiceCode = "invoiceCode";
        public static final String invoiceNo = "invoiceNo";
        public static final String taskId = "taskId";
        public static final String importFailureType = "importFailureType";
        public static final String importFailureReason = "importFailureReason";
        public static final String importStatus = "importStatus";
        public static final String batchNo = "batchNo";
        public static final String tenantId = "tenantId";
        public static final String id = "id";
    }
}
