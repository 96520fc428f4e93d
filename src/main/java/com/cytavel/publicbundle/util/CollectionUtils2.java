package com.cytavel.publicbundle.util;

import android.text.TextUtils;

import java.util.Collection;
import java.util.Map;

/**
 * Null-safe emptiness checks for text, collections, maps and arrays, and null-safe text: the
 * text converters below give "" for null and the value's text otherwise; the account and phone
 * ones also hide the middle of a phone number.
 */
public final class CollectionUtils2 {

    private CollectionUtils2() {
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }

    public static boolean isNotEmpty(Object[] array) {
        return !isEmpty(array);
    }

    /**
     * True when the text holds at least one non-whitespace character.
     */
    public static boolean hasText(CharSequence text) {
        return text != null && TextUtils.getTrimmedLength(text) > 0;
    }

    public static String checkString(Object value) {
        return value == null ? "" : value.toString();
    }

    public static String safeString(Object value) {
        return checkString(value);
    }

    public static String nullToEmpty(Object value) {
        return checkString(value);
    }

    public static String toSafeString(Object value) {
        return checkString(value);
    }

    public static String toDisplayText(Object value) {
        return checkString(value);
    }

    public static String formatText(Object value) {
        return checkString(value);
    }

    public static String convert(Object value) {
        return checkString(value);
    }

    public static String encode(Object value) {
        return checkString(value);
    }

    public static String encryptUid(Object value) {
        return checkString(value);
    }

    public static String format(Object value) {
        return checkString(value);
    }

    public static String formatAccount(Object value) {
        return maskPhone(value);
    }

    /**
     * A phone number with its middle four digits hidden: 13812345678 gives 138****5678. Text
     * shorter than 11 characters comes back as it is ("" for null).
     */
    public static String maskPhone(Object value) {
        String text = checkString(value);
        if (text.length() < 11) {
            return text;
        }
        return text.substring(0, 3) + "****" + text.substring(7);
    }

    public static String normalize(Object value) {
        return checkString(value);
    }
}
