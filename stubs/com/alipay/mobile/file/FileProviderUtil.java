// Stand-in for com.alipay.mobile.file.FileProviderUtil of the mPaaS framework, which no registry serves.
package com.alipay.mobile.file;

/** The host's file provider, if it set one (none: callers use their own folders). */
public final class FileProviderUtil {
    private static volatile IFileProvider sProvider;

    private FileProviderUtil() {
    }

    public static IFileProvider getFileProvider() {
        return sProvider;
    }

    public static void setFileProvider(IFileProvider provider) {
        sProvider = provider;
    }
}
