/*
 * String helpers for goods records. One splits a cargo name of the form "*category*name" into its
 * two parts; the other concatenates goods fields into one key string.
 */
package com.calnelor.preposition.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CommonUtil {

    public static List<String> splitCargoName(String cargoName) {
        // Rejects inputs shorter than four characters or not starting with an asterisk. For
        // example, "*AB" returns an empty list.
        if (StringUtils.isEmpty(cargoName) || cargoName.length() < 4 || !cargoName.contains("*") || !cargoName.startsWith("*")) {
            return new ArrayList<>();
        }

        String cargoNameMinusAsterisk = cargoName.substring(1);

        // For example, "*fruit*apple" becomes "fruit*apple", which splits into ["fruit", "apple"].
        // "*A*B*C" gives three parts and "*AB*" gives one, so both return an empty list below.
        String[] split = cargoNameMinusAsterisk.split("\\*");

        if (split.length != 2 || StringUtils.isEmpty(split[0]) || StringUtils.isEmpty(split[1])) {
            return new ArrayList<>();
        }

        return Arrays.asList(split[0], split[1]);
    }

    /**
     * Appending "" adds nothing, so the fields are joined with no separator, and a null field
     * appears as the text "null". For example, ("a","b","13","1","x","kg") gives "ab131xkg".
     */
    public static String buildGoodsNo(String goodsName, String taxShortName, String taxRate, String unitPrice, String spec, String quantityUnit) {
        StringBuilder sb = new StringBuilder();
        return sb.append(goodsName).append("")
                .append(taxShortName).append("")
                .append(taxRate).append("")
                .append(unitPrice).append("")
                .append(spec).append("")
                .append(quantityUnit).toString();
    }
}
