// Stand-in for com.mpaas.mriver.resource.biz.download.DownloadStateChecker of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.resource.biz.download;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The addresses being downloaded now. */
public final class DownloadStateChecker {
    private static final Set<String> sDownloading = Collections.synchronizedSet(new HashSet<String>());

    private DownloadStateChecker() {
    }

    public static boolean isDownloading(String url) {
        return url != null && sDownloading.contains(url);
    }

    static void setDownloading(String url, boolean downloading) {
        if (downloading) {
            sDownloading.add(url);
        } else {
            sDownloading.remove(url);
        }
    }
}
