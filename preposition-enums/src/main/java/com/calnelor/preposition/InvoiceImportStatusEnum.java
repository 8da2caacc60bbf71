/*
 * Import status of an invoice record, compared by its Integer value: records start IMPORTING (0)
 * and end as IMPORTED (1) or FAIL_IMPORTED (2).
 */
package com.calnelor.preposition;

public enum InvoiceImportStatusEnum {

    IMPORTING(0, "导入中"),
    IMPORTED(1, "导入成功"),
    FAIL_IMPORTED(2, "导入失败"),

    ;

    InvoiceImportStatusEnum(Integer value, String description) {
        this.value = value;
        this.description = description;
    }

    private Integer value;
    private String description;

    public Integer getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }
}
