/*
 * One page of import records with the count of all matches; total 3, page 2 of size 2 holds one.
 */
package com.calnelor.preposition.model;

import com.calnelor.preposition.entity.common.InvoiceRecord;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

@ApiModel("发票导入记录分页")
@Data
public class InvoiceRecordPage {
    @ApiModelProperty("总数")
    private long total;
    @ApiModelProperty("记录")
    private List<InvoiceRecord> records;
}
