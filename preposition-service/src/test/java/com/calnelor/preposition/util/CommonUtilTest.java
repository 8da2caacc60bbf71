/*
 * Pins CommonUtil's cargo-name split, which answers the tax short name and goods name of a
 * *short*name text or an empty list, and the goods-number join.
 */
package com.calnelor.preposition.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class CommonUtilTest {

    @Test
    void splitCargoNameTakesTaxShortNameAndGoodsName() {
        assertEquals(Arrays.asList("电子计算机", "笔记本电脑"), CommonUtil.splitCargoName("*电子计算机*笔记本电脑"));
    }

    @Test
    void splitCargoNameRefusesNamesOutOfForm() {
        // The refused forms include text before the first star, a single star, an empty part and a
        // third star.
        for (String name : new String[]{null, "", "*a*", "电子*计算机*笔记本", "*计算机笔记本", "**笔记本电脑", "*电子*计算机*笔记本"}) {
            assertTrue(CommonUtil.splitCargoName(name).isEmpty(), String.valueOf(name));
        }
    }

    @Test
    void buildGoodsNoJoinsTheLineFieldsInOrder() {
        assertEquals("笔记本电脑电子计算机0.13100X1台", CommonUtil.buildGoodsNo("笔记本电脑", "电子计算机", "0.13", "100", "X1", "台"));
    }
}
