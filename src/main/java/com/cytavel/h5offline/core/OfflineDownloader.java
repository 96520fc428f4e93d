/*
 * Downloads a batch of remote offline packages and blocks the calling thread until each callback
 * has reported back, then returns the packages that were unpacked and activated. Each package is
 * fetched either whole or as a binary patch. A patch download is wrapped in DiffCallback, which
 * rebuilds the full zip from the locally stored origin zip and then hands over to FullPkgCallback.
 * FullPkgCallback unzips into the package directory, keeps the zip as the origin for later
 * patches, and releases the shared latch.
 */
package com.cytavel.h5offline.core;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.cytavel.h5offline.OfflineManager;
import com.cytavel.h5offline.core.diff.BsPatcher;
import com.cytavel.h5offline.core.listener.ListenerRegistry;
import com.cytavel.h5offline.core.vo.OfflineResource;
import com.cytavel.h5offline.core.vo.OfflineResourceFactory;
import com.cytavel.h5offline.core.vo.RemoteOfflineInfo;
import com.cytavel.h5offline.core.vo.ResourceLocator;
import com.cytavel.h5offline.download.FileDownloader;
import com.cytavel.h5offline.download.FileUtils;
import com.cytavel.h5offline.download.IoUtils;
import com.cytavel.h5offline.track.OfflineTracker;
import com.cytavel.publicbundle.logger.Logger2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class OfflineDownloader {

    /**
     * Looked up by DiffCallback to find the installed package that a patch starts from.
     */
    private final OfflineController store;
    private final FileDownloader downloader;

    public OfflineDownloader(OfflineController repository) {
        this.store = repository;
        this.downloader = new FileDownloader(OfflineManager.getClient());
    }

    /**
     * Starts one download per entry and waits on a latch sized to the list, so it returns only
     * after the callbacks have run onDone that many times. An empty list gives a zero latch and an
     * empty list returned at once. The returned list is filled by the callbacks, not here.
     */
    public List<OfflineResource> downloadAll(List<RemoteOfflineInfo> remoteList) {

        CountDownLatch countDownLatch = new CountDownLatch(remoteList.size());

        final List<OfflineResource> activeOfflineInfoList = new ArrayList<>(remoteList.size());

        for (RemoteOfflineInfo offlineInfo : remoteList) {

            OfflinePaths.getPkgPath(offlineInfo);

            downloadOne(offlineInfo, activeOfflineInfoList, countDownLatch);

        }

        try {
            // If the waiting thread is interrupted, the stack trace is printed and the list is
            // returned with whatever has been added so far.
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return activeOfflineInfoList;
    }

    private void downloadOne(RemoteOfflineInfo remoteInfo, List<OfflineResource> activeOfflineInfoList, CountDownLatch countDownLatch) {
        Logger2.info("H5Offline", "downloadOfflinePkg remoteInfo=" + GsonUtils.toJson(remoteInfo)
                + " activeOfflineInfoList=" + GsonUtils.toJson(activeOfflineInfoList));
        // Names the temporary files: guid2 "abc" with version 3 gives "abc_3".
        final String pkgName = remoteInfo.getGuid2() + "_" + remoteInfo.getPkgVersion();
        String tmpPkgFile = OfflinePaths.getDownloadPath(pkgName);
        String destPkgDir = OfflinePaths.getPkgPath(remoteInfo);

        String url;
        // The full-package callback captures the package path now, before the patch branch below
        // replaces it, so it later unzips the rebuilt package rather than the patch.
        FileDownloader.DownloadListener callback = new FullPkgCallback(remoteInfo, tmpPkgFile, destPkgDir, activeOfflineInfoList, () -> countDownLatch.countDown());
        // delta download: fetch the patch instead of the full package when one is offered
        if (remoteInfo.getPatch() != null && !TextUtils.isEmpty(remoteInfo.getPatch().getPatchUrl())) {
            String tmpPatchFile = OfflinePaths.getPatchPath(pkgName);
            callback = new DiffCallback(remoteInfo, tmpPatchFile, tmpPkgFile, callback);

            url = remoteInfo.getPatch().getPatchUrl();
            // From here the download target is the patch file, while DiffCallback writes the
            // patched result to the original package path.
            tmpPkgFile = tmpPatchFile;
        } else {
            url = remoteInfo.getPkgUrl();
        }

        downloader.download(url, tmpPkgFile, callback);
    }

    class FullPkgCallback implements FileDownloader.DownloadListener {
        private final RemoteOfflineInfo info;
        private final String tmpFile;
        private final String unzipDir;
        private final List<OfflineResource> activeList;
        private final Runnable onDone;

        FullPkgCallback(RemoteOfflineInfo info, String tmpFile, String unzipDir,
                        List<OfflineResource> activeList, Runnable onDone) {
            this.info = info; this.tmpFile = tmpFile; this.unzipDir = unzipDir;
            this.activeList = activeList; this.onDone = onDone;
        }

        @Override public void onSuccess(String url) {
            Logger2.info("H5Offline", "FullPkgCallback onSuccess() url=" + url);
            // On a successful unzip the zip is renamed to the origin zip path, which applyPatch
            // reads as the base for a later patch. The package is added to the active list and
            // announced as started only if that rename succeeds. A failed rename still counts as
            // an unzip success and still releases the latch.
            if (IoUtils.unzip(tmpFile, unzipDir)) {
                OfflineResource fresh = OfflineResourceFactory.createLocalFromInfo(info);
                if (new File(tmpFile).renameTo(new File(OfflinePaths.getOriginZipPath(info)))){
                    ResourceLocator locator = ResourceLocator.create(fresh);
                    activeList.add(fresh);
                    ListenerRegistry.getInstance().notifyPkgStart(info);
                    Logger2.info("H5Offline", "FullPkgCallback onSuccess() activeOfflineInfoList.add");
                }
                OfflineTracker.trackUnzipSuccess(info);
                onDone.run();
            } else {
                // A failed unzip takes the failure path, which deletes the unzip directory and
                // releases the latch.
                onFailure(url, new Exception("unzip failed:"));
                OfflineTracker.trackUnzipFailed(info);
            }
            OfflineTracker.trackDownloadSuccess(info);
        }

        @Override public void onFailure(String url, Throwable e) {
            Logger2.info("H5Offline", "FullPkgCallback onFailed() url=" + url + " e=" + e.getMessage());
            // Deleting the target directory discards any partial unzip output.
            IoUtils.deleteDir(unzipDir);
            ListenerRegistry.getInstance().notifyPkgFailed(info);
            OfflineTracker.trackDownloadFailed(info, e == null ? "" : e.getMessage());
            // Releasing the latch here, as in onSuccess, is what lets downloadAll return.
            onDone.run();
        }

        @Override public void onProgress(int progress) {
        }

    }
    /**
     * Wraps FullPkgCallback when a patch is downloaded. It turns the patch into a full zip, then
     * forwards success or failure to the delegate, which does the unzipping and releases the
     * latch.
     */
    class DiffCallback implements FileDownloader.DownloadListener {
        private final RemoteOfflineInfo info;
        private final String patchFile;
        private final String targetFile;
        private final FileDownloader.DownloadListener delegate;

        DiffCallback(RemoteOfflineInfo info, String patchFile, String targetFile, FileDownloader.DownloadListener delegate) {
            this.info = info; this.patchFile = patchFile; this.targetFile = targetFile;
            this.delegate = delegate;
        }

        @Override public void onSuccess(String url) {
            Logger2.info("H5Offline", "DiffCallback onSuccess() url=" + url);

            try {
                String fromGuid = info.getPatch().getFromGuid();
                boolean patched = false;

                // The patch base is the installed package with the patch's fromGuid. If none is
                // found, patched stays false and the package fails, with no fallback to a full
                // download.
                ResourceLocator locator = store.getOfflinePkg(fromGuid);
                if (locator != null && locator.getResource() != null) {
                    patched = applyPatch(locator.getResource(), patchFile, targetFile);
                }
                // The patch file is deleted whether or not it was applied.
                new File(patchFile).delete();

                // apply result
                if (patched) {
                    ListenerRegistry.getInstance().notifyPkgFinished(info, true);
                    delegate.onSuccess(url);
                    OfflineTracker.trackPatchSuccess(info);
                } else {
                    ListenerRegistry.getInstance().notifyPkgFinished(info, false);
                    onFailure(url, new Exception("bspatch failed:"));
                    OfflineTracker.trackPatchFailed(info, "bspatch failed");
                }
            } catch (Throwable e) {
                onFailure(url, e);
                OfflineTracker.trackPatchFailed(info, e.getMessage());
            }
            OfflineTracker.trackDownloadSuccess(info);
        }

        @Override public void onFailure(String url, Throwable e) {
            Logger2.info("H5Offline", "DiffCallback onFailed() url=" + url);
            delegate.onFailure(url, e);
        }

        /**
         * Rebuilds the new zip at targetFile from currentInfo's origin zip and the patch bytes,
         * both read fully into memory. It either returns true or throws, so a false result in
         * onSuccess comes only from a missing base package.
         */
        private boolean applyPatch(OfflineResource currentInfo, String patchFile, String targetFile) throws Exception {
            // apply diff
            File file = new File(targetFile);
            // The parent directory is created first because FileOutputStream fails when it does
            // not exist.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            byte[] fromBytes = IoUtils.readBytes(OfflinePaths.getOriginZipPath(currentInfo));
            byte[] patchBytes = IoUtils.readBytes(patchFile);

            BufferedOutputStream outputStream = null;
            try {
                outputStream = new BufferedOutputStream(new FileOutputStream(file));
                BsPatcher.applyPatch(fromBytes, patchBytes, outputStream);
                // The explicit close flushes the buffer and surfaces write errors; closeQuietly
                // then covers the case where applyPatch threw.
                outputStream.close();
            } finally {
                IoUtils.closeQuietly(outputStream);
            }
            return true;
        }

        @Override public void onProgress(int progress) {
        }
    }

}
