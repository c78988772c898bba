/*
 * Pulls one top-level field out of JSON object text as a String and writes numbers in a plain,
 * normalised form.
 */
package com.torsatro.qcfx.common.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;

public class GsonUtils {

    /**
     * 读取 JSON 对象中 key 的值（不存在时为 null）。数字按数值输出，Gson 把整数写成的 2.0 读作 "2"
     */
    public static String getValue(String json, String key) {
        // Malformed JSON makes the parse throw, and JSON that is not an object makes
        // getAsJsonObject throw.
        JsonElement element = JsonParser.parseString(json).getAsJsonObject().get(key);
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (!element.isJsonPrimitive()) {
            // Objects and arrays come back as compact JSON text.
            return element.toString();
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isNumber()) {
            // 2.0 becomes "2", 1.50 becomes "1.5", and 1E3 becomes "1000" rather than scientific
            // notation.
            return new BigDecimal(primitive.getAsString()).stripTrailingZeros().toPlainString();
        }
        return primitive.getAsString();
    }
}
