/*
 * Lists the import sources with integer codes 0 and 1 and descriptions; fromValue maps a stored
 * code back to its constant.
 */
package com.calnelor.preposition;

public enum ImportSourceEnum {

    CLOUD_KEY_USER(0, "中心用户"),
    CLOUD_COOPERATE_USER(1, "协同侧"),

    ;

    ImportSourceEnum(Integer value, String description) {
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

    /**
     * Scans values() in declaration order; equals compares the boxed Integers by value, so
     * fromValue(1) returns CLOUD_COOPERATE_USER.
     */
    public static ImportSourceEnum fromValue(Integer value) {
        for (ImportSourceEnum importSourceEnum : ImportSourceEnum.values()) {
            if (importSourceEnum.getValue().equals(value)) {
                return importSourceEnum;
            }
        }
        // Unknown codes, including null (equals(null) is false), end here with a RuntimeException
        // instead of returning null.
        throw new RuntimeException("错误的来源");
    }
}
