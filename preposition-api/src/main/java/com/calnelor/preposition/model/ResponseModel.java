/*
 * Response envelope with code 1 for success and 0 for failure, a message and an optional result,
 * built only through the static factories.
 */
package com.calnelor.preposition.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@ApiModel("响应结果")
@Data
public class ResponseModel<T> {
    public static final Integer SUCCESS_CODE = 1;
    public static final Integer FAIL_CODE = 0;

    @ApiModelProperty("结果码 1-成功 0-失败")
    private Integer code;
    @ApiModelProperty("消息")
    private String message;
    @ApiModelProperty("结果")
    private T result;

    private static <T> ResponseModel<T> of(Integer code, String message, T result) {
        ResponseModel<T> model = new ResponseModel<>();
        model.setCode(code);
        model.setMessage(message);
        model.setResult(result);
        return model;
    }

    public static <T> ResponseModel<T> ok(String message) {
        return of(SUCCESS_CODE, message, null);
    }

    /**
     * With a String argument Java picks ok(String message) instead and leaves result null; this
     * overload serves other result types.
     */
    public static <T> ResponseModel<T> ok(T result) {
        return of(SUCCESS_CODE, "成功", result);
    }

    public static <T> ResponseModel<T> fail(String message) {
        return of(FAIL_CODE, message, null);
    }
}
