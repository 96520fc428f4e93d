/*
 * Wraps the map SDK's startup options object, so callers can set the logo position, the initial
 * camera, UI controls and gesture switches without depending on a specific map SDK. A constructor
 * first lets the base class record the SDK, and then init asks the factory for that SDK to create
 * the underlying options node. Every setter forwards to that node only when it exists and returns
 * this for chaining. Every getter falls back to 0, false or null when no node was created. The
 * static LOGO_POSITION_BOTTOM_RIGHT reads its value from the factory chosen by a context, not from
 * an instance.
 */
package com.alibaba.ariver.commonability.map.sdk.api;

import com.alibaba.ariver.commonability.map.api.sdk.MapSDKManager;
import com.alibaba.ariver.commonability.map.sdk.api.model.ICameraPosition;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVCameraPosition;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

/**
 * 地图配置，提供地图启动时的属性配置，如摄像头和UI控制器， 也包括了地图显示属性的配置信息，如Logo的位置。
 *
 */
public class RVAMapOptions extends RVMapSDKNode<IAMapOptions> {

    private static final String TAG = "RVAMapOptions";

    public RVAMapOptions() {
        // init reads mMapSDK to pick the factory, so it runs only after the base constructor has
        // finished.
        init();
    }

    public RVAMapOptions(MapSDKContext mapSDKContext) {
        super(mapSDKContext);
        init();
    }

    public RVAMapOptions(MapSDKContext.MapSDK mapSDK) {
        super(mapSDK);
        init();
    }

    private void init() {
        // If no factory is registered for the SDK, mSDKNode is assigned null and the wrapper does
        // nothing: setters are ignored and getters return their defaults.
        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryBySDK(mMapSDK);
        try {
            mSDKNode = factory != null ? factory.newAMapOptions() : null;
        } catch (Throwable t) {
            // A failure inside the factory is logged and swallowed, so it does not escape the
            // constructor; the assignment is skipped and the object behaves as if no node was
            // created.
            RVLogger.e(TAG, t);
        }
    }

    /**
     * 设置地图Logo的显示位置
     *
     * @param paramInt 地图Logo的显示位置
     * @return RVAMapOptions RVAMapOptions对象
     */
    public RVAMapOptions logoPosition(int paramInt) {
        // Returning this even when the node is missing keeps chained calls such as new
        // RVAMapOptions().logoPosition(p).compassEnabled(false) working without null checks.
        if (mSDKNode != null) {
            mSDKNode.logoPosition(paramInt);
        }
        return this;
    }

    /**
     * 地图的初始相机更新
     *
     * @param paramCameraPosition 相机更新对象
     * @return RVAMapOptions RVAMapOptions对象
     */
    public RVAMapOptions camera(RVCameraPosition paramCameraPosition) {
        // A null camera is ignored rather than passed on; otherwise the wrapped SDK camera node,
        // not the RVCameraPosition itself, is handed to the options.
        if (mSDKNode != null && paramCameraPosition != null) {
            mSDKNode.camera(paramCameraPosition.getSDKNode());
        }
        return this;
    }

    /**
     * 设置地图的比例尺控件是否显示
     *
     * @param paramBoolean 是否显示比例尺控件
     * @return RVAMapOptions RVAMapOptions对象
     */
    public RVAMapOptions scaleControlsEnabled(boolean paramBoolean) {
        if (mSDKNode != null) {
            mSDKNode.scaleControlsEnabled(paramBoolean);
        }
        return this;
    }

    /**
     * 设置地图的缩放控件是否显示
     *
     * @param paramBoolean 是否显示缩放控件
     * @return RVAMapOptions RVAMapOptions对象
     */
    public RVAMapOptions zoomControlsEnabled(boolean paramBoolean) {
        if (mSDKNode != null) {
            mSDKNode.zoomControlsEnabled(paramBoolean);
        }
        return this;
    }

    /**
     * 设置地图的指南针控件是否显示
     *
     * @param paramBoolean 是否显示指南针控件
     * @return RVAMapOptions RVAMapOptions对象
     */
    public RVAMapOptions compassEnabled(boolean paramBoolean) {
        if (mSDKNode != null) {
            mSDKNode.compassEnabled(paramBoolean);
        }
        return this;
    }

    /**
     * 设置地图是否允许通过手势移动
     *
     * @param paramBoolean 是否允许通过手势移动
     * @return RVAMapOptions RVAMapOptions对象
     */
    public RVAMapOptions scrollGesturesEnabled(boolean paramBoolean) {
        if (mSDKNode != null) {
            mSDKNode.scrollGesturesEnabled(paramBoolean);
        }
        return this;
    }

    /**
     * 设置地图是否允许通过手势缩放
     *
     * @param paramBoolean 是否允许通过手势缩放
     * @return RVAMapOptions RVAMapOptions对象
     */
    public RVAMapOptions zoomGesturesEnabled(boolean paramBoolean) {
        if (mSDKNode != null) {
            mSDKNode.zoomGesturesEnabled(paramBoolean);
        }
        return this;
    }

    /**
     * 设置地图是否允许通过手势倾斜
     *
     * @param paramBoolean 是否允许通过手势倾斜
     * @return RVAMapOptions RVAMapOptions对象
     */
    public RVAMapOptions tiltGesturesEnabled(boolean paramBoolean) {
        if (mSDKNode != null) {
            mSDKNode.tiltGesturesEnabled(paramBoolean);
        }
        return this;
    }

    /**
     * 设置地图是否允许通过手势旋转
     *
     * @param paramBoolean 是否允许通过手势旋转
     * @return RVAMapOptions RVAMapOptions对象
     */
    public RVAMapOptions rotateGesturesEnabled(boolean paramBoolean) {
        if (mSDKNode != null) {
            mSDKNode.rotateGesturesEnabled(paramBoolean);
        }
        return this;
    }

    /**
     * 获取地图Logo的显示位置
     *
     * @return int 显示位置
     */
    public int getLogoPosition() {
        if (mSDKNode != null) {
            return mSDKNode.getLogoPosition();
        }
        // 0 is returned when no options node exists, so it cannot be told apart from a real
        // position value of 0.
        return 0;
    }

    /**
     * 获取地图的初始相机更新
     *
     * @return RVCameraPosition 相机更新
     */
    public RVCameraPosition getCamera() {
        if (mSDKNode != null) {
            // The SDK camera is wrapped in a fresh RVCameraPosition on every call, and a missing
            // camera stays null rather than becoming an empty wrapper.
            ICameraPosition cameraPosition = mSDKNode.getCamera();
            return cameraPosition != null ? new RVCameraPosition(cameraPosition) : null;
        }
        return null;
    }

    /**
     * 获取地图是否显示比例尺
     *
     * @return boolean 是否显示比例尺
     */
    public boolean getScaleControlsEnabled() {
        // Each boolean getter reports false when no node exists, so a missing SDK looks as if
        // every control and gesture were disabled.
        if (mSDKNode != null) {
            return mSDKNode.getScaleControlsEnabled();
        }
        return false;
    }

    /**
     * 获取地图是否显示缩放控件
     *
     * @return boolean 是否显示缩放控件
     */
    public boolean getZoomControlsEnabled() {
        if (mSDKNode != null) {
            return mSDKNode.getZoomControlsEnabled();
        }
        return false;
    }

    /**
     * 获取地图是否显示指南针
     *
     * @return boolean 是否显示指南针
     */
    public boolean getCompassEnabled() {
        if (mSDKNode != null) {
            return mSDKNode.getCompassEnabled();
        }
        return false;
    }

    /**
     * 获取地图是否允许通过手势移动
     *
     * @return boolean 是否允许通过手势移动
     */
    public boolean getScrollGesturesEnabled() {
        if (mSDKNode != null) {
            return mSDKNode.getScrollGesturesEnabled();
        }
        return false;
    }

    /**
     * 获取地图是否允许通过手势缩放
     *
     * @return boolean 是否允许通过手势缩放
     */
    public boolean getZoomGesturesEnabled() {
        if (mSDKNode != null) {
            return mSDKNode.getZoomGesturesEnabled();
        }
        return false;
    }

    /**
     * 获取地图是否允许通过手势放倾斜
     *
     * @return boolean 是否允许通过手势放倾斜
     */
    public boolean getTiltGesturesEnabled() {
        if (mSDKNode != null) {
            return mSDKNode.getTiltGesturesEnabled();
        }
        return false;
    }

    /**
     * 获取地图是否允许通过手势旋转
     *
     * @return boolean 是否允许通过手势旋转
     */
    public boolean getRotateGesturesEnabled() {
        if (mSDKNode != null) {
            return mSDKNode.getRotateGesturesEnabled();
        }
        return false;
    }

    /**
     * Logo显示在地图右下角的位置值，无法获取时返回2。
     */
    public static int LOGO_POSITION_BOTTOM_RIGHT(MapSDKContext mapSDKContext) {
        // This static lookup works from any MapSDKContext, so the value can be read before an
        // options instance is built; the factory comes from the context's SDK, not from mMapSDK.
        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryByContext(mapSDKContext);
        IAMapOptions iaMapOptions = factory != null ? factory.staticAMapOptions() : null;
        if (iaMapOptions != null) {
            return iaMapOptions.LOGO_POSITION_BOTTOM_RIGHT();
        }
        return 2;
    }

}
