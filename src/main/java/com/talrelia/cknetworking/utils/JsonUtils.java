/*
 * Static helpers that turn objects into JSON and JSON back into objects using Jackson 1.x. Each
 * call builds a fresh ObjectMapper, so no mapper state is shared between calls. Any parse or write
 * exception is logged and returned as null instead of thrown. The parsers also return null for
 * null or empty input.
 */
package com.talrelia.cknetworking.utils;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.type.TypeReference;

public class JsonUtils {
    private static final String TAG = "JsonUtils";

    public static String toJson(Object obj) {
        String result = null;
        if (obj == null) {
            return null;
        }

        ObjectMapper mapper = new ObjectMapper();
        // NON_NULL leaves out fields whose value is null. FAIL_ON_UNKNOWN_PROPERTIES is a
        // deserialization setting and has no effect on writing.
        mapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        try {
            result = mapper.writeValueAsString(obj);
        } catch (Exception e) {
            Log.e(TAG, "obj to json", e);
        }

        return result;
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json))
            return null;

        ObjectMapper mapper = new ObjectMapper();
        mapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
        // Unknown JSON fields are skipped instead of failing the whole parse.
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // An empty string given for an object-typed field becomes null. Raw control characters,
        // such as unescaped newlines inside string values, are accepted.
        mapper.configure(DeserializationConfig.Feature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true);
        mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);

        T result = null;
        try {
            result = mapper.readValue(json, clazz);
        } catch (Exception e) {
            Log.e(TAG, "json to obj", e);
        }
        return result;
    }

    public static <T> T fromJson(String json, TypeReference ref) {
        if (TextUtils.isEmpty(json))
            return null;

        // This overload uses a mapper with default settings, so unknown fields make it throw, and
        // it then returns null.
        ObjectMapper mapper = new ObjectMapper();
        T orders = null;
        try {
            orders = mapper.readValue(json, ref);
        } catch (Exception e) {
            Log.e(TAG, "json to obj for TypeReference ", e);
        }
        return orders;
    }

    public static <T> ArrayList<T> fromJsonList(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json))
            return null;

        ObjectMapper mapper = new ObjectMapper();

        mapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        ArrayList<T> result = null;
        try {
            // Building the ArrayList<clazz> type makes each element deserialize as clazz and not
            // as a generic map.
            result = mapper.readValue(json, mapper.getTypeFactory().constructParametricType(ArrayList.class, clazz));
        } catch (Exception e) {
            Log.e(TAG, "json to obj list", e);
        }

        return result;
    }
}
