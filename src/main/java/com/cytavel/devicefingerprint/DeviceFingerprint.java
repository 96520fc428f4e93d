package com.cytavel.devicefingerprint;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import com.cytavel.devicefingerprint.entity.Fingerprint;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * The device fingerprint: a SHA-256 over the device's Android id, build fields and a random part
 * made once, kept in preferences so it stays the same across starts.
 */
public class DeviceFingerprint {

    private static final String PREFS = "device_fingerprint";
    private static final String KEY_FINGERPRINT = "fingerprint";
    private static final String KEY_CREATE_TIME = "create_time";

    private static volatile DeviceFingerprint instance;

    private final Context context;

    private DeviceFingerprint(Context context) {
        this.context = context.getApplicationContext();
    }

    public static DeviceFingerprint getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceFingerprint.class) {
                if (instance == null) {
                    instance = new DeviceFingerprint(context);
                }
            }
        }
        return instance;
    }

    public static Fingerprint getFingerprint(Context context) {
        return getInstance(context).getFingerprintInfo(false);
    }

    public String getFingerprint() {
        return getFingerprintInfo(false).getFingerprint();
    }

    /** The stored fingerprint, or a new one when refresh is asked or none is stored. */
    public synchronized Fingerprint getFingerprintInfo(boolean refresh) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String stored = prefs.getString(KEY_FINGERPRINT, "");
        if (!refresh && stored != null && !stored.isEmpty()) {
            return new Fingerprint(stored, prefs.getLong(KEY_CREATE_TIME, 0L));
        }
        long now = System.currentTimeMillis();
        String fingerprint = digest(androidId() + "|" + Build.MANUFACTURER + "|" + Build.MODEL + "|"
                + Build.FINGERPRINT + "|" + UUID.randomUUID());
        prefs.edit().putString(KEY_FINGERPRINT, fingerprint).putLong(KEY_CREATE_TIME, now).apply();
        return new Fingerprint(fingerprint, now);
    }

    @SuppressLint("HardwareIds")
    private String androidId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    private static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
