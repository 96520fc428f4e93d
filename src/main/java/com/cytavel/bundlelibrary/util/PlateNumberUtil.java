package com.cytavel.bundlelibrary.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Plate numbers and user ids as the app keys them: {@link #encode} is the lowercase hex MD5 the
 * reports carry (UserUtils2 salts and applies it twice), {@link #normalize}/{@link #format} give the
 * one spelling of a plate that cache keys use (upper case, no spaces, dots or dashes).
 */
public class PlateNumberUtil {

    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    public static String normalize(String plate) {
        if (plate == null) {
            return "";
        }
        return plate.replaceAll("[\\s·.\\-]", "").toUpperCase(Locale.ROOT);
    }

    public static String format(String plate) {
        return normalize(plate);
    }
}
