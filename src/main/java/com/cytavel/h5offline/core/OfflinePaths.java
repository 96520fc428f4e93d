/*
 * Builds the on-disk paths and asset URLs the offline module uses, with every disk path under the
 * app files directory. Package data lives under baseDir, which includes the app version, so each
 * app version gets its own tree. A package directory is baseDir/name/sha and holds origin.zip.
 * Directory strings are computed on first use and cached in static fields, and later calls reuse
 * them.
 */
package com.cytavel.h5offline.core;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.h5offline.AppContextProvider;
import com.cytavel.h5offline.core.vo.OfflineResource;
import com.cytavel.h5offline.core.vo.RemoteOfflineInfo;
import com.cytavel.h5offline.download.FileUtils2;

public class OfflinePaths {

    public static final String TAG = "h5offline";
    private static final String ASSET_PREFIX = "file:///android_asset/" + TAG + "/";
    private static String baseDir;
    private static String preRequestDir;
    private static String downloadDir;
    private static String patchDir;

    public static String getRootDir(){
        // The root without the version segment, so it is the parent of the trees for every app
        // version.
        return String
                .format("%s/%s", AppContextProvider.getContext().getFilesDir().getAbsolutePath(), TAG);
    }

    public static String getBaseDir() {
        if (TextUtils.isEmpty(baseDir)) {
            Context context = AppContextProvider.getContext();
            // The result ends with a slash, e.g. <files>/h5offline/<version>/, and it is cached
            // after the first call.
            baseDir = String.format("%s/%s/%s/", context.getFilesDir().getAbsolutePath(), TAG, FileUtils2.getAppVersion(context));
        }
        return baseDir;
    }

    public static String getPreRequestDir() {
        if (TextUtils.isEmpty(preRequestDir)) {
            // Because baseDir already ends with a slash, this format produces a double slash
            // before pre_request, which the file system accepts; the download and patch
            // directories are built the same way.
            preRequestDir = String.format("%s/%s/", getBaseDir(), "pre_request");
        }
        return preRequestDir;
    }

    public static String getDownloadPath(String name) {
        if (TextUtils.isEmpty(downloadDir)) {
            downloadDir = String.format("%s/%s/", getBaseDir(), "download");
        }
        // Download zips share one folder keyed only by package name, so a later download of the
        // same name uses the same path.
        return downloadDir + name + ".zip";
    }

    public static String getPatchPath(String name) {
        if (TextUtils.isEmpty(patchDir)) {
            patchDir = String.format("%s/%s/", getBaseDir(), "patch");
        }
        return patchDir + name + ".patch";
    }

    public static String getAssetUrl(String name) {
        return ASSET_PREFIX + name;
    }

    private static String getPkgPath(String name, String sha) {
        // No separator is added before the name because baseDir already ends with one; e.g. name a
        // and sha s give <baseDir>a/s.
        String format = String.format("%s/%s", name, sha);
        return getBaseDir() + format;
    }

    public static String getPkgPath(RemoteOfflineInfo remote) {
        return getPkgPath(remote.getH5Name(), remote.getPkgShasum());
    }

    public static String getPkgPath(OfflineResource local) {
        return getPkgPath(local.getName(), local.getShasum());
    }

    public static String getOriginZipPath(OfflineResource local) {
        // origin.zip sits inside the sha directory, so two versions of one package keep separate
        // copies.
        return getPkgPath(local) + "/origin.zip";
    }

    public static String getOriginZipPath(RemoteOfflineInfo remote) {
        return getPkgPath(remote) + "/origin.zip";
    }

    public static String getAssetBaseUrl() {
        return ASSET_PREFIX;
    }
}
