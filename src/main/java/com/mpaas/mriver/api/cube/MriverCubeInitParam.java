/*
 * Holds the settings read for the Cube component under the key NAME: whether Cube starts on its
 * own (true unless turned off) and an optional callback told of the outcome. Setters return this
 * so calls can be chained, and getDefault gives a fresh instance with those defaults.
 */
package com.mpaas.mriver.api.cube;

import com.mpaas.core.ComponentInitParam;

public class MriverCubeInitParam extends ComponentInitParam {

    /**Mriver Cube 组件名称*/
    public static final String NAME = "MRIVER-CUBE";

    /**是否自动初始化 Mriver Cube*/
    private boolean autoInitMriverCube = true;

    /**为集成方留的 Mriver Cube 初始化的回调*/
    private MriverCubeInitCallback mriverCubeInitCallback = null;

    /**
     * 获取默认的 Cube 初始化参数
     */
    public static MriverCubeInitParam getDefault() {
        return new MriverCubeInitParam();
    }

    public boolean isAutoInitMriverCube() {
        return autoInitMriverCube;
    }

    /**
     * 设置是否自动初始化 Mriver Cube
     */
    public MriverCubeInitParam setAutoInitMriverCube(boolean autoInitMriverCube) {
        this.autoInitMriverCube = autoInitMriverCube;
        return this;
    }

    public MriverCubeInitCallback getMriverCubeInitCallback() {
        return mriverCubeInitCallback;
    }

    /**
     * 设置自动初始化 Mriver Cube 的回调
     */
    public MriverCubeInitParam setMriverCubeInitCallback(MriverCubeInitCallback cubeInitCallback) {
        this.mriverCubeInitCallback = cubeInitCallback;
        return this;
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Callback for the Cube start: onInit after success, and onError with the exception from a
     * failed start.
     */
    public interface MriverCubeInitCallback {
        void onInit();

        void onError(Exception e);
    }
}
