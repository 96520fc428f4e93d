package com.cytavel.magiccube.v2.js.bridge;

import com.quickjs.JSValue;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * Arguments of a JS call (a JS array), as the bridges read them; once the context is released,
 * reads give null, 0 or true and pushes do nothing.
 */
public interface JSArgs {

    boolean isReleased();

    boolean isNull();

    boolean isUndefined();

    Object getItem(int index);

    ScriptObject getObjectAt(int index);

    JSArgs pushObject(ScriptObjectImpl value);

    JSArgs pushArray(ScriptArrayImpl value);

    int length();

    JSArgs pushValue(JSValue value);

    JSArgs pushInt(int value);

    JSArgs pushDouble(double value);

    JSArgs pushBoolean(boolean value);

    JSArgs pushString(String value);

    void postToEventQueue(Runnable runnable);

    ArrayList<Object> toList();

    JSONArray toJson();

    default boolean isEmpty() {
        return length() == 0;
    }

    default JSONArray toJsonArray() {
        return toJson();
    }

    default Object get(int index) {
        return getItem(index);
    }

    default ScriptObject getObject(int index) {
        return getObjectAt(index);
    }
}
