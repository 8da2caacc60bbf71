/*
 * Request body for one batch: its requestId plus the list of items, of any element type.
 */
package com.calnelor.preposition.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

@ApiModel("同步请求")
@Data
public class SyncRequest<T> {
    @ApiModelProperty("请求ID（批次号）")
    private String requestId;
    @ApiModelProperty("数据")
    private List<T> data;
}
