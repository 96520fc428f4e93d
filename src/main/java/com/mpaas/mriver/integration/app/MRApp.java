/*
 * App node that runs the standard init and then adds two built-in package ids to the
 * GlobalPackagePool unless the app type is NATIVE_CUBE.
 */
package com.mpaas.mriver.integration.app;

import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.resource.content.GlobalPackagePool;

public class MRApp extends AppNode {

    /**
     * The two constructors match AppNode's: one creates a node for an AppManager, the other
     * restores it from a Parcel.
     */
    public MRApp(AppManager appManager) {
        super(appManager);
    }

    public MRApp(Parcel source) {
        super(source);
    }

    @Override
    public void init(String appId, Bundle startParams, Bundle sceneParams) {
        super.init(appId, startParams, sceneParams);
        // 非 NATIVE_CUBE 应用将内置资源包加入 GlobalPackagePool
        if (!TextUtils.equals(getAppType(), "NATIVE_CUBE")) {
            GlobalPackagePool.getInstance().add("66666692");
            GlobalPackagePool.getInstance().add("68687209");
        }
    }
}
