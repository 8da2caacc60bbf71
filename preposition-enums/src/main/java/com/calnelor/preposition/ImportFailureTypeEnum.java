/*
 * Defines the import failure kinds, each with a numeric code, a description and a text label that
 * are set once by the constructor and read through getters.
 */
package com.calnelor.preposition;

public enum ImportFailureTypeEnum {
    SEND_VERIFY_FAILURE(1, "发起验真失败","验真失败"),
    /**
     * The text label is empty here and for GOODS_RESULT_FAILURE, so only SEND_VERIFY_FAILURE has a
     * non-empty one.
     */
    VERIFY_RESULT_FAILURE(2, "验真结果失败",""),
    GOODS_RESULT_FAILURE(10,"商品结果失败",""),
    ;

    ImportFailureTypeEnum(Integer value, String description,String text) {
        this.value = value;
        this.description = description;
        this.text = text;
    }

    private Integer value;
    private String description;

    private String text;

    public Integer getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }

    public String getText() {
        return text;
    }
}
