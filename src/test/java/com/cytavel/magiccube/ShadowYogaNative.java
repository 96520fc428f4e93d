package com.cytavel.magiccube;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Test double for Yoga's JNI side (libyoga.so is built for Android and does not load on the JVM):
 * nodes and configs get handles, every other native call does nothing, so a card's views are
 * built and attached but laid out at zero size. Needs instrumentedPackages "com.facebook.yoga".
 */
@Implements(className = "com.facebook.yoga.YogaNative", isInAndroidSdk = false)
public class ShadowYogaNative {

    private static final AtomicLong handles = new AtomicLong();

    @Implementation
    protected static void __staticInitializer__() {
        // no SoLoader.loadLibrary("yoga")
    }

    @Implementation
    protected static long jni_YGNodeNewJNI() {
        return handles.incrementAndGet();
    }

    @Implementation
    protected static long jni_YGNodeNewWithConfigJNI(long config) {
        return handles.incrementAndGet();
    }

    @Implementation
    protected static long jni_YGConfigNewJNI() {
        return handles.incrementAndGet();
    }
}
