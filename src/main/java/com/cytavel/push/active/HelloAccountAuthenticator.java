/*
 * Acts as an Android account authenticator whose addAccount serves as a wake entry point for the
 * Umeng, JPush and Getui SDKs, told apart by the authTokenType they pass. On the first matching
 * call in the process it sends an exposure event and a pull event to UbtTracker, broadcasts an
 * internal wake intent that needs a permission, and hands the options back to the matching SDK.
 * The reporting helpers fire only in the main process and only behind A/B test versions read from
 * AbTestManager's cache. The other authenticator operations return null, most after logging a tag.
 */
package com.cytavel.push.active;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.NetworkErrorException;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.ProcessUtils;
import com.blankj.utilcode.util.Utils;
import com.cytavel.abtest.core.AbTestManager;
import com.cytavel.publicbundle.util.DeviceUtils2;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ExposeEvent;
import com.cytavel.hiubt.event.UbtEvent;
import com.cytavel.push.utils.ActiveUploader;
import com.igexin.sdk.GTServiceManager;

import java.util.Objects;

public class HelloAccountAuthenticator extends AbstractAccountAuthenticator {
    /**
     * These constants are compared with authTokenType in addAccount. The Umeng value matches
     * case-insensitively, the others only exactly.
     */
    public static final String JIGUANG_WAKE_TYPE = "cn.jiguang.sdk.wake";
    public static final String GETUI_TYPE = "GETUI_APP_ID_PLACEHOLDER";
    public static final String GETUI_TYPE_ALT = "GETUI_APP_ID_ALT_PLACEHOLDER";
    public static final String UMENG_TYPE = "u20@24m_PS_DK_ANA";
    /**
     * Static, so only the first matching wake per process is handled. Later calls fall through and
     * return null. This flag is read and set under the class lock.
     */
    private static boolean initialized = false;

    /**
     * The check and the set happen in one synchronized step, so two concurrent wakes cannot both
     * pass.
     */
    private static synchronized boolean markInitialized() {
        if (initialized) {
            return false;
        }
        initialized = true;
        return true;
    }
    public HelloAccountAuthenticator(Context context) {
        super(context);
        Log.e("activeExposeReal","HelloAccountAuthenticator");
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response,
                                 String accountType) {
        Log.e("activeExposeReal","editProperties");
        return null;
    }
    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response,
                             String accountType, String authTokenType,
                             String[] features, Bundle options)
            throws NetworkErrorException {
        try {
            Log.e("activeExposeReal","addAccount");
            // This assumes Utils.getApp() yields the Application or null. With null, no branch runs and
            // the method returns null.
            Application application = Utils.getApp();
            if (application != null) {
                // markInitialized is last in each condition, so it is consumed only after the type
                // has matched, and a non-matching call does not use up the single slot. A matching
                // call that comes after the flag is set falls through every branch and returns
                // null.
                if (UMENG_TYPE.equalsIgnoreCase(authTokenType) && markInitialized()) {
                    exposeThirdAccount(application, "UMENG");
                    reportPullEvent(application, "UMENG");
                    sendInnerBroadcast(application);
                    // Umeng gets an empty bundle, while the JPush and Getui branches return their
                    // own options bundle.
                    return new Bundle();
                } else if (TextUtils.equals(JIGUANG_WAKE_TYPE, authTokenType) && markInitialized()) {
                    exposeThirdAccount(application, "JIGUANG");
                    reportPullEvent(application, "JIGUANG");
                    sendInnerBroadcast(application);
                    // The raw options bundle goes to JPush only after the shared reporting and
                    // broadcast steps.
                    JPushInterface.reportWakedData(application, options, 16);
                    return options;
                } else if ((TextUtils.equals(GETUI_TYPE, authTokenType) || TextUtils.equals(GETUI_TYPE_ALT, authTokenType)) && markInitialized()) {
                    exposeThirdAccount(application, "GETUI");
                    reportPullEvent(application, "GETUI");
                    sendInnerBroadcast(application);
                    Intent intent = new Intent();
                    // The options are copied into a fresh intent's extras, which is handed to
                    // Getui's service manager through its service-create entry.
                    intent.putExtras(options);
                    GTServiceManager.getInstance().onServiceCreate(application, intent);
                    return options;
                }
            }
            // Reached when the application is null, no type matched, or the one-time flag was
            // already set.
            Log.e("activeExposeReal","application");
        } catch (Exception e) {
            // getMessage() can be null, so it is converted to a string before logging.
            Log.e("active addAccount",String.valueOf(e.getMessage()));
        }

        return null;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response,
                                     Account account, Bundle options) throws NetworkErrorException {
        Log.e("activeExposeReal","confirmCredentials");
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response,
                               Account account, String authTokenType, Bundle options)
            throws NetworkErrorException {
        Log.e("activeExposeReal","getAuthToken");
        return null;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response,
                                    Account account, String authTokenType, Bundle options)
            throws NetworkErrorException {
        Log.e("activeExposeReal","updateCredentials");
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response,
                              Account account, String[] features) throws NetworkErrorException {
        return null;
    }

    /**
     * 暴露三方账号信息上报
     */
    private void exposeThirdAccount(Context context, String thirdName) {
        // Sends the exposure event only in the main process and only when the cached A/B version
        // matches. client_id is always put, userNewId only when non-empty, and exceptions are
        // dropped silently.
        try {
            if (context == null) {
                return;
            }
            if (!isCurrentProcessPackage(context)) {
                return;
            }
            if (!isVersionMatched(context)) {
                return;
            }
            ExposeEvent newEvent = new ExposeEvent("platform", "app_home_new", "platform_third_account_pull",
                    "platform_third_account_pull", 1);
            //附带用户身份信息
            String clientId = DeviceUtils2.getClientId(context);
            String userId = AccountManager.getInstance().getSession().getNewId();
            if (!TextUtils.isEmpty(userId)) {
                newEvent.putBusinessInfo("userNewId", userId);
            }
            newEvent.putBusinessInfo("third_name", thirdName);
            newEvent.putBusinessInfo("client_id", clientId);
            UbtTracker.getInstance().track(newEvent);
        } catch (Exception e) {
        }
    }

    /**
     * 拉活事件埋点上报
     */
    private void reportPullEvent(Context context, String thirdName) {
        try {
            if (context == null) {
                Log.e("activeExposeReal","context");
                return;
            }
            if (!isCurrentProcessPackage(context)) {
                Log.e("activeExposeReal","checkProgress");
                return;
            }
            // This gate uses a different A/B test than exposeThirdAccount, so one wake can produce
            // the exposure event without the pull event, or the reverse.
            if (!isGreyActive(context)) {
                Log.e("activeExposeReal","getActiveGreyReal");
                return;
            }
            UbtEvent reportEvent = new UbtEvent("triggerExpose_third_account_pull", "platform");

            String clientId = DeviceUtils2.getClientId(context);
            String userId = AccountManager.getInstance().getSession().getNewId();
            if (!TextUtils.isEmpty(userId)) {
                reportEvent.putBusinessInfo("userNewId", userId);
            }
            if (!TextUtils.isEmpty(clientId)) {
                reportEvent.putBusinessInfo("client_id", clientId);
            }
            if (!TextUtils.isEmpty(thirdName)) {
                reportEvent.putBusinessInfo("third_name", thirdName);
            }
            UbtTracker.getInstance().track(reportEvent);
            //上报拉活数据
            ActiveUploader.INSTANCE.triggerActiveUpload(context, thirdName);
        } catch (Exception e) {
            Log.e("activeExposeReal",e.getMessage());
        }
    }

    /**
     * 发送内部拉活广播
     */
    private void sendInnerBroadcast(Context context) {
        if (context == null) {
            return;
        }
        // The permission is built from the app's own package name, except for one hard-coded
        // package that uses the fixed com.cytavel permission. Only receivers holding that
        // permission get the cytavel.message.active broadcast.
        String packageName = context.getPackageName();
        String permission;
        if (!"com.jingyao.easybike".equals(packageName)) {
            permission = packageName + ".permission.INNER_RECEIVER";
        } else {
            permission = "com.cytavel.permission.INNER_RECEIVER";
        }
        Intent intent = new Intent("cytavel.message.active");
        context.sendBroadcast(intent, permission);
    }

    /**
     * 检查创建拉活业务的版本
     */
    private boolean isVersionMatched(Context context) {
        if (context != null) {
            String testScheduleCode = "202411121614199243";
            String testEffectCode = "202411121614199325";
            String versionIdB = "202411121614199329";
            // True only when the cached version id equals versionIdB exactly. Objects.equals
            // treats a null version id as no match.
            return Objects.equals(AbTestManager.getInstance().getABTestCacheResult(context, testScheduleCode, testEffectCode, null, null).getVersionId(), versionIdB);
        }
        return false;
    }

    /**
     * 检查创建拉活业务灰度状态
     */
    private boolean isGreyActive(Context context) {
        if (context != null) {
            String testScheduleCode = "202411251458517288";
            String testEffectCode = "202411251458517353";
            // Here the expected version id is the same string as the effect code, unlike in
            // isVersionMatched.
            String versionIdB = "202411251458517353";
            return Objects.equals(AbTestManager.getInstance().getABTestCacheResult(context, testScheduleCode, testEffectCode, null, null).getVersionId(), versionIdB);
        }
        return false;
    }

    /**
     * 检查当前进程是否为主进程
     */
    private boolean isCurrentProcessPackage(Context context) {
        if (context == null) {
            return false;
        }
        try {
            // This assumes ProcessUtils.getCurrentProcessName() returns the current process name. An empty name or an exception
            // counts as not the main process.
            String currentProcess = ProcessUtils.getCurrentProcessName();
            if (TextUtils.isEmpty(currentProcess)) {
                return false;
            }
            // The main process is the one whose name equals the package name. Secondary processes,
            // which have a suffix after the package name, do not match.
            return Objects.equals(currentProcess, context.getPackageName());
        } catch (Exception e) {
            return false;
        }
    }
}
