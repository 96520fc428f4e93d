// Stand-in for com.alibaba.ariver.resource.subpackage.SubPackageDownloader of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.subpackage;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/** Downloads the sub-package of one root of an app (its address in the app's sub-package table) on a worker thread. */
public class SubPackageDownloader {
    public interface Callback {
        void onSuccess(String filePath);

        void onFail(String error);
    }

    private final AppModel mAppModel;
    private final JSONObject mSubPackages;
    private final String mRoot;
    private final Callback mCallback;

    public SubPackageDownloader(App app, AppModel appModel, JSONObject subPackages, String root, Callback callback) {
        mAppModel = appModel;
        mSubPackages = subPackages;
        mRoot = root;
        mCallback = callback;
    }

    public void prepareSubpackage() {
        final String url = mSubPackages == null ? null : mSubPackages.getString(mRoot);
        if (url == null || url.isEmpty()) {
            mCallback.onFail("no sub-package for " + mRoot);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = new File(ProcessUtils.getContext().getCacheDir(), "subpackages");
                File target = new File(dir, mAppModel.getAppId() + "-" + Integer.toHexString(url.hashCode()));
                dir.mkdirs();
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } catch (Exception e) {
                    target.delete();
                    mCallback.onFail(String.valueOf(e));
                    return;
                }
                mCallback.onSuccess(target.getAbsolutePath());
            }
        }, "subpackage-" + mRoot).start();
    }
}
