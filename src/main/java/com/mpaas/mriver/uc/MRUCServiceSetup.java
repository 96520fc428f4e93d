/*
 * Runs UC kernel setup through an MRUCSetupProxy from RVProxy, or through MRDefaultUCSetup when
 * none is registered. The proxy's success or failure sets the shared MRUCService.ucReady flag and
 * is passed on to the caller's MRUCInitCallback. init is synchronized on the class, so concurrent
 * callers record launchScene and start setup one at a time. A separate recursive helper looks up a
 * file by name under a directory.
 */
package com.mpaas.mriver.uc;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVKernelUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.mpaas.mriver.nebula.api.uc.MRUCInitCallback;
import com.mpaas.mriver.nebula.api.uc.MRUCService;
import com.mpaas.mriver.uc.todo.TODOUtils;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.UCCore;

import java.io.File;

public class MRUCServiceSetup {

    public static final String TAG = "MRUCServiceSetup";

    /**
     * Scene code from the most recent init call.
     */
    private static int launchScene;

    /**
     * Returning true means setup was handed to the proxy, not that the kernel is ready; the real
     * outcome arrives later through callback. The result is false only when starting setup throws,
     * and the callback then gets code -2 with the stack trace.
     */
    public synchronized static boolean init(boolean isLocalPackage, Bundle param, int sceneCode, final MRUCInitCallback callback) {
        launchScene = sceneCode;
        try {
            MRUCSetupProxy proxy = RVProxy.get(null, MRUCSetupProxy.class, true);
            if (proxy == null) {
                RVLogger.d(TAG, "MRUCSetupProxy is null, use MRDefaultUCSetup.");
                proxy = new MRDefaultUCSetup();
            }
            RVLogger.d(TAG, "UC Init, MRUCSetupProxy: " + proxy.toString());
            final MRUCSetupProxy finalMrucSetupProxy = proxy;
            proxy.init(isLocalPackage, param, new MRUCSetupProxy.SetupCallback() {
                @Override
                public void onSuccess(String message) {
                    // The flag is already true when the proxy's onCoreInited hook runs.
                    MRUCService.ucReady = true;

                    finalMrucSetupProxy.onCoreInited();

                    String coreType = String.valueOf(WebView.getCoreType());

                    RVLogger.d(TAG, "uc kernel init success, coreType : " + coreType);
                    MRUCService.ucReady = true;

                    RVLogger.d(TAG, "init success in foreground: "+ TODOUtils.isForeground());

                    String buildVersion = RVKernelUtils.getClientVersion();
                    // The client version is passed to UC as a global option before the caller is
                    // told of success.
                    UCCore.setGlobalOption("adapter_build_version", buildVersion);

                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
                @Override
                public void onFailed(Throwable e, String message) {
                    MRUCService.ucReady = false;

                    if (callback != null) {
                        // Failures reported by the proxy use code -1, while exceptions thrown when
                        // setup starts use -2 below.
                        callback.onFailed(-1, message);
                    }

                }

            });
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailed(-2, Log.getStackTraceString(e));
            }
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 根据文件名称查找文件路径
     */
    public static String getSpecialFilePath(File file, String fileName, boolean isSearchZip) {
        // Depth-first search that returns the absolute path of the first entry named fileName. It
        // returns null if the path is missing, is not a listable directory, is empty, or holds no
        // match.
        if (!file.exists()) {
            return null;
        }

        File[] files = file.listFiles();

        if (files == null || files.length == 0) {
            return null;
        }

        for (File f : files) {
            if (f.isDirectory()) {
                // Subdirectories are searched, and can match by name, only when isSearchZip is
                // true; otherwise only the direct files are compared.
                if (!isSearchZip) {
                    continue;
                }
                String tmpPath = getSpecialFilePath(f, fileName, isSearchZip);
                if (!TextUtils.isEmpty(tmpPath)) {
                    return tmpPath;
                }
            }
            // A directory reaches this check only after its contents gave no result. For example,
            // a search for "so" returns a folder named so when nothing inside it is named so.
            if (f.getName().equals(fileName)) {
                return f.getAbsolutePath();
            }
        }
        return null;
    }

}
