/*
 * Turns each verified invoice detail line into one goods import record for the purchaser tenant
 * and tax number, and also records the cooperator tenant and a cooperator goods number. CommonUtil
 * splits each cargo name into a tax short name and a goods name. Those two values, with tax rate,
 * unit price, spec and unit, feed the generated goods numbers. HandleFactory returns this
 * implementation for the CLOUD_KEY_USER import source.
 */
package com.calnelor.preposition.service;

import com.calnelor.preposition.exception.ParamException;
import com.calnelor.preposition.remote.model.GoodsImportRecord;
import com.calnelor.preposition.remote.model.InvoiceDetailInfo;
import com.calnelor.preposition.remote.model.InvoiceMainInfo;
import com.calnelor.preposition.util.CommonUtil;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Service;

@Service
public class CooperatorHandleService implements GoodsDeal {

    @Override
    public List<GoodsImportRecord> assembleGoods(Long cooperatorTenantId, InvoiceMainInfo main, List<InvoiceDetailInfo> details) {
        // One record per detail, in input order. An empty details list gives an empty result, and
        // any cargo name that cannot be split aborts the whole batch with ParamException.
        return details.stream().map(e -> {
            List<String> taxShortNameAndGoodsNameString = CommonUtil.splitCargoName(e.getCargoName());
            if (CollectionUtils.isEmpty(taxShortNameAndGoodsNameString)) {
                throw new ParamException("货物名称不符合规范");
            }
            // The split result holds the tax short name at index 0 and the goods name at index 1.
            String taxShortName = taxShortNameAndGoodsNameString.get(0);
            String goodsName = taxShortNameAndGoodsNameString.get(1);
            GoodsImportRecord goodsImportRecord = new GoodsImportRecord();
            goodsImportRecord.setTenantId(main.getPurchaserGroupId());
            goodsImportRecord.setCompanyTaxNo(main.getPurchaserTaxNo());
            goodsImportRecord.setCoopTenantId(cooperatorTenantId);
            goodsImportRecord.setGoodsNo(CommonUtil.buildGoodsNo(goodsName, taxShortName, e.getTaxRate(), e.getUnitPrice(), e.getItemSpec(),
                    e.getQuantityUnit()));
            // The cooperator goods number is built from exactly the same inputs as goodsNo, so
            // both fields receive the same value.
            goodsImportRecord.setCoopGoodsNo(CommonUtil.buildGoodsNo(goodsName, taxShortName, e.getTaxRate(), e.getUnitPrice(), e.getItemSpec(),
                    e.getQuantityUnit()));
            goodsImportRecord.setGoodsName(goodsName);
            goodsImportRecord.setSpecification(e.getItemSpec());
            goodsImportRecord.setQuantityUnit(e.getQuantityUnit());
            goodsImportRecord.setPriceMethod(0);
            goodsImportRecord.setTaxShortName(taxShortName);
            // A missing tax rate type is stored as an empty string rather than null.
            goodsImportRecord.setZeroTax(e.getTaxRateType() == null ? "" : e.getTaxRateType().toString());
            goodsImportRecord.setTaxRate(e.getTaxRate());
            return goodsImportRecord;
        }).collect(Collectors.toList());
    }
}
