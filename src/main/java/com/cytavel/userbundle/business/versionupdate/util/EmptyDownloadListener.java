/*
 * No-op ApkDownloadTask.DownloadListener whose start, progress and completion callbacks do
 * nothing, for downloads that need no reaction.
 */
package com.cytavel.userbundle.business.versionupdate.util;

import com.cytavel.userbundle.business.versionupdate.download.ApkDownloadTask;

import java.io.File;

public class EmptyDownloadListener implements ApkDownloadTask.DownloadListener {

    @Override
    public void onDownloadStart() {

    }
    @Override
    public void onDownloadComplete(File apkFile) {

    }

    @Override
    public void onDownloadProgress(int downloadLength, int allLength, int notifyId) {

    }
}
