package com.cytavel.identityverify;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.cytavel.identityverify";
    public static final String BUILD_TYPE = "release";
}
