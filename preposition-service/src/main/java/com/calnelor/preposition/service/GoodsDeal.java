/*
 * Contract for building goods import records from a verified invoice; HandleFactory selects the
 * implementation by import source.
 */
package com.calnelor.preposition.service;

import com.calnelor.preposition.remote.model.GoodsImportRecord;
import com.calnelor.preposition.remote.model.InvoiceDetailInfo;
import com.calnelor.preposition.remote.model.InvoiceMainInfo;

import java.util.List;

/**
 * 商品入库
 */
public interface GoodsDeal {

    List<GoodsImportRecord> assembleGoods(Long cooperatorTenantId, InvoiceMainInfo main,
                                          List<InvoiceDetailInfo> details);
}
