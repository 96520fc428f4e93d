/*
 * Drives the version update dialog, from a check result through to a downloaded APK.
 * showCheckResult either fetches a result from VersionApi or uses the one given, then
 * showUpdateDialog acts on the update type. It finishes the view, shows the dialog at once for a
 * user-started check, or queues it through DialogPriorityFacade. startDownload builds a
 * DownloadFileCommandImpl. For forced updates this presenter is its listener and stores a
 * successful file for installDownloadedApk.
 */
package com.cytavel.userbundle.business.versionupdate.b;

import android.content.Context;
import android.os.Build;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;
import com.cytavel.bundlelibrary.dialog.priority.DialogPriorityFacade;
import com.cytavel.bundlelibrary.dialog.priority.DialogTask;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.AppInfoUtils;
import com.cytavel.networking.http.core.listener.ApiObserver;
import com.cytavel.userbundle.business.versionupdate.VersionApi;
import com.cytavel.userbundle.business.versionupdate.a.DownloadFileCommandImpl;
import com.cytavel.userbundle.business.versionupdate.model.api.VersionCheckAction;
import com.cytavel.userbundle.business.versionupdate.model.entity.VersionCheckResult;
import com.cytavel.userbundle.business.versionupdate.model.sp.VersionCheckInfoUtils;
import com.cytavel.userbundle.gateway.ServiceFactory2;
import com.cytavel.userbundle.utils.UserUtils2;

import java.io.File;
import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 版本升级presenter实现
 */

public class VersionUpdatePresenter extends BasePresenter implements DownloadFileCommandImpl.DownloadProgressListener, VersionUpdateContract{

    /**
     * Set to null in onDestroy; the dialog task callbacks check it together with isDestroy().
     */
    private View2 view;
    private VersionCheckResult checkResult;
    /**
     * Set only by onSuccess, and only for an existing non-empty file.
     */
    private File downloadedFile;
    private DownloadFileCommandImpl downloadCommand;
    /**
     * Created only for checks the user did not start, and removed in onDestroy under the same
     * condition.
     */
    private DialogTask dialogListener;
    private boolean userInitiated;

    public VersionUpdatePresenter(Context context, View2 view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void showCheckResult(VersionCheckResult checkResult,
                                boolean needCheck,
                                boolean userInitiated) {
        this.checkResult = checkResult;
        this.userInitiated = userInitiated;
        //需要检测且检测结果不存在
        if (needCheck && checkResult == null) {
            // Only a user-started check shows loading; showUpdateDialog hides it again.
            if(userInitiated) {
                //显示加载框
                view.showLoading();
            }
            VersionCheckAction action = new VersionCheckAction(AppInfoUtils.getChannel(context),
                    AppInfoUtils.getVersionName(context));

            // Results arrive on the main thread, and autoDispose ties the subscription to the
            // presenter lifecycle.
            ServiceFactory2.INSTANCE.create(VersionApi.class)
                    .checkVersion(action)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(autoDispose())
                    .subscribe(new ApiObserver<VersionCheckResult>(this) {

                        // Only success is overridden here; failures fall to ApiObserver's own
                        // handling.
                        public void onApiSuccess(VersionCheckResult result) {
                            super.onApiSuccess(result);
                            VersionUpdatePresenter.this.checkResult = result;
                            VersionUpdatePresenter.this.showUpdateDialog();
                        }
                    });

        } else {
            showUpdateDialog();
        }
    }

    /**
     * Update type 0 means no update and finishes the view, with a message only for a user-started
     * check. Other types show the description, with showSuggestUpdate true only for type 1.
     */
    private void showUpdateDialog() {
        if (view == null || isDestroy()) {
            return;
        }

        // Hidden before the null check, so a check without a result does not leave loading on
        // screen.
        view.hideLoading();
        if(checkResult == null) {
            return;
        }

        view.setCancelable(true);

        if (checkResult.getUpdateType() == 0) {
            if (userInitiated) {
                view.showMessage(getString(R.string.user_str_msg_latest_version_already));
            }
            view.finish();
            return;
        }

        HashMap<String, String> additionMap = new HashMap<>();
        // Type 2 is tagged as forced, and any other type as non-forced.
        additionMap.put("弹窗类型", checkResult.getUpdateType() == 2
                ? "强制版本更新" : "非强制版本更新");
        UbtUtil.addPlatformPageView("APP_版本更新弹窗", additionMap);

        //用户触发版本检测
        if (userInitiated) {
            view.showUpdateDesc(checkResult.getDesc());
            view.showSuggestUpdate(checkResult.getUpdateType() == 1);
        } else {
            // The dialog is deferred: DialogPriorityFacade decides when show() runs, and both
            // dismiss and reject just finish the view.
            dialogListener = new DialogTask() {
                @Override
                public void dismiss() {
                    if (view != null && !isDestroy()) {
                        view.finish();
                    }
                }

                @Override
                public void reject() {
                    if (view != null && !isDestroy()) {
                        view.finish();
                    }
                }

                @Override
                public void show() {
                    if (view != null && !isDestroy() && checkResult != null){
                        VersionCheckInfoUtils.markSuggestUpdate(context, checkResult);//标记为已经提示
                        view.showUpdateDesc(checkResult.getDesc());
                        view.showSuggestUpdate(checkResult.getUpdateType() == 1);
                    }
                }
            };
            // Type 1 is queued with priority 500, and any other type with 2600.
            DialogPriorityFacade.showPlatformTask(context, checkResult.getUpdateType() == 1 ?
                    500 :
                    2600, dialogListener);

        }
    }

    @Override
    public void startDownload() {
        HashMap<String, String> additionMap = new HashMap<>();
        additionMap.put("additionType", "弹窗类型");
        additionMap.put("additionValue", checkResult.getUpdateType() == 2
                ? "强制版本更新" : "非强制版本更新");
        UbtUtil.addPlatformClickBtn("APP_版本更新弹窗", "APP_版本更新弹窗_立即更新", additionMap);
        /*
        1.检查最小适配的版本
        2.否则提示版本过低
         */
        if (Build.VERSION.SDK_INT >= checkResult.getAndroidMinSdkVersion()) {
            //拼接版本名称
            String version = checkResult.getVersion();
            String url = checkResult.getUrl();

            // The version is appended to the title and embedded in the file name; for example,
            // 3.2.0 gives Cytavel__3.2.0.apk. The application context is passed so the download
            // does not hold the screen's context.
            downloadCommand = new DownloadFileCommandImpl(context.getApplicationContext(),
                    getString(R.string.app_name) + version,
                    getString(R.string.user_str_msg_downloading),
                    "Cytavel__" + version + ".apk",
                    url
            );

            // Forced update: the dialog becomes non-cancelable and shows progress. setListener
            // must come before execute, since the command hands the listener to its completion
            // receiver when it runs.
            if(checkResult.getUpdateType() == 2) {
                //强制更新显示下载进度
                view.setCancelable(false);
                view.showDownloading();
                downloadCommand.setListener(this);
                downloadCommand.execute();
            } else {
                //非强制提示在通知栏下载
                view.showMessage(getString(R.string.user_str_msg_new_version_downloading));
                // With no listener, progress appears only in the system notification, and the view
                // finishes right after the download starts.
                downloadCommand.execute();
                view.finish();
            }
        } else {
            // A device SDK below the minimum, for example 21 against 23, gets this message and no
            // download.
            view.showMessage(getString(R.string.version_update_low_version_tips));
            view.finish();
        }
    }

    @Override
    public void cancelUpdate() {
        UbtUtil.addPlatformClickBtn("APP_版本更新弹窗", "APP_版本更新弹窗_关闭", null);
        view.finish();
    }

    @Override
    public void onDestroy() {
        // dialogListener exists only for checks that were not user-started, so only then is there
        // a task to remove.
        if(!userInitiated){
            DialogPriorityFacade.removeTask(dialogListener);
        }
        super.onDestroy();
        view = null;
        if (downloadCommand != null) {
            // Stops the command's own progress and cancel paths from calling back into this
            // presenter.
            downloadCommand.clearListener();
        }
    }

    @Override
    public void installDownloadedApk() {
        File file = downloadedFile;
        // Only a file recorded by onSuccess is installed; otherwise the screen's download state is
        // reset.
        if (file != null && file.exists() && file.length() > 0) {
            UserUtils2.requestFilePermission(context, file);
        } else {
            //恢复页面状态
            view.resetDownloadState();
        }
    }

    @Override
    public void onProgress(int downloadingSize, int totalSize, int progress) {
        view.showDownloadProgress(downloadingSize, totalSize, progress);
    }

    @Override
    public void onSuccess(File file) {
        // Completion already starts installation from the command's receiver; keeping the file
        // allows a later install from the dialog.
        if (file != null && file.exists() && file.length() > 0) {
            downloadedFile = file;
        }
    }

    @Override
    public void onFailed() {
        view.showDownloadFailed();
    }
}
