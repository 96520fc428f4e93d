// Stand-in for com.alipay.mobile.common.logging.api.LogContext of the mPaaS framework, which no registry serves.
package com.alipay.mobile.common.logging.api;

/** The log context of the framework: the user the logs are written for, and the product (the app: package, version). */
public class LogContext {
    private volatile String mUserId;

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getUserId() {
        return mUserId;
    }

    private static android.content.pm.PackageInfo packageInfo() {
        android.content.Context context = com.alibaba.ariver.kernel.common.utils.ProcessUtils.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public String getProductId() {
        return com.alibaba.ariver.kernel.common.utils.ProcessUtils.getContext().getPackageName();
    }

    public String getProductVersion() {
        android.content.pm.PackageInfo info = packageInfo();
        return info == null ? null : info.versionName;
    }

    public String getReleaseCode() {
        android.content.pm.PackageInfo info = packageInfo();
        return info == null ? null : String.valueOf(info.versionCode);
    }

    /** The release channel (none in this build). */
    public String getChannelId() {
        return null;
    }

    private final java.util.Map<String, String> mContextParams = new java.util.concurrent.ConcurrentHashMap<>();

    /** A value every following log record carries (the page and app being viewed, ...). */
    public void putContextParam(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            mContextParams.remove(key);
        } else {
            mContextParams.put(key, value);
        }
    }

    public String getContextParam(String key) {
        return key == null ? null : mContextParams.get(key);
    }

    public android.content.Context getApplicationContext() {
        return com.alibaba.ariver.kernel.common.utils.ProcessUtils.getContext();
    }
}
