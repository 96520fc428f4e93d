// Stand-in for com.uc.webview.export.Build of the UC web kernel, which no registry serves.
package com.uc.webview.export;

/** The kernel's build: here Android's web view draws the pages. */
public final class Build {
    public static final String CORE_TIME = "system";

    private Build() {
    }

    public static final class Version {
        public static final String NAME = "android-webview";

        private Version() {
        }
    }
}
