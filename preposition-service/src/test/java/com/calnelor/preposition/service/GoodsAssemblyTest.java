/*
 * Pins how the cooperator and major handle services turn a verified invoice's main record and
 * detail lines into goods import records, and which of the two HandleFactory picks for an import
 * source. GoodsVerifyServiceTest reuses the main() and detail() fixtures, so changing their values
 * moves expected strings in both files.
 */
package com.calnelor.preposition.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.calnelor.preposition.ImportSourceEnum;
import com.calnelor.preposition.exception.ParamException;
import com.calnelor.preposition.remote.model.GoodsImportRecord;
import com.calnelor.preposition.remote.model.InvoiceDetailInfo;
import com.calnelor.preposition.remote.model.InvoiceMainInfo;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

class GoodsAssemblyTest {

    static InvoiceMainInfo main() {
        InvoiceMainInfo main = new InvoiceMainInfo();
        main.setPurchaserGroupId(1001L);
        main.setPurchaserTaxNo("91310000TAX");
        return main;
    }

    /**
     * The expected goods number joins goods name, tax short name, tax rate, unit price, spec and
     * unit in that order with no separator, which gives the tail 0.13100X1台. Tax rate type 4 comes
     * back as the zero-tax text "4".
     */
    static InvoiceDetailInfo detail(String cargoName) {
        InvoiceDetailInfo detail = new InvoiceDetailInfo();
        detail.setCargoName(cargoName);
        detail.setItemSpec("X1");
        detail.setQuantityUnit("台");
        detail.setTaxRate("0.13");
        detail.setUnitPrice("100");
        detail.setTaxRateType(4);
        return detail;
    }

    @Test
    void cooperatorGoodsCarryTheCooperatorTenantAndGoodsNo() {
        GoodsImportRecord goods = new CooperatorHandleService().assembleGoods(2002L, main(), List.of(detail("*电子计算机*笔记本电脑"))).get(0);
        assertEquals(1001L, goods.getTenantId());
        assertEquals("91310000TAX", goods.getCompanyTaxNo());
        assertEquals(2002L, goods.getCoopTenantId());
        assertEquals("笔记本电脑电子计算机0.13100X1台", goods.getGoodsNo());
        assertEquals(goods.getGoodsNo(), goods.getCoopGoodsNo());
        assertEquals("笔记本电脑", goods.getGoodsName());
        assertEquals("电子计算机", goods.getTaxShortName());
        assertEquals("4", goods.getZeroTax());
        assertEquals(0, goods.getPriceMethod());
    }

    @Test
    void majorGoodsHaveNoCooperatorPart() {
        InvoiceDetailInfo detail = detail("*电子计算机*笔记本电脑");
        // A null tax rate type is expected to give an empty zero-tax text rather than null. The
        // 2002 passed in is expected to be ignored, leaving both cooperator fields null.
        detail.setTaxRateType(null);
        GoodsImportRecord goods = new MajorHandleService().assembleGoods(2002L, main(), List.of(detail)).get(0);
        assertEquals("笔记本电脑电子计算机0.13100X1台", goods.getGoodsNo());
        assertNull(goods.getCoopTenantId());
        assertNull(goods.getCoopGoodsNo());
        assertEquals("", goods.getZeroTax());
    }

    @Test
    void cargoNamesOutOfFormAreRefused() {
        List<InvoiceDetailInfo> details = Collections.singletonList(detail("笔记本电脑"));
        // Both services refuse a cargo name without the two stars, and they do so with a null
        // cooperator tenant id.
        assertThrows(ParamException.class, () -> new MajorHandleService().assembleGoods(null, main(), details));
        assertThrows(ParamException.class, () -> new CooperatorHandleService().assembleGoods(null, main(), details));
    }

    @Test
    void handleFactoryChoosesByImportSource() {
        HandleFactory factory = new HandleFactory();
        CooperatorHandleService cooperator = new CooperatorHandleService();
        MajorHandleService major = new MajorHandleService();
        // The services are plain objects here, so the factory's fields are set by name, and
        // renaming either field breaks this test.
        ReflectionTestUtils.setField(factory, "cooperatorHandleService", cooperator);
        ReflectionTestUtils.setField(factory, "majorHandleService", major);
        assertSame(cooperator, factory.process(ImportSourceEnum.CLOUD_KEY_USER));
        assertSame(major, factory.process(ImportSourceEnum.CLOUD_COOPERATE_USER));
        assertThrows(ParamException.class, () -> factory.process(null));
    }
}
