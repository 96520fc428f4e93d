/*
 * Provides an abstract fragment base that wraps the subclass layout in a frame root, binds its
 * views with ButterKnife and forwards lifecycle events to an optional presenter. Whether the
 * fragment counts as active depends on its own added and hidden state and on the state of any
 * BaseFragment parents. Hidden changes are passed down to visible child fragments, so the
 * presenter is resumed when the fragment is shown and stopped when it is hidden. Loading
 * indicators, toasts and alerts go to the host activity when it is a BaseActivity and are handled
 * locally otherwise, and they are skipped once the activity is missing or finishing. Helpers also
 * launch local or remotely resolved fragments and build AutoDispose converters tied to this
 * fragment's lifecycle.
 */
package com.cytavel.bundlelibrary.business.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.bundlelibrary.business.fragments.listener.FragmentVisibleListener;
import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;
import com.cytavel.bundlelibrary.business.presenter.common.ActivityView;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;
import com.cytavel.bundlelibrary.business.presenter.common.DialogView;
import com.cytavel.bundlelibrary.scope.ScopeHolder;
import com.cytavel.bundlelibrary.util.FragmentLauncher;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.transactorlibrary.modulebridge.RemoteFactory;
import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemoteContext;
import com.cytavel.transactorlibrary.modulebridge.views.RemoteFragment;
import com.cytavel.ui.app.dialog.HMUILoadingDialog;
import com.cytavel.ui.widget.HMUIToast;
import com.ubercab.autodispose.rxlifecycle.RxLifecycleInterop;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;

import java.util.List;

/**
 * Subclasses supply getContentViewId and initView. A presenter set through setPresenter before
 * onCreateView runs receives onCreate there, and then onResume, onPause, onStop, onLowMemory and
 * onDestroy as the fragment is shown, hidden and torn down.
 */
public abstract class BaseFragment extends Fragment implements AlertView, ContextView, DialogView, AlertView2, ActivityView {

    protected FrameLayout mRootView;
    protected PresenterLifecycle _presenter;
    protected Activity mActivity;
    /**
     * Holds only type-1 alerts, so a second type-1 alert is not shown while one is still on
     * screen.
     */
    private EasyBikeDialog baseDilaog;
    /**
     * Used only when the host activity is not a BaseActivity, and released once it is dismissed.
     */
    private HMUILoadingDialog loadingDialog;
    private FragmentVisibleListener fragmentVisibleListener;
    /**
     * Recreated on every onCreateView and cancelled in onDestroyView, so its lifetime follows the
     * view and not the fragment.
     */
    protected ScopeHolder coroutine;
    /**
     * Set by onCreateView when a layout id is given, or from outside through setUnbinder, and
     * released in onDestroy.
     */
    private Unbinder unbinder;

    public void setUnbinder(Unbinder unbinder) {
        this.unbinder = unbinder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Gives dialogs, toasts and the keyboard helper an activity to use; nothing here clears it
        // on detach.
        mActivity = activity;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stays null if onCreateView never ran, and the guard covers that case.
        if (coroutine != null) {
            coroutine.cancel();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        coroutine = new ScopeHolder();
        // The frame is returned even when nothing is inflated, so initView and ButterKnife always
        // get a non-null root.
        mRootView = new FrameLayout(getContext());
        int contentViewId = getContentViewId();
        // A zero or negative id skips both inflation and binding, leaving an empty frame for
        // initView to fill.
        if (contentViewId > 0) {
            View view = null;
            try {
                // With a null parent, the layout's root layout parameters are not resolved against
                // the frame. An inflation failure is only printed and leaves the frame empty
                // instead of aborting view creation.
                view = inflater.inflate(contentViewId, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (view != null) {
                mRootView.addView(view);
            }

            // Binding runs even when inflation failed, and its unbinder replaces any that was set
            // through setUnbinder.
            unbinder = ButterKnife.bind(this, mRootView);
        }
        initView(mRootView, savedInstanceState);
        // The presenter has to be set before this point, for example in initView, to receive
        // onCreate.
        if (_presenter != null) {
            _presenter.onCreate();
        }
        return mRootView;
    }

    protected abstract int getContentViewId();

    protected abstract void initView(View rootView, Bundle savedInstanceState);


    @Override
    @Deprecated
    public void onResume() {
        super.onResume();
        // The presenter resumes only when this fragment and every BaseFragment ancestor are added
        // and not hidden.
        if (this.isCanHandleActivityLife()) onFragmentShow();
    }



    @Override
    @Deprecated
    public void onPause() {
        super.onPause();
        if (this.isCanHandleActivityLife()) {
            // Uses the same activity check as onResume, so a hidden fragment's presenter is not
            // paused a second time.
            if (_presenter != null)
                _presenter.onPause();
        }
    }

    @Override
    @Deprecated
    public void onStop() {
        super.onStop();
        if (this.isCanHandleActivityLife()) {
            // Stops the presenter through onFragmentHide, the same hook that a hide through
            // onHiddenChanged uses.
            onFragmentHide();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (_presenter != null) {
            // Cleared after onDestroy, so no later callback can reach the destroyed presenter.
            _presenter.onDestroy();
            _presenter = null;
        }

        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * Recursive: each level of a chain of BaseFragment parents must be added and not hidden. For
     * example, a shown child inside a hidden BaseFragment parent returns false.
     */
    public boolean isCanHandleActivityLife() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment == null) {
            return isAdded() && !isHidden();
        }

        if (parentFragment instanceof BaseFragment) {
            BaseFragment f = (BaseFragment) parentFragment;
            boolean isurelyHitted = f.isCanHandleActivityLife() && (isAdded() && !isHidden());
            return isurelyHitted;
        }

        // A parent that is not a BaseFragment cannot be asked, so only the child's own added and
        // hidden state decides whether it is active.
        return isAdded() && !isHidden();
    }

    @Override
    @Deprecated
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Children are notified before this fragment's own hook runs, so nested presenters stop or
        // resume first.
        handlerHideChange(hidden);
        if (hidden) {
            onFragmentHide();
        } else {
            // On unhide, the show hook runs only if isVisible also holds, which requires the view
            // to be attached and shown.
            if (this.isVisible()) {
                onFragmentShow();
            }
        }
        if (fragmentVisibleListener != null) {
            fragmentVisibleListener.onHiddenChange(hidden);
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only the listener is told here; the presenter is not resumed or stopped by this hint.
        super.setUserVisibleHint(isVisibleToUser);
        if (fragmentVisibleListener != null) {
            fragmentVisibleListener.onVisibleHintChange(isVisibleToUser);
        }
    }

    /**
     * 处理下子Fragment的显示隐藏的类型
     */
    private void handlerHideChange(boolean hidden) {
        // Only children that are added and not hidden themselves are told, so a child hidden on
        // its own keeps its state. A child that is a BaseFragment repeats this step for its own
        // children.
        List<Fragment> childFragments = getChildFragmentManager().getFragments();
        if (childFragments.size() > 0) {
            for (Fragment f : childFragments) {
                if (f != null && f.isAdded() && !f.isHidden()) {
                    f.onHiddenChanged(hidden);
                }
            }
        }
    }

    /**
     * Returns false when a parent exists and is not visible, and otherwise falls back to this
     * fragment's own isVisible.
     */
    private boolean isVisibleOnScreem() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment == null) {
            return this.isVisible();
        }

        if (!parentFragment.isVisible()) {
            return false;
        }
        return this.isVisible();
    }

    public void onFragmentShow() {
        if (_presenter != null)
            _presenter.onResume();
    }

    public void onFragmentHide() {
        if (_presenter != null)
            _presenter.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (_presenter != null) _presenter.onLowMemory();
    }

    public void setPresenter(PresenterLifecycle presenter) {
        _presenter = presenter;
    }


    @Override
    public void showLoading() {
        // Uses the shared loading_msg string resource as the default text.
        showLoading(this.getString(R.string.loading_msg));
    }

    @Override
    public void showLoading(String message) {
        // Does nothing before onAttach or once the activity is finishing.
        if (isActivityFinish()) return;
        // A BaseActivity host owns the indicator, so all of its fragments share one loading state.
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).showLoading(message);
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.show();
            } else {
                // A new dialog is built with the given message and can be cancelled with back or
                // by touching outside it.
                HMUILoadingDialog.Builder loadingDialogBuilder = new HMUILoadingDialog.Builder(getBaseActivity());
                loadingDialogBuilder.setTipWord(message);
                loadingDialog = loadingDialogBuilder.build();
                loadingDialog.setCanceledOnTouchOutside(true);
                loadingDialog.setCancelable(true);
                loadingDialog.show();
            }
        }
    }

    @Override
    public void hideLoading() {
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).hideLoading();
        } else {
            // Only a dialog that is showing is dismissed and released; one that is not showing
            // keeps its reference.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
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
        if (isActivityFinish()) return;
        // Null or empty messages are ignored, and toast failures are printed instead of thrown.
        if (TextUtils.isEmpty(message)) return;
        try {
            HMUIToast.toast(getBaseActivity(), message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void showAlert(int type, CharSequence title, CharSequence message, String confirmButtonLabel, String cancelButtonLabel, AlertView.ConfirmListener confirmListener, AlertView.CancelListener cancelListener) {
        if (isActivityFinish()) return;
        // Delegates with a null dismiss listener, so no dismiss callback is attached.
        showAlert(type, title, message, confirmButtonLabel, cancelButtonLabel, confirmListener, cancelListener, null);
    }

    @Override
    public void showAlert(int type, CharSequence title, CharSequence message, String confirmButtonLabel, String cancelButtonLabel, final AlertView.ConfirmListener confirmListener, final AlertView.CancelListener cancelListener, final AlertView.DismissListener dismissListener) {
        if (isActivityFinish()) return;
        // isActivityFinish has just confirmed that mActivity is non-null.
        EasyBikeDialog.Builder builder = new EasyBikeDialog.Builder(mActivity);
        builder.setTitle(title);
        // An empty label leaves its button out, so empty strings for both labels give a dialog
        // with only a title and a message.
        if(!TextUtils.isEmpty(message)) builder.setMessage(message);
        if(!TextUtils.isEmpty(confirmButtonLabel)){
            builder.setConfirmButton(confirmButtonLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (confirmListener != null) confirmListener.onConfirm();
                }
            });
        }
        if(!TextUtils.isEmpty(cancelButtonLabel)){
            builder.setCancelButton(cancelButtonLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (cancelListener != null) cancelListener.onCancel();
                }
            });
        }
        // type 1 reuses a single dialog and skips it while one is already showing
        if (type == 1) {
            // For example, a second type-1 alert raised while the first is open is dropped
            // together with its listeners. After the first is dismissed, the next type-1 alert
            // replaces the stored dialog.
            if (this.baseDilaog == null || !this.baseDilaog.isShowing()) {
                this.baseDilaog = builder.create();
                if (dismissListener != null) {
                    baseDilaog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            dismissListener.onDismiss();
                        }
                    });
                }
                this.baseDilaog.show();
            }
        } else {
            // Any other type builds a new, independent dialog each time, so several can stack.
            EasyBikeDialog alertDialog = builder.create();
            if (dismissListener != null) {
                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dismissListener.onDismiss();
                    }
                });
            }
            alertDialog.show();
        }
    }


    protected boolean isActivityFinish() {
        // A null activity means onAttach has not run yet.
        return getBaseActivity() == null || getBaseActivity().isFinishing();
    }

    protected Activity getBaseActivity() {
        return this.mActivity;
    }

    /**
     * 判断Fragment当前被显示
     */
    protected boolean isActive() {
        boolean visible = false;
        // Every cheaper check must pass before the rectangle test; getGlobalVisibleRect returns
        // false when the view is fully clipped or off screen.
        if (!this.isDetached() && !this.isHidden() &&this.getView() != null && this.getView().isShown()
                && this.isVisible() && isResumed()) {
            visible = this.getView().getGlobalVisibleRect(new Rect());
        }
        return visible;
    }

    public boolean isShow() {
        return isActive();
    }

    protected void showFragment(int contentId, Class<? extends Fragment> fClass, FragmentManager fragmentManager) {
        // Uses the class's canonical name as the tag and passes no arguments.
        showFragment(contentId, fClass, fragmentManager, fClass.getCanonicalName(), null);
    }

    public Fragment showFragment(int contentId, Class<? extends Fragment> fClass, FragmentManager fragmentManager, String tag, Bundle bundle) {
        // Hides the keyboard so it does not stay open over the new fragment.
        hideSoftInput();
        return FragmentLauncher.show(getActivity(), fragmentManager, contentId, fClass, tag, bundle, false);
    }

    protected void showRemoteFragment(String route, int contentId, FragmentManager fragmentManager, Bundle bundle, FragmentReadyListener readyListener) {
        FragmentActivity activity = getActivity();
        // The route becomes the intent action that RemoteFactory uses to resolve the target.
        Intent intent = new Intent(route);
        RemoteFactory.OnRemoteStateListener remoteStateListener = new RemoteFactory.OnRemoteStateListener() {

            @Override
            public void onRemotePrepared(IRemoteContext remote) {
                // The prepared remote is cast to RemoteFragment, the class requested from
                // RemoteFactory below.
                openRemoteFragment((RemoteFragment) remote);
            }

            @Override
            public void onFailed(String msg) {
                // A failure is only logged, and readyListener is not called.
                Log.d("onFailed", msg);
            }

            public void openRemoteFragment(RemoteFragment remote) {
                hideSoftInput();
                // The route also serves as the fragment tag, and the ready listener receives the
                // fragment that FragmentLauncher returns.
                Fragment showFragment = FragmentLauncher.show(getActivity(), fragmentManager, contentId, remote.getTargetFragment(), route, bundle, false);
                if(readyListener != null){
                    readyListener.onFragmentReady(showFragment);
                }
            }
        };
        RemoteFactory.requestRemote(RemoteFragment.class, activity, intent, remoteStateListener);
    }

    protected void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) this.getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to hide the keyboard from, so the method
        // returns early.
        if (this.getBaseActivity().getCurrentFocus() == null) {
            return;
        }
        imm.hideSoftInputFromWindow(this.getBaseActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    protected boolean isLogin() {
        // The user counts as logged in when the stored user info has a non-empty token.
        return !TextUtils.isEmpty(AccountManager.getInstance().getUserInfo().getToken());
    }

    public void setFragmentVisibleListener(FragmentVisibleListener fragmentVisibleListener) {
        this.fragmentVisibleListener = fragmentVisibleListener;
    }

    protected interface FragmentReadyListener {
        void onFragmentReady(Fragment fragment);
    }

    protected <T> AutoDisposeConverter<T> autoDispose() {
        // Disposes at the lifecycle event matching the one active at subscription. For example, a
        // subscription made after ON_RESUME ends at ON_PAUSE.
        return AutoDispose.autoDisposable(RxLifecycleInterop.from(AndroidLifecycle.createLifecycleProvider(this)));
    }


    protected <T> AutoDisposeConverter<T> autoDisposeOn(Lifecycle.Event endEvent) {
        // Disposes at the given event no matter when the subscription was made. For example,
        // ON_DESTROY keeps streams alive through pause and stop.
        return AutoDispose.autoDisposable(RxLifecycleInterop.from(AndroidLifecycle.createLifecycleProvider(this), endEvent));
    }
}
