/*
 * Builds the app install and download root directories as fixed-name subfolders of the context's
 * internal files directory; it only returns the absolute path string and does not create the
 * folder.
 */
package com.mpaas.mriver.resource;

import android.content.Context;

import com.mpaas.mriver.resource.api.MRResourcePathProxy;

import java.io.File;

public class ResourcePathProxyImpl implements MRResourcePathProxy {
    @Override
    public String getInstallRootPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "MriverInstallApps";
    }

    @Override
    public String getDownloadRootPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "MriverDownload";
    }
}
