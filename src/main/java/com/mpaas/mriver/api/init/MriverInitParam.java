/*
 * Holds the settings read for the Mriver component under NAME: whether Mriver and UC start on
 * their own, whether logging is on, and optional callbacks for each start. Defaults are set in the
 * constructor, and setters return this for chaining.
 */
package com.mpaas.mriver.api.init;

import com.mpaas.core.ComponentInitParam;

public class MriverInitParam extends ComponentInitParam {

    /**Mriver 组件名称*/
    public static final String NAME = "MRIVER";

    /**是否自动初始化 UC*/
    private static boolean sAutoInitUC = true;

    /**是否自动初始化  Mriver*/
    private boolean autoInitMriver;

    /**是否自动初始化 UC*/
    private boolean autoInitUc;

    /**是否打印 Mriver 日志*/
    private boolean enableLog;

    /**为集成方留的 Mriver 初始化的回调*/
    private MriverInitCallback mriverInitCallback;

    /**为集成方留的 UC 初始化的回调*/
    private UCInitCallback ucInitCallback;

    /**
     * UC auto start defaults to true unless the dynamic UC init class can be loaded; that check
     * writes the static flag, so once the class is found every later instance also starts with
     * autoInitUc false. Lookup failures are ignored and leave the default.
     */
    public MriverInitParam() {
        try {
            Class ucDynamicInit = Class.forName("com.mpaas.uc.dynamic.api.MPUCDynamicInit");
            if (ucDynamicInit != null) {
                sAutoInitUC = false;
            }
        } catch (Throwable t) {

        }
        autoInitMriver = true;
        // Copies the static default into this instance, so setAutoInitUc on one instance does not
        // change the others.
        autoInitUc = sAutoInitUC;
        enableLog = true;
        mriverInitCallback = null;
        ucInitCallback = null;
    }

    /**
     * 获取默认的 Mriver 初始化参数
     */
    public static MriverInitParam getDefault() {
        return new MriverInitParam();
    }

    public boolean isAutoInitMriver() {
        return autoInitMriver;
    }

    /**
     * 设置是否自动初始化 Mriver
     */
    public MriverInitParam setAutoInitMriver(boolean autoInitMriver) {
        this.autoInitMriver = autoInitMriver;
        return this;
    }

    public boolean isAutoInitUc() {
        return autoInitUc;
    }

    /**
     * 设置是否自动初始化 UC
     */
    public MriverInitParam setAutoInitUc(boolean autoInitUc) {
        this.autoInitUc = autoInitUc;
        return this;
    }

    /**
     * 是否开启 Mriver 日志
     */
    public boolean isEnableLog() {
        return enableLog;
    }

    /**
     * 设置是否开启 Mriver 日志，默认是开启的
     */
    public MriverInitParam setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
        return this;
    }

    public MriverInitCallback getMriverInitCallback() {
        return mriverInitCallback;
    }

    /**
     * 设置自动初始化 Mriver 的回调
     */
    public MriverInitParam setMriverInitCallback(MriverInitCallback mriverInitCallback) {
        this.mriverInitCallback = mriverInitCallback;
        return this;
    }

    public UCInitCallback getUCInitCallback() {
        return ucInitCallback;
    }

    /**
     * 设置自动初始化 UC 的回调
     */
    public MriverInitParam setUCInitCallback(UCInitCallback ucInitCallback) {
        this.ucInitCallback = ucInitCallback;
        return this;
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Told whether Mriver setup succeeded; onError gets the exception thrown during setup.
     */
    public interface MriverInitCallback {
        void onInit();

        void onError(Exception e);
    }

    /**
     * Told of the UC start; onError also receives the Mriver setup failure and a "No uc bundle"
     * exception when no UC bundle is present.
     */
    public interface UCInitCallback {
        void onInit();

        void onError(Exception e);
    }

}
