/*
 * Turns a map into JSON object text through org.json's JSONObject.
 */
package com.pelronor.hybird.md.engine.util;

import org.json.JSONObject;

import java.util.Map;

public class MDJsonUtil {

    public static String toJson(Map<String, Object> map) {
        return new JSONObject(map).toString();
    }
}
