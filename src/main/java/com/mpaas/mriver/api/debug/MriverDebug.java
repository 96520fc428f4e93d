package com.mpaas.mriver.api.debug;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.mpaas.mriver.api.cube.MriverCube;
import com.mpaas.mriver.api.integration.Mriver;

import java.lang.reflect.Method;
import java.util.Set;

/**
 * @Description Mriver Debug 相关的工具方法
 */
public final class MriverDebug {

    private MriverDebug(){

    }

    /**
     * 设置 Mriver Debug 的地址
     */
    public static void setWssHost(String wssHost) {
        Mriver.setConfig("remote_debug_server", wssHost);
    }

    /**
     * 扫描 Debug 码
     *
     * @param activity debug activity
     */
    public static void debugAppByScan(final Activity activity) {
        debugAppByScan(activity, new Bundle());
    }

    /**
     * 扫描 Debug 码
     *
     * @param activity debug activity
     * @param options bundle options
     */
    public static void debugAppByScan(final Activity activity, Bundle options) {
        if (options == null) {
            options = new Bundle();
        }
        try {
            // The scan module is looked up by name at run time, so any failure, including a
            // missing class or method, ends in the toast below rather than a thrown exception.
            Class clazz = Class.forName("com.alipay.android.phone.scancode.export.adapter.TinyAppDebug");
            Method method = clazz.getMethod("scan", Activity.class, Bundle.class);
            // scan is a static method, hence the null target.
            method.invoke(null, activity, options);
        } catch (final Exception e) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "cant start scan: " + e, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 通过 uri 进行调试
     * @param activity debug activity
     * @param uri 调试的 URI
     */
    public static void debugAppByUri(final Activity activity, final Uri uri) {
        debugAppByUri(activity, uri, new Bundle());
    }

    /**
     * 通过 Uri 进行调试
     * @param activity debug activity
     * @param uri 调试的 URI
     * @param options bundle options
     */
    public static void debugAppByUri(final Activity activity, final Uri uri, Bundle options) {
        if (uri == null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "error, uri is null", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // A "scheme" query parameter takes priority; only when it is absent is the URI itself
            // checked for the openplatform form, and a URI matching neither form is ignored
            // without a message.
            String scheme = uri.getQueryParameter("scheme");
            if (scheme == null) {
                if ("app".equals(uri.getScheme()) && "openplatform".equals(uri.getHost())) {
                    if (options == null) {
                        options = new Bundle();
                    }
                    String appId = uri.getQueryParameter("appId");
                    String versionId = uri.getQueryParameter("version");
                    String APP_TYPE = "type";
                    String APP_EXP_FLAG = "experienceRequired";
                    String APP_VIEWTOKEN_KEY = "nbupdate";
                    String APP_VIEWTOKEN = "syncforce";
                    String APP_INIT_VERSION = "targetVersion";

                    String type = uri.getQueryParameter(APP_TYPE);
                    // EXPERIENCE or REVIEW, in any letter case, gives 1 here and a stored flag of
                    // 1, while any other or missing type stores 2; for example type=review stores
                    // experienceRequired=1 and type=online stores 2.
                    int experienceFlag = ("EXPERIENCE".equalsIgnoreCase(type) || "REVIEW".equalsIgnoreCase(type)) ? 1 : 0;
                    int mpaasExpFlag = (experienceFlag == 0) ? 2 : 1;
                    options.putInt(APP_EXP_FLAG, mpaasExpFlag);
                    // With a version, nbupdate=syncforce and targetVersion=version are added
                    // together; an empty or missing version adds neither.
                    if (!TextUtils.isEmpty(versionId)) {
                        options.putString(APP_VIEWTOKEN_KEY, APP_VIEWTOKEN);
                        options.putString(APP_INIT_VERSION, versionId);
                    }
                    Mriver.startApp(activity, appId, options);
                }
            } else {
                Uri schemeUri = Uri.parse(scheme);
                if ("mpaas".equals(schemeUri.getScheme())) {
                    // When options is given it is filled in place, so the caller's bundle ends up
                    // holding the copied query values.
                    Bundle startParams = options == null ? new Bundle() : options;
                    String appId = schemeUri.getQueryParameter("appId");
                    Set<String> paramNames = schemeUri.getQueryParameterNames();
                    for (String paramName : paramNames) {
                        // appId is skipped in any letter case since it is passed on separately;
                        // every other query value is copied as a string, overwriting an existing
                        // key of the same name.
                        if (!"appId".equalsIgnoreCase(paramName)) {
                            startParams.putString(paramName, schemeUri.getQueryParameter(paramName));
                        }
                    }
                    // 启动模式取自 startParams
                    final String appStartMode = BundleUtils.getString(startParams, APP_START_MODE, APP_START_MODE_WEB);
                    switch (appStartMode) {
                        case APP_START_MODE_CUBE:
                            // 使用 cube 启动
                            MriverCube.startCubeApp(activity, appId, startParams, new Bundle());
                            break;
                        case APP_START_MODE_MIX:
                            Mriver.startMixApp(activity, appId, startParams, new Bundle());
                            break;
                        default:
                            Mriver.startApp(activity, appId, startParams);
                    }
                } else {
                    // Any nested scheme other than mpaas reports an error instead of starting an
                    // app.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "error, scheme error", Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }
        }
    }

    /**
     * 启动模式，普通 web 容器
     */
    public static final String APP_START_MODE_WEB = "APP_START_MODE_WEB";

    /**
     * 启动模式，cube 容器
     */
    public static final String APP_START_MODE_CUBE = "APP_START_MODE_CUBE";

    /**
     * 启动模式，mix 容器
     */
    public static final String APP_START_MODE_MIX = "APP_START_MODE_MIX";

    /**
     * 启动模式 key
     */
    public static final String APP_START_MODE = "APP_START_MODE";
}
