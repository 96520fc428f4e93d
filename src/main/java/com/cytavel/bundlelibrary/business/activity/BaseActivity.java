package com.cytavel.bundlelibrary.business.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.Unbinder;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.bundlelibrary.business.presenter.common.ActivityView;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;
import com.cytavel.bundlelibrary.business.presenter.common.DialogView;
import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;
import com.cytavel.bundlelibrary.scope.ScopeHolder;
import com.cytavel.ui.app.dialog.HMUILoadingDialog;
import com.cytavel.ui.widget.HMUIToast;

/**
 * Base of the app's screens: sets the layout the subclass names, then calls initViews; routes its
 * lifecycle into the presenter; shows loading, messages and alerts for its fragments and
 * presenters.
 */
public abstract class BaseActivity extends AppCompatActivity
        implements AlertView, ContextView, DialogView, AlertView2, ActivityView {

    protected PresenterLifecycle _presenter;
    protected ScopeHolder coroutine = new ScopeHolder();
    private HMUILoadingDialog loadingDialog;
    private EasyBikeDialog baseDialog;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = submitFeedBack();
        if (layoutId > 0) {
            setContentView(layoutId);
        }
        if (shouldSetupStatusBar()) {
            setupStatusBar();
        }
        initViews();
        if (_presenter != null) {
            _presenter.onCreate();
        }
        onPageReady();
        onAfterCreate();
    }

    /**
     * Runs last in onCreate, after onPageReady.
     */
    protected void onAfterCreate() {
    }

    /**
     * True where the screen draws its own title bar.
     */
    public boolean useCustomTitleBar() {
        return false;
    }

    /**
     * Runs once the screen's views and presenter are set up.
     */
    public void onPageReady() {
    }

    /**
     * The layout of the screen; 0 sets none. Defaults to {@link #getContentView()}.
     */
    protected int submitFeedBack() {
        return getContentView();
    }

    protected int getContentView() {
        return getLayoutId();
    }

    protected int getLayoutId() {
        return getContentViewId();
    }

    protected int getContentViewId() {
        return 0;
    }

    /**
     * Runs after the layout is set, before the presenter is created.
     */
    protected void initViews() {
    }

    protected boolean shouldSetupStatusBar() {
        return false;
    }

    /**
     * A light status bar in the colour of the window.
     */
    protected void setupStatusBar() {
        getWindow().setStatusBarColor(getResources().getColor(android.R.color.white));
        getWindow().getDecorView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public void setPresenter(PresenterLifecycle presenter) {
        _presenter = presenter;
    }

    /**
     * Hands the screen's presenter to the base, so it follows the screen's lifecycle.
     */
    public void onBusinessFragmentReady(PresenterLifecycle presenter) {
        setPresenter(presenter);
    }

    /**
     * Same as {@link #setPresenter}: the presenter follows the screen's lifecycle.
     */
    public void bindPresenter(PresenterLifecycle presenter) {
        setPresenter(presenter);
    }

    /** Disposes a subscription at the lifecycle event that matches the one it was made in. */
    protected <T> com.uber.autodispose.AutoDisposeConverter<T> autoDispose() {
        return com.uber.autodispose.AutoDispose.autoDisposable(com.ubercab.autodispose.rxlifecycle.RxLifecycleInterop
                .from(com.trello.lifecycle2.android.lifecycle.AndroidLifecycle.createLifecycleProvider(this)));
    }

    public void setUnbinder(Unbinder unbinder) {
        this.unbinder = unbinder;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (_presenter != null) _presenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (_presenter != null) _presenter.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (_presenter != null) _presenter.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (_presenter != null) _presenter.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        super.onDestroy();
        coroutine.cancel();
        if (_presenter != null) {
            _presenter.onDestroy();
            _presenter = null;
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void showLoading() {
        showLoading(getString(R.string.loading_msg));
    }

    /**
     * One loading dialog is shared by the screen and its fragments.
     */
    @Override
    public void showLoading(String message) {
        if (isFinishing()) return;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        HMUILoadingDialog.Builder builder = new HMUILoadingDialog.Builder(this);
        builder.setTipWord(message);
        loadingDialog = builder.build();
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    @Override
    public void showMessage(String message) {
        toast(message);
    }

    @Override
    public void showError(String errorMessage) {
        toast(errorMessage);
    }

    protected void toast(String message) {
        if (isFinishing() || TextUtils.isEmpty(message)) return;
        HMUIToast.toast(this, message);
    }

    @Override
    public void showAlert(int type, CharSequence title, CharSequence message, String confirmButtonLabel,
                          String cancelButtonLabel, ConfirmListener confirmListener, CancelListener cancelListener) {
        showAlert(type, title, message, confirmButtonLabel, cancelButtonLabel, confirmListener, cancelListener, null);
    }

    /**
     * type 1 keeps one dialog and shows no second while it is showing.
     */
    @Override
    public void showAlert(int type, CharSequence title, CharSequence message, String confirmButtonLabel,
                          String cancelButtonLabel, final ConfirmListener confirmListener,
                          final CancelListener cancelListener, final DismissListener dismissListener) {
        if (isFinishing()) return;
        if (type == 1 && baseDialog != null && baseDialog.isShowing()) return;
        EasyBikeDialog.Builder builder = new EasyBikeDialog.Builder(this);
        builder.setTitle(title);
        if (!TextUtils.isEmpty(message)) builder.setMessage(message);
        if (!TextUtils.isEmpty(confirmButtonLabel)) {
            builder.setConfirmButton(confirmButtonLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (confirmListener != null) confirmListener.onConfirm();
                }
            });
        }
        if (!TextUtils.isEmpty(cancelButtonLabel)) {
            builder.setCancelButton(cancelButtonLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (cancelListener != null) cancelListener.onCancel();
                }
            });
        }
        EasyBikeDialog dialog = builder.create();
        if (dismissListener != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    dismissListener.onDismiss();
                }
            });
        }
        if (type == 1) {
            baseDialog = dialog;
        }
        dialog.show();
    }
}
