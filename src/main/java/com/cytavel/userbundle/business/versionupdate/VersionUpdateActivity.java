/*
 * Runs an app update check through a shared update singleton, turns each reported UpdateInfo into
 * a VersionCheckResult, and then either shows a gray-release dialog on the calling context or
 * starts this activity with the result serialized as JSON in the intent. The public checkUpdate
 * and checkGrayness entry points all funnel into one of two checkAndPrompt overloads. Each
 * overload registers a failure listener and a custom prompter, then triggers the check. Once
 * started, the activity parses the JSON back, hands it to VersionUpdatePresenter, and acts as that
 * presenter's view: it caps the content height, shows a progress dialog while downloading, and
 * switches the button to install when progress reaches 100. When the activity finishes, it sends
 * onDisappear to the show callback of whatever BaseUpdatePrompter is currently registered on the
 * singleton.
 */
package com.cytavel.userbundle.business.versionupdate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.bumptech.glide.Glide;
import com.hello.rover.R;
import com.cytavel.ads.utils.DpUtils;
import com.cytavel.android.component.logger.core.Logger;
import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.bundlelibrary.business.config.resource.AppResourceHolder;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.publicbundle.util.JsonUtils2;
import com.cytavel.ui.app.dialog.CustomAlertDialog;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.IDialogContentProvider;
import com.cytavel.userbundle.business.versionupdate.b.VersionUpdateContract;
import com.cytavel.userbundle.business.versionupdate.b.VersionUpdatePresenter;
import com.cytavel.userbundle.business.versionupdate.model.entity.VersionCheckResult;
import com.cytavel.userbundle.business.versionupdate.model.sp.VersionCheckInfoUtils;
import com.cytavel.userbundle.business.versionupdate.util.BitmapBlurUtils;
import com.cytavel.userbundle.business.versionupdate.util.EmptyDownloadListener;
import com.cytavel.userbundle.business.versionupdate.util.GrayReleaseUtils;
import com.cytavel.versionupdate.view.widget.HelloDownloadProgressBar;
import com.cytavel.userbundle.utils.UserUtils2;
import com.cytavel.versionupdate.HelloAppUpdate;
import com.cytavel.versionupdate.entity.GraynessResult;
import com.cytavel.versionupdate.entity.UpdateInfo;
import com.cytavel.versionupdate.module.checker.ComposeDialogChecker;
import com.cytavel.versionupdate.module.checker.IUpdateChecker;
import com.cytavel.versionupdate.module.prompter.BaseUpdatePrompter;
import com.cytavel.versionupdate.module.prompter.IPrompterShowCallback;
import com.cytavel.versionupdate.module.prompter.IUpdatePrompter;
import com.cytavel.versionupdate.record.GraynessRecord;
import com.cytavel.versionupdate.utils.DownloadChecker;

import java.io.File;
import java.util.Objects;

public class VersionUpdateActivity extends BaseActivity
        implements VersionUpdateContract.View2 {

    /**
     * Intent extra keys shared by the launchers and initViews. EXTRA_IS_CHECK is only written by
     * launchWithResult, so an activity started from checkAndPrompt always reads it as false.
     */
    private static final String EXTRA_VERSION_CHECK_RESULT = "VersionCheckResult";
    private static final String EXTRA_IS_CHECK = "isCheck";
    private static final String EXTRA_IS_SHOW = "isShow";


    /**
     * Created in initViews and set to null in onDestroy. Every click listener below calls through
     * this field.
     */
    private VersionUpdateContract presenter;
    private TextView updateButton;
    private ImageView closeButton;
    private RelativeLayout rootLayout;
    private ImageView topImageView;
    private String topImageUrl = "https://resource.example/user_version_update.png";
    private NestedScrollView contentScrollView;
    private TextView titleTextView;
    private TextView msgTextView;
    /**
     * AT_MOST measure specs bounded by the screen size. initScreenSize builds them, and
     * adjustContentHeight uses them to measure the root layout.
     */
    private int widthMeasureSpec;
    private int heightMeasureSpec;
    private Point screenSize;
    /**
     * Built lazily by showDownloading and reused after that. progressBar and progressTextView are
     * looked up from it at the same moment, so all three are null until the first showDownloading
     * call.
     */
    private EasyBikeDialog progressDialog;
    private TextView progressTextView;
    private HelloDownloadProgressBar progressBar;
    /**
     * Parsed from the intent in initViews. onBackPressed reads its updateType to decide whether
     * back is allowed.
     */
    private VersionCheckResult versionCheckResult;

    /**
     * Registers a failure listener and a prompter, sends the user id as the "userId" param, and
     * calls update(). showPrompt applies its gates in order: unusable context, callback
     * interception by min SDK, no-remind and already-shown checks (skipped when invokeDirectly is
     * true), then the gray dialog for specifier 1; otherwise it launches this activity.
     */
    private static void checkAndPrompt(Context context, boolean invokeDirectly, boolean showGraynessOnly,
            VersionUpdateCallback versionUpdateCallback) {

        String userId = AccountManager.getInstance().getUserInfo().getGuid();

        // A null guid becomes an empty string, so the "userId" param is always a non-null string.
        if (userId == null) {
            userId = "";
        }

        // Failure path. It is ignored when the captured context is unusable. Otherwise it logs the
        // error, reports gray install verification using the error's UpdateInfo, and forwards the
        // error to the optional callback.
        HelloAppUpdate.INSTANCE.setOnUpdateFailureListener(updateError -> {

            if (isContextUnusable(context)) {
                return;
            }

            Logger.i("VersionUpdateActivity", "updateError == " + updateError.getDetailMsg());

            GrayReleaseUtils.reportGrayInstallVerified(context, updateError.getUpdateInfo());
            if (versionUpdateCallback != null) {
                versionUpdateCallback.onUpdateFailure(updateError);
            }

        })
                .setCustomUpdatePrompter(new BaseUpdatePrompter() {
                    @Override
                    public void showPrompt(Context packageContext, UpdateInfo updateInfo) {

                        Logger.i("VersionUpdateActivity", "updateInfo == " + updateInfo.toString());

                        // 上下文不正确，流程终止
                        if (isContextUnusable(context)) {
                            return;
                        }

                        GrayReleaseUtils.reportGrayInstallVerified(context, updateInfo);

                        // Building the result has a side effect: when it yields a gray tip,
                        // buildCheckResult marks that gray test id as popped before any of the
                        // gates below run.
                        VersionCheckResult checkResult = buildCheckResult(packageContext, updateInfo, showGraynessOnly);

                        // interceptUpdate receives the min SDK that fillMinSdk parsed. If the
                        // string was empty or not an integer, it receives the field's default
                        // instead.
                        if (versionUpdateCallback != null && versionUpdateCallback.interceptUpdate(checkResult.getAndroidMinSdkVersion())) {
                            return;
                        }

                        // Automatic checks stop here when the server says not to remind, or when
                        // VersionCheckInfoUtils reports this result as already shown. A direct
                        // call (invokeDirectly true) skips both gates.
                        if (!invokeDirectly && checkResult.getNeedRemind() == 0) {
                            return;
                        }

                        if (!invokeDirectly && VersionCheckInfoUtils.hasPop(packageContext, checkResult)) {
                            return;
                        }

                        if (context == null) {
                            return;
                        }

                        // 灰度更新弹框
                        if (checkResult.getUpdateSpecifier() == 1) {
                            // Gray results (specifier 1, produced only by buildCheckResult's gray
                            // branch) are shown as a dialog on the calling context instead of in
                            // this activity. The prompter's show callback is passed along and may
                            // be null.
                            showGraynessDialog(checkResult, context, updateInfo, getShowCallback());
                            return;
                        }

                        Intent intent = new Intent(context, VersionUpdateActivity.class);

                        if (!(context instanceof Activity)) {
                            // 非Activity的Context启动start activity，需要新建任务
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }

                        // The result reaches the activity as a JSON string, which initViews parses
                        // back. invokeDirectly travels as EXTRA_IS_SHOW.
                        intent.putExtra(EXTRA_VERSION_CHECK_RESULT, JsonUtils2.toJson(checkResult));
                        intent.putExtra(EXTRA_IS_SHOW, invokeDirectly);
                        context.startActivity(intent);

                    }
                })
                .param("userId", userId)
                .update();
    }

    /**
     * Same gate sequence as the first overload, with two differences. Every early exit calls
     * notifyAbort, and a successful launch calls onShow. The check runs through updateWithChecker
     * with the supplied checker instead of update().
     */
    private static void checkAndPrompt(Context context, boolean invokeDirectly, boolean showGraynessOnly,
            VersionUpdateCallback versionUpdateCallback, IUpdateChecker updateChecker) {

        String userId = AccountManager.getInstance().getUserInfo().getGuid();

        if (userId == null) {
            userId = "";
        }

        HelloAppUpdate.INSTANCE.setOnUpdateFailureListener(updateError -> {

            if (isContextUnusable(context)) {
                return;
            }

            Logger.i("VersionUpdateActivity", "updateError == " + updateError.getDetailMsg());

            GrayReleaseUtils.reportGrayInstallVerified(context, updateError.getUpdateInfo());
            if (versionUpdateCallback != null) {
                versionUpdateCallback.onUpdateFailure(updateError);
            }

        })
                .setCustomUpdatePrompter(new BaseUpdatePrompter() {
                    @Override
                    public void showPrompt(Context packageContext, UpdateInfo updateInfo) {

                        Logger.i("VersionUpdateActivity", "updateInfo == " + updateInfo.toString());

                        // 上下文不正确，流程终止
                        if (isContextUnusable(context)) {
                            notifyAbort();
                            return;
                        }

                        GrayReleaseUtils.reportGrayInstallVerified(context, updateInfo);

                        VersionCheckResult checkResult = buildCheckResult(packageContext, updateInfo, showGraynessOnly);

                        if (versionUpdateCallback != null && versionUpdateCallback.interceptUpdate(checkResult.getAndroidMinSdkVersion())) {
                            notifyAbort();
                            return;
                        }

                        if (!invokeDirectly && checkResult.getNeedRemind() == 0) {
                            notifyAbort();
                            return;
                        }

                        if (!invokeDirectly && VersionCheckInfoUtils.hasPop(packageContext, checkResult)) {
                            notifyAbort();
                            return;
                        }

                        if (context == null) {
                            notifyAbort();
                            return;
                        }

                        // 灰度更新弹框
                        if (checkResult.getUpdateSpecifier() == 1) {
                            showGraynessDialog(checkResult, context, updateInfo, getShowCallback());
                            return;
                        }

                        Intent intent = new Intent(context, VersionUpdateActivity.class);

                        if (!(context instanceof Activity)) {
                            // 非Activity的Context启动start activity，需要新建任务
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }

                        intent.putExtra(EXTRA_VERSION_CHECK_RESULT, JsonUtils2.toJson(checkResult));
                        intent.putExtra(EXTRA_IS_SHOW, invokeDirectly);
                        context.startActivity(intent);

                        // onShow fires as soon as startActivity returns, which is when the launch
                        // is requested, before the activity is actually on screen.
                        IPrompterShowCallback showCallback = getShowCallback();
                        if (showCallback != null) {
                            showCallback.onShow();
                        }

                    }

                })
                .param("userId", userId)
                .updateWithChecker(updateChecker);
    }

    /**
     * 弹起升级对话框
     */
    public static void checkUpdate(Context context, boolean isCheck) {
        // Delegates with no callback, so failures are only logged and no interception can happen.
        checkUpdate(context, isCheck, null);
    }

    /**
     * 弹起升级对话框
     */
    public static void checkUpdate(Context context, boolean isCheck, VersionUpdateCallback versionUpdateCallback) {

        // Passes false for showGraynessOnly, so buildCheckResult always takes its regular branch
        // and never produces a gray dialog.
        checkAndPrompt(context, isCheck, false, versionUpdateCallback);

    }


    /**
     * 检查更新，包含灰度更新
     */
    public static void checkGrayness(Context context, boolean isCheck) {
        checkGrayness(context, isCheck, null);
    }

    /**
     * 检查更新，包含灰度更新
     */
    public static void checkGrayness(Context context, boolean isCheck, VersionUpdateCallback versionUpdateCallback) {

        // Passes true for showGraynessOnly. A gray release whose test id has not been popped yet
        // becomes a gray dialog; otherwise the regular update fields are used.
        checkAndPrompt(context, isCheck, true, versionUpdateCallback);

    }

    /**
     * 检查更新，包含灰度更新，使用组合弹窗校验
     */
    public static void checkGraynessWithComposeChecker(Context context, boolean isCheck) {

        // Uses the checker overload with a ComposeDialogChecker and no callback, so there is no
        // interception and failures are only logged.
        checkAndPrompt(context, isCheck, true, null, new ComposeDialogChecker());

    }


    /**
     * Rules: an Activity counts as unusable only while it is finishing; any other context counts
     * as unusable only when it is null. For example, a non-null Application context is always
     * usable.
     */
    private static Boolean isContextUnusable(Context context) {

        if (context instanceof Activity) {
            return ((Activity) context).isFinishing();
        } else {
            return context == null;
        }

    }

    /**
     * 显示灰度对话框
     */
    private static void showGraynessDialog(final VersionCheckResult checkResult, final Context context,
            final UpdateInfo updateInfo, IPrompterShowCallback showCallback) {

        // 灰度弹窗条件校验
        if (!GrayReleaseUtils.shouldShowGrayDialog(context)) {
            // The show callback hears every outcome of this method: onAbort on either early exit,
            // onShow once the dialog is displayed, and onDisappear when it is dismissed.
            if (showCallback != null) {
                showCallback.onAbort();
            }
            return;
        }

        // 上下文不可用时终止
        if (isContextUnusable(context)) {
            if (showCallback != null) {
                showCallback.onAbort();
            }
            return;
        }

        // Button setup: a tap starts the gray download. The install-pending report is sent right
        // after the download starts, not after it completes.
        IDialogContentProvider.ContentOptions optionsBuilder = new IDialogContentProvider.ContentOptions();
        String btnText = context.getResources().getString(R.string.grayness_button_text);
        optionsBuilder.setMessage(btnText);
        optionsBuilder.setClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // On success it reports download finished, requests file permission for
                        // the APK through UserUtils2, and reports dialog status true. On failure
                        // it sends only the download-failed report.
                        GrayReleaseUtils.startUpdateDownload(checkResult, context, new EmptyDownloadListener() {

                            @Override
                            public void onDownloadSuccess(File apkFile) {
                                super.onDownloadSuccess(apkFile);

                                // A failing finished-report is printed and swallowed, so the
                                // permission request and status report still run.
                                try {
                                    GrayReleaseUtils.reportGrayDownloadFinished(updateInfo.getGraynessResult());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                UserUtils2.requestFilePermission(context, apkFile);
                                reportGraynessStatus(checkResult, true);
                            }

                            @Override
                            public void onDownloadFailed() {
                                super.onDownloadFailed();
                                // 下载失败
                                GrayReleaseUtils.reportGrayDownloadFailed(updateInfo.getGraynessResult());
                            }
                        });

                        GrayReleaseUtils.reportGrayInstallPending(context, updateInfo.getGraynessResult());
                    }
                });


        // The launcher icon, blurred by blurIcon, becomes the dialog image. requireNonNull throws
        // if getDrawable returned null; blurIcon itself never returns null for a non-null input.
        Drawable imageDrawable = ContextCompat.getDrawable(context, AppResourceHolder.getResource().getLauncherIconRes());
        imageDrawable = blurIcon(context, imageDrawable);

        CustomAlertDialog customAlertDialog =
                new HMUIDialogHelper.Builder06(context)
                        .setCancelable(true)
                        .setTitle(context.getResources().getString(R.string.grayness_title))
                        .setMessage(checkResult.getDesc())
                        .setImage(Objects.requireNonNull(imageDrawable))
                        .addButton(optionsBuilder)
                        .build();

        customAlertDialog.show();

        // The close view is looked up by tag after show() and restyled to 30% opacity and a 12dp
        // square. The cast expects that tag to resolve to an ImageView.
        ImageView close = (ImageView) customAlertDialog.findViewByTag("tag_button_close");
        close.setAlpha(0.3f);

        ViewGroup.LayoutParams lp = close.getLayoutParams();
        lp.height = DpUtils.dip2px(12);
        lp.width = DpUtils.dip2px(12);

        close.setLayoutParams(lp);

        // Closing reports status false and the confirmed event before dismissing. The isShowing
        // guard makes a second tap harmless.
        close.setOnClickListener(v -> {
            reportGraynessStatus(checkResult, false);

            GrayReleaseUtils.reportGrayConfirmed(updateInfo.getGraynessResult());

            if (customAlertDialog.isShowing()) {
                customAlertDialog.dismiss();
            }
        });

        // The dialog is cancelable, so this listener runs on every dismissal: the close tap, a
        // back press or an outside cancel. Each of these sends onDisappear.
        customAlertDialog.setOnDismissListener(dialog -> {
            if (showCallback != null) {
                showCallback.onDisappear();
            }
        });

        // Restyles the title and content. The content is capped at 200dp and scrolls through
        // ScrollingMovementMethod, so a long description does not stretch the dialog.
        TextView titleTv = (TextView) customAlertDialog.findViewByTag("tag_title_text_view");
        TextView contentTv = (TextView) customAlertDialog.findViewByTag("tag_content_text_view");

        titleTv.setPadding(0, DpUtils.dip2px(12), 0, 0);
        titleTv.getPaint().setFakeBoldText(true);

        contentTv.setMaxHeight(DpUtils.dip2px(200));
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        contentTv.setPadding(DpUtils.dip2px(20), DpUtils.dip2px(16), DpUtils.dip2px(20), DpUtils.dip2px(16));

        // The shown-mark is recorded only after a successful show; both abort paths above return
        // before this point.
        GrayReleaseUtils.markGrayDialogShown(context);

        if (showCallback != null) {
            showCallback.onShow();
        }

    }

    /**
     * Only a BitmapDrawable is blurred, using a radius of 12dp converted to pixels. Any other
     * drawable type is returned unchanged. If the blur throws, the original drawable is returned.
     */
    private static Drawable blurIcon(Context context, Drawable imageDrawable) {
        try {
            if (imageDrawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) imageDrawable).getBitmap();
                bitmap = BitmapBlurUtils.blur(bitmap, DpUtils.dip2px(12));
                imageDrawable = new BitmapDrawable(context.getResources(), bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageDrawable;
    }


    /**
     * Chooses the data source. Example: grayOnly is true and the gray info's test id has not been
     * popped, so the id is marked and the gray url, version and desc are used, with needRemind 1,
     * updateType 1 and specifier 1. A later call with the same id finds hasPop true and falls back
     * to the regular UpdateInfo fields.
     */
    private static VersionCheckResult buildCheckResult(Context context, UpdateInfo updateInfo, boolean grayOnly) {

        VersionCheckResult createdResult = new VersionCheckResult();

        GraynessResult graynessInfo = updateInfo.getGraynessResult();

        boolean shouldShowGreyTip = grayOnly && graynessInfo != null && !GraynessRecord.hasPop(context, graynessInfo.getTestId());

        // 需要灰度提示且尚未弹过
        if (shouldShowGreyTip) {

            // The mark is written while the result is built, before any of showPrompt's gates. It
            // is never undone if a later gate aborts.
            GraynessRecord.markPop(context, graynessInfo.getTestId());

            createdResult.setUrl(graynessInfo.getUrl());
            createdResult.setVersion(graynessInfo.getVersion());
            createdResult.setDesc(graynessInfo.getDesc());
            createdResult.setNeedRemind(1);

            createdResult.setUpdateType(1);

            // 更新流程说明：符合灰度更新
            createdResult.setUpdateSpecifier(1);

        } else {

            createdResult.setUrl(updateInfo.getUrl());
            createdResult.setVersion(updateInfo.getAppVersion());
            createdResult.setDesc(updateInfo.getDesc());
            createdResult.setNeedRemind(updateInfo.getNeedRemind());
            createdResult.setUpdateType(updateInfo.getUpdateType());

        }

        // Size and min SDK always come from the top-level UpdateInfo, even when the rest of the
        // result comes from the gray info.
        fillSize(updateInfo, createdResult);
        fillMinSdk(updateInfo, createdResult);

        return createdResult;
    }

    /**
     * Parses the size as a double and truncates it, so "12.7" becomes 12. An empty string leaves
     * the field untouched; an unparseable one is printed and also left untouched.
     */
    private static void fillSize(UpdateInfo updateInfo, VersionCheckResult result) {
        if (!TextUtils.isEmpty(updateInfo.getSize())) {
            try {
                result.setSize((int) Double.parseDouble(updateInfo.getSize()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Integer.parseInt accepts only whole numbers, so a value like "21.0" throws and the field
     * keeps its default.
     */
    private static void fillMinSdk(UpdateInfo updateInfo, VersionCheckResult result) {
        if (!TextUtils.isEmpty(updateInfo.getAndroidMinSdkVersion())) {
            try {
                result.setAndroidMinSdkVersion(Integer.parseInt(updateInfo.getAndroidMinSdkVersion()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The order matters. Screen size and views must exist before showCheckResult, because
     * showUpdateDesc calls adjustContentHeight, which reads screenSize, the measure specs and the
     * views.
     */
    @Override
    protected void initViews() {
        super.initViews();
        initScreenSize();
        findViews();
        presenter = new VersionUpdatePresenter(this, this);

        setPresenter(presenter);

        // EXTRA_IS_CHECK defaults to false here unless the activity came from launchWithResult.
        versionCheckResult = JsonUtils2.fromJson(getIntent().getStringExtra(EXTRA_VERSION_CHECK_RESULT), VersionCheckResult.class);

        presenter.showCheckResult(versionCheckResult,
                getIntent().getBooleanExtra(EXTRA_IS_CHECK, false),
                getIntent().getBooleanExtra(EXTRA_IS_SHOW, false));
    }

    private void findViews() {
        msgTextView = findViewById(R.id.version_msg_tv);
        rootLayout = findViewById(R.id.version_rlt);
        topImageView = findViewById(R.id.version_top_iv);
        try {
            // An image load failure is printed and the top image stays empty; the rest of the view
            // setup continues.
            Glide.with(this).load(topImageUrl).into(topImageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        titleTextView = findViewById(R.id.version_title_tv);
        contentScrollView = findViewById(R.id.version_content_scro);
        updateButton = findViewById(R.id.version_update_tv);
        closeButton = findViewById(R.id.view_version_close);
        if (closeButton != null) {
            closeButton.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // The close button, which showSuggestUpdate may hide, hands cancellation to
                    // the presenter. NoDoubleClickListener debounces repeated taps.
                    presenter.cancelUpdate();
                }
            });
        }
        if (updateButton != null) {
            updateButton.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    downloadApk(v.getContext());
                }
            });
        }
    }

    /**
     * download() is overridden to hand off to presenter.startDownload. checkPermissionAndDownload
     * decides whether that hook is reached. A null context returns without doing anything.
     */
    private void downloadApk(Context context) {

        if (context == null) {
            return;
        }

        final DownloadChecker downloadChecker = new DownloadChecker(context) {
            @Override
            public void download() {
                presenter.startDownload();
            }
        };

        downloadChecker.checkPermissionAndDownload();
    }

    /**
     * Reports dialog status only for gray results (specifier 1). A null result or a regular result
     * is ignored.
     */
    private static void reportGraynessStatus(VersionCheckResult checkResult, boolean show) {
        if (checkResult != null) {
            if (checkResult.getUpdateSpecifier() == 1) {
                HelloAppUpdate.INSTANCE.reportGreyDialogStatus(show);
            }
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.user_activity_version_update;
    }

    /**
     * Must run before adjustContentHeight, which divides space based on screenSize.y and measures
     * with these specs.
     */
    private void initScreenSize() {
        screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(screenSize.x, View.MeasureSpec.AT_MOST);
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(screenSize.y, View.MeasureSpec.AT_MOST);
    }

    /**
     * True shows the close button, which makes the update optional. False removes it, leaving only
     * the update button.
     */
    @Override
    public void showSuggestUpdate(boolean show) {
        if (closeButton != null) {
            closeButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showUpdateDesc(String msg) {
        if (msgTextView != null) {
            msgTextView.setText(msg);
        }
        adjustContentHeight();
    }


    /**
     * Caps the dialog at 60% of the screen height by shrinking the scroll area. Example: with a
     * 2000px screen the cap is 1200. If the root measures 1500 and the image, title, update button
     * and close button take 300, 100, 150 and 100 including margins, the scroll area gets 1200 −
     * 650 = 550.
     */
    private void adjustContentHeight() {
        if (rootLayout != null
                && contentScrollView != null) {
            // Measuring the root first is what makes the children's getMeasuredHeight values
            // current for getViewHeight below.
            rootLayout.measure(widthMeasureSpec, heightMeasureSpec);
            int originalHeight = rootLayout.getMeasuredHeight();
            int realMaxHeight = (int) (screenSize.y * 0.6);
            if (originalHeight > realMaxHeight) {
                int topViewHeight = getViewHeight(topImageView);
                int titleViewHeight = getViewHeight(titleTextView);
                int btnUpdateHeight = getViewHeight(updateButton);
                int btnCloseHeight = getViewHeight(closeButton);
                ViewGroup.LayoutParams params = contentScrollView.getLayoutParams();
                int realScrollHeight = realMaxHeight - topViewHeight - titleViewHeight - btnUpdateHeight - btnCloseHeight;
                params.height = realScrollHeight;
            }
        }
    }

    /**
     * Returns the measured height plus top and bottom margins. A null view, a GONE view, or a view
     * whose params are not RelativeLayout params counts as 0.
     */
    private int getViewHeight(View view) {
        if (view == null) {
            return 0;
        }
        int height = 0;
        if (view.getVisibility() != View.GONE) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) params;
                height = view.getMeasuredHeight() + layoutParams.bottomMargin + layoutParams.topMargin;
            }
        }
        return height;
    }


    /**
     * Despite the name, this toggles the root layout's visibility. Showing it again also dismisses
     * a visible progress dialog, so the two never show together.
     */
    @Override
    public void setCancelable(boolean show) {
        if (rootLayout != null) {
            rootLayout.setVisibility(show ? View.VISIBLE : View.GONE);
            if (rootLayout.getVisibility() == View.VISIBLE) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * Builds the dialog only once. Later calls while it exists do nothing, and
     * showDownloadProgress(int, int, int) re-shows it.
     */
    @Override
    public void showDownloading() {
        if (progressDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.user_dialog_version_update_progress_update, null);
            progressDialog = new EasyBikeDialog.Builder(this)
                    .setCustomView(view)
                    .setCancelable(false)
                    .create();
            progressBar = progressDialog.findViewById(R.id.download_progress_bar);
            progressTextView = progressDialog.findViewById(R.id.download_progress_tv);
            Window window = progressDialog.getWindow();
            if (window != null) {
                // A dim amount of 0 keeps the activity behind the progress dialog undimmed.
                window.setDimAmount(0f);
            }
            progressBar.setMax(100);
            progressBar.setProgress(0);
            progressTextView.setText(getResources().getString(R.string.user_str_version_update_download_progress, 0));
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    @Override
    public void showDownloadProgress(int downloadingSize, int totalSize, int progress) {
        // Does nothing until showDownloading has created the views. The bar's max becomes
        // totalSize, so downloadingSize is the bar value, while the text shows the percent.
        // Example: 5,000,000 of 10,000,000 bytes at progress 50 fills half the bar and shows 50.
        if (progressBar != null && progressTextView != null) {
            if (progressBar.getMax() != totalSize) {
                progressBar.setMax(totalSize);
            }
            progressTextView.setText(getResources().getString(R.string.user_str_version_update_download_progress, progress));
            progressBar.setProgress(downloadingSize);
            // Completion is keyed on progress reaching 100, not on downloadingSize. At that point
            // the button switches from download to install.
            if (progress != 100) {
                // progressDialog is non-null here because progressBar is only assigned together
                // with it.
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } else {
                progressDialog.dismiss();
                // Brings the root layout back, and the rebound button installs the downloaded APK
                // instead of starting a new download.
                setCancelable(true);
                if (updateButton != null) {
                    updateButton.setText(getResources().getString(R.string.user_str_version_update_install));
                    updateButton.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            presenter.installDownloadedApk();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void resetDownloadState() {
        if (updateButton == null) {
            return;
        }
        updateButton.setText(getResources().getString(R.string.user_str_version_update_confirm));
        updateButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                downloadApk(v.getContext());
            }
        });
    }

    @Override
    public void showDownloadFailed() {
        // Hides the progress dialog and re-shows the root layout, so the update button can be
        // tapped again.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        setCancelable(true);
    }

    @Override
    public void onBackPressed() {
        // updateType 2 swallows the back press entirely. Gray results use type 1, and a null
        // result falls through to the default behaviour.
        if (versionCheckResult != null) {
            if (versionCheckResult.getUpdateType() == 2) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared after super.onDestroy, so no presenter call from this activity works past this
        // point.
        presenter = null;
    }

    /**
     * Runs on every finish, whether from cancelling, back or installing. It notifies the callback
     * of the currently registered prompter; both checkAndPrompt prompters extend
     * BaseUpdatePrompter.
     */
    @Override
    public void finish() {
        super.finish();
        IUpdatePrompter prompter = HelloAppUpdate.INSTANCE.getUpdatePrompter();
        if (prompter instanceof BaseUpdatePrompter) {
            IPrompterShowCallback callback = ((BaseUpdatePrompter) prompter).getShowCallback();
            if (callback != null) {
                callback.onDisappear();
            }
        }
    }

    /**
     * The only launcher that sets EXTRA_IS_CHECK. Unlike checkAndPrompt, it never adds
     * FLAG_ACTIVITY_NEW_TASK.
     */
    @Deprecated
    public static void launchWithResult(Context context, VersionCheckResult
            updateInfo, boolean isCheck, boolean isShow) {
        Intent intent = new Intent(context, VersionUpdateActivity.class);
        intent.putExtra(EXTRA_VERSION_CHECK_RESULT, JsonUtils2.toJson(updateInfo));
        intent.putExtra(EXTRA_IS_CHECK, isCheck);
        intent.putExtra(EXTRA_IS_SHOW, isShow);
        context.startActivity(intent);
    }

}
