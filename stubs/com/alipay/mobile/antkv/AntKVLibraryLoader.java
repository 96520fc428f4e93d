// Stand-in for com.alipay.mobile.antkv.AntKVLibraryLoader of the AntKV storage library, which no registry serves.
package com.alipay.mobile.antkv;

/** Loads the AntKV native library that Cube's storage uses; no native library ships here, so there is nothing to load. */
public final class AntKVLibraryLoader {
    private AntKVLibraryLoader() {
    }

    public static boolean loadLibrary() {
        return false;
    }
}
