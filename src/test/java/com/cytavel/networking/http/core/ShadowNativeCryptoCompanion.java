package com.cytavel.networking.http.core;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Same test double as ShadowNativeCrypto, for the companion object's forms of the native calls.
 */
@Implements(className = "com.cytavel.library.encrypt.l$Companion")
public class ShadowNativeCryptoCompanion {

    @Implementation
    protected byte[] m(byte[] data, int mode) {
        return ShadowNativeCrypto.m(data, mode);
    }

    @Implementation
    protected byte[] d(byte[] src, int mode) {
        return ShadowNativeCrypto.d(src, mode);
    }

    @Implementation
    protected byte[] s(byte[] data, AssetManager assetManager) {
        return ShadowNativeCrypto.s(data, assetManager);
    }
}
