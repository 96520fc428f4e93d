package com.cytavel.networking.http.core;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Test double for the app's native library (native-lib, not in the sources): a test key for the
 * static scheme and a SHA-256 signature over the data with a test salt.
 */
@Implements(className = "com.cytavel.library.encrypt.l")
public class ShadowNativeCrypto {

    static final String TEST_STATIC_KEY = "t3stStaticKey016";
    private static final String TEST_SIGN_SALT = "test-sign-salt";

    @Implementation
    protected static void __staticInitializer__() throws ReflectiveOperationException {
        // native-lib is not loaded under test; the companion that the static part makes is set up
        Class<?> companion = Class.forName("com.cytavel.library.encrypt.l$Companion");
        Constructor<?> make = companion.getDeclaredConstructor(Class.forName("kotlin.jvm.internal.DefaultConstructorMarker"));
        make.setAccessible(true);
        Object instance = make.newInstance((Object) null);
        Field field = Class.forName("com.cytavel.library.encrypt.l").getDeclaredField("Companion");
        field.setAccessible(true);
        try {
            field.set(null, instance);
        } catch (IllegalAccessException finalField) {
            Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            unsafeField.setAccessible(true);
            sun.misc.Unsafe unsafe = (sun.misc.Unsafe) unsafeField.get(null);
            unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), instance);
        }
    }

    @Implementation
    protected static byte[] m(byte[] data, int mode) {
        return TEST_STATIC_KEY.getBytes(StandardCharsets.UTF_8);
    }

    @Implementation
    protected static byte[] d(byte[] src, int mode) {
        return TEST_STATIC_KEY.getBytes(StandardCharsets.UTF_8);
    }

    @Implementation
    protected static byte[] s(byte[] data, AssetManager assetManager) {
        return sign(new String(data, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
    }

    static String sign(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256")
                    .digest((TEST_SIGN_SALT + text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
