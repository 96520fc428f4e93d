/*
 * Converts an object to another type by writing it to JSON with Gson and reading that JSON back as
 * the target class, or as a list of that class. The serialize and parse steps in convert catch any
 * Throwable, print it and return null, so convert returns null instead of throwing. convertList
 * returns an empty list, not null, when there is nothing to serialize. convert creates a new Gson
 * on each call, while convertList uses the Gson instance the caller passes in.
 */
package com.cytavel.routerprotocol.service.homepage.homedialog;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class JsonConverter {

    /**
     * For example, a map {name=a} is written as {"name":"a"} and then read into the matching field
     * of clazz; an empty result or a null clazz gives null.
     */
    public static <T> T convert(Object from, Class<T> clazz) {
        Gson gson = new Gson();
        String resJson = toJsonString(gson, from);
        return parseJson(gson, resJson, clazz);
    }

    private static String toJsonString(Gson gson, Object from) {
        // No data gives no JSON, so convert yields null rather than an empty instance.
        if (from == null) {
            return null;
        } else {
            try {
                return gson.toJson(from);
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    private static <T> T parseJson(Gson gson, String resJson, Class<T> clazz) {
        // TextUtils.isEmpty covers both the null returned by a failed serialization and an empty
        // string.
        if (TextUtils.isEmpty(resJson)) {
            return null;
        } else if (clazz == null) {
            return null;
        } else {
            try {
                return gson.fromJson(resJson, clazz);
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * The serialized form must be a JSON array, and each of its elements is converted to clazz
     * separately by the branch chosen in parseList.
     */
    public static <T> ArrayList<T> convertList(Gson gson, Object from, Class<T> clazz) {
        String resJson = toJsonString(gson, from);
        return parseList(gson, resJson, clazz);
    }

    private static <T> ArrayList<T> parseList(Gson gson, String resJson, Class<T> clazz) {
        ArrayList<T> list = new ArrayList<>();
        // A null source or a failed serialization reaches this point as null JSON and yields an
        // empty list.
        if (resJson == null) {
            return list;
        }
        // Primitive classes are parsed element-wise from JSON primitives; all other classes take
        // each element as it is, an object for beans and a primitive for strings or boxed numbers.
        if (clazz.isPrimitive()) {
            ArrayList<JsonPrimitive> tmpList = gson.fromJson(resJson, new TypeToken<ArrayList<JsonPrimitive>>() {
            }.getType());
            for (JsonPrimitive tmp : tmpList) {
                // For a primitive class Gson returns boxed values, e.g. int.class turns [1,2] into
                // the Integers 1 and 2.
                T result = gson.fromJson(tmp, clazz);
                list.add(result);
            }
        } else {
            ArrayList<JsonElement> tmpList = gson.fromJson(resJson, new TypeToken<ArrayList<JsonElement>>() {
            }.getType());
            for (JsonElement tmp : tmpList) {
                T result = gson.fromJson(tmp, clazz);
                list.add(result);
            }
        }
        return list;
    }
}
