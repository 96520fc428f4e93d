/*
 * Minimal CKApp for single-page Cube views. It keeps the node and a parameter bundle tagged with
 * the instance id, and createPage asks AntCube for a single page built from that bundle. The
 * lifecycle methods only log or do nothing, and both bridge calls do nothing.
 */
package com.mpaas.mriver.engine.cube;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.antcube.AntCube;
import com.antfin.cube.cubecore.api.CKApp;
import com.antfin.cube.cubecore.api.CKAppImpl;
import com.antfin.cube.cubecore.api.CKView;

public class SPACKApp implements CKApp {
    private static final String TAG = "NebulaX.AriverEngine:CubeSpa:SPACKApp";

    private Node node;
    private Bundle bundle;
    private String appInstanceId = null;

    public SPACKApp(Node node, Bundle bundle, String instanceId) {
        this.node = node;
        this.bundle = bundle;
        // Writes the instance id into the caller's bundle under PARAM_KEY_APP_INSTANCE, changing
        // that bundle in place; a null bundle throws here.
        bundle.putString("PARAM_KEY_APP_INSTANCE",instanceId);
        this.appInstanceId = instanceId;
    }

    public void onCreate() {
        RVLogger.d(TAG, "onCreate");
    }

    public void onResume() {
        RVLogger.d(TAG, "onResume");
    }

    public void onPause() {
    }

    @Override
    public void onDestroy() {
        RVLogger.d(TAG, "onDestroy");
    }

    /**
     * 创建页面
     */
    public CKView createPage(Activity activity, String pageInfo, final int width, final int height, Bundle pageParam) {
        // Page size comes from width and height, while the parameters come from the constructor's
        // bundle rather than from pageParam.
        return AntCube.createSinglePage(activity.getBaseContext(), null, width, height, bundle);
    }
    public String getJsfmError(){
        RVLogger.d(TAG,"getJsfmError");
        // Always reports no error.
        return null;
    }

    /**
     * 调用jsapi，此处不做处理
     */
    public JSONObject callJsBridge(String event, JSONObject params) {
        RVLogger.d(TAG,"ckview callJsBridge do nothing");
        return null;
    }

    /**
     * 调用jsapi 带回调，此处不做处理
     */
    public void callJsBridge(String event, JSONObject params, final CKAppImpl.ICubeJSBridgeCallback callback) {
    }

    /**
     * 获取实例id
     */
    public String getAppInstanceId() {

        // Returns the id given to the constructor, which is also stored in the bundle.
        return appInstanceId;
    }
}
