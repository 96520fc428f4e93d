/*
 * Base splash view that records loading start and end events and can hold the user on the loading
 * screen when back is pressed. In the constructor the config key "ta_closeLoadingViewConfig" gives
 * a maximum count and a dialog title. While loading, a back press shows a wait-or-quit dialog
 * instead of finishing, and each showing adds one to a counter. Once the counter reaches the
 * maximum, or the user quits from the dialog, back presses are allowed to finish the activity.
 * showError and exit dismiss the dialog if it is showing.
 */
package com.mpaas.mriver.integration.view.splash;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.EntryInfo;
import com.alibaba.ariver.app.api.point.dialog.CreateDialogParam;
import com.alibaba.ariver.app.api.point.dialog.DialogPoint;
import com.alibaba.ariver.app.api.ui.loading.SplashView;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.track.EventTracker;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.RVTraceUtils;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.integration.MriverResourceIds;
import com.mpaas.mriver.resource.api.util.MRAppUtil;

import java.util.Map;

public abstract class BaseSplashView implements SplashView {

    private static final String TAG = ":BaseSplashView";
    private App app;

    private int mCloseLoadingCount;//关闭loading次数

    /**
     * Zero by default, in which case the counter is never below the maximum and back is never
     * held.
     */
    private int mCloseLoadingMaxCount;//关闭loading的最大次数

    private String mCloseLoadingTitle;//关闭loading弹窗的标题

    private Dialog mCloseLoadingTipDialog;

    public BaseSplashView(App app) {
        this.app = app;
        initCloseLoadingParams();
    }

    @Override
    public void showLoading(EntryInfo entryInfo) {
        // Trace begin and the LoadingStart event fire only when not already loading; exit ends the
        // same trace id 3001 only while still loading, so the pair matches.
        if (getStatus() != Status.LOADING) {
            RVTraceUtils.asyncTraceBegin("NXPrepare_showLoading", 3001);
            RVProxy.get(EventTracker.class).stub(app, "LoadingStart");
        }
    }

    @Override
    public void showError(String title, String content, Map<String, String> data) {
        if (mCloseLoadingTipDialog != null && mCloseLoadingTipDialog.isShowing()) {
            mCloseLoadingTipDialog.dismiss();
        }
    }

    @Override
    public void exit(ExitListener listener) {
        if (getStatus() == Status.LOADING) {
            RVTraceUtils.asyncTraceEnd("NXPrepare_showLoading", 3001);
            RVProxy.get(EventTracker.class).stub(app, "LoadingEnd");
        }
        if (mCloseLoadingTipDialog != null && mCloseLoadingTipDialog.isShowing()) {
            mCloseLoadingTipDialog.dismiss();
        }
    }

    @Override
    public boolean backPressed() {
        if (isCanActivityFinish()) {
            return true;
        } else {
            showCloseLoadingTipDialog();
            return false;
        }
    }

    private void initCloseLoadingParams() {
        // Defaults are set first, so a missing config service leaves a maximum of 0 and an empty
        // title.
        mCloseLoadingCount = 0;
        mCloseLoadingMaxCount = 0;
        mCloseLoadingTitle = "";
        RVConfigService rvConfigService = RVProxy.get(RVConfigService.class);
        if (rvConfigService != null) {
            JSONObject jsonObject = rvConfigService.getConfigJSONObject("ta_closeLoadingViewConfig");
            mCloseLoadingMaxCount = JSONUtils.getInt(jsonObject, "maxCount", 0);
            mCloseLoadingTitle = JSONUtils.getString(jsonObject, "title", "");
        }
    }

    private void showCloseLoadingTipDialog() {
        // The dialog is built once, when a host Activity exists, and the same instance is shown on
        // later back presses.
        if (mCloseLoadingTipDialog == null && getHostActivity() != null) {
            Resources resources = MRAppUtil.getAppContext().getResources();
            String title = mCloseLoadingTitle;
            String alias = "";
            String positiveText = resources.getString(MriverResourceIds.string.mriver_splash_view_dialog_wait);
            String nativeText = resources.getString(MriverResourceIds.string.mriver_splash_view_dialog_quit);
            CreateDialogParam dialogParam = new CreateDialogParam(title, alias, positiveText, nativeText, "center");
            dialogParam.positiveTextColor = "blue";
            dialogParam.cancelColor = "grey";
            // The wait button only dismisses the dialog, so loading continues and the counter
            // keeps its value.
            dialogParam.positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface mDialog, int which) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                }
            };

            dialogParam.cancelListener = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Quitting sets the counter to the maximum, so any later back press is no
                    // longer held, and then finishes the host activity.
                    mCloseLoadingCount = mCloseLoadingMaxCount;
                    Activity activity = getHostActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            };
            DialogPoint dialogPoint = ExtensionPoint.as(DialogPoint.class).node(app).create();
            mCloseLoadingTipDialog = dialogPoint.createDialog(getHostActivity(), dialogParam);
        }
        if (mCloseLoadingTipDialog != null) {
            // Example with maxCount 2: the first back press sees 0 < 2 and shows the dialog (count
            // 1), the second sees 1 < 2 and shows it again (count 2), and the third sees 2 < 2 as
            // false and lets the activity finish.
            mCloseLoadingCount++;
            mCloseLoadingTipDialog.show();
        }
    }

    private boolean isCanActivityFinish() {
        // The user is held only while status is LOADING, the counter is below the maximum and a
        // host Activity exists; failing any of these lets the activity finish.
        if (getStatus() == Status.LOADING && mCloseLoadingCount < mCloseLoadingMaxCount && getHostActivity() != null) {
            RVLogger.d(TAG, "retain user : mCloseLoadingCount " + mCloseLoadingCount + " mCloseLoadingMaxCount " + mCloseLoadingMaxCount);
            return false;
        } else {
            RVLogger.d(TAG, "do not retain user : mCloseLoadingCount " + mCloseLoadingCount + " mCloseLoadingMaxCount " + mCloseLoadingMaxCount);
            return true;
        }

    }

    private Activity getHostActivity() {
        // The host Activity is the app context's Context when that is an Activity; otherwise null,
        // which stops the dialog from being built.
        if (app.getAppContext() != null && app.getAppContext().getContext() != null && app.getAppContext().getContext() instanceof Activity) {
            return (Activity) app.getAppContext().getContext();
        }
        return null;
    }

}
