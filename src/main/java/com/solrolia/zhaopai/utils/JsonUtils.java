package com.solrolia.zhaopai.utils;

import org.json.JSONObject;

public class JsonUtils {

    /** An empty object when the text is no JSON object. */
    public static JSONObject setJSONObject(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
