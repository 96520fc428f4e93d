/*
 * Checks whether the user is authenticated before a withdrawal, showing an optional loading view
 * while the request runs. Results are observed on the Android main thread, so the callback and any
 * dialog run there. An authenticated user, when authentication is not forced, reaches onSuccess.
 * Otherwise a two-button dialog is shown and the callback gets no result at all, while a failed
 * request reaches onFailed. The go button opens the identity status module.
 */
package com.cytavel.userbundle.business.balancedetail;

import android.app.Activity;
import android.view.View;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager;
import com.cytavel.ui.app.dialog.CustomAlertDialog;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.IDialogContentProvider;
import com.cytavel.userbundle.business.balancedetail.model.api.CheckAuthenticationAction;
import com.cytavel.userbundle.business.balancedetail.model.entity.CheckAuthenticationEntity;
import com.cytavel.userbundle.gateway.ServiceFactory2;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class WithdrawAuthChecker {

    /**
     * Both loadingView and authCheckCallback may be null; activity must not be null, as it is used
     * unguarded.
     */
    public static void checkAuthentication(Activity activity, final AlertView2 loadingView, final boolean isForceAuthenticate, final AuthCheckCallback authCheckCallback) {

        if (loadingView != null) {
            // Every path that reaches a result hides this again, except the early return for a
            // finishing activity.
            loadingView.showLoading();
        }
        // Only the observing thread is set here; the thread the request runs on is left to the
        // service setup.
        ServiceFactory2.INSTANCE.create(BalanceDetailApi.class).checkAuthentication(new CheckAuthenticationAction())
                          .observeOn(AndroidSchedulers.mainThread())
                          .subscribe(new ApiObserver<CheckAuthenticationEntity>() {

                              @Override
                              public void onApiSuccess(CheckAuthenticationEntity data) {
                                  super.onApiSuccess(data);
                                  // Returns early for a finishing activity, leaving the loading
                                  // view and firing no callback. Null data counts as a failure.
                                  if (activity.isDestroyed() || activity.isFinishing()) {
                                      return;
                                  }
                                  if (data == null) {
                                      // Routing through onApiFailed reuses its cleanup, so the
                                      // loading view is hidden and the callback gets the
                                      // data-error code with an empty message.
                                      onApiFailed(CODE_DATA_ERROR, "");
                                      return;
                                  }
                                  if (loadingView != null) {
                                      loadingView.hideLoading();
                                  }

                                  // isForceAuthenticate true sends even an authenticated user to
                                  // the dialog; only flag true with force false reaches onSuccess.
                                  if (data.isAuthenticationFlag() && !isForceAuthenticate) {
                                      if (authCheckCallback != null) {
                                          authCheckCallback.onSuccess(data);
                                      }

                                  } else {

                                      // In this branch the callback is never invoked, so a caller
                                      // waiting on it gets neither success nor failure.
                                      HMUIDialogHelper.Builder02 builder = new HMUIDialogHelper.Builder02(activity).setMessage(activity.getString(R.string.user_string_withdraw_fill_info))
                                                                                .setTitle(activity.getString(R.string.user_string_user_withdraw_fill_info));

                                      IDialogContentProvider.ContentOptions options = new IDialogContentProvider.ContentOptions();
                                      options.setMessage(activity.getString(R.string.cash_withdrawal_cancel));
                                      options.setTitleResId(1);
                                      options.setClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              HMUIDialogHelper.dismiss(v);
                                          }
                                      });

                                      IDialogContentProvider.ContentOptions options1 = new IDialogContentProvider.ContentOptions();
                                      options1.setMessage(activity.getString(R.string.user_string_go_fill_info));
                                      options1.setTitleResId(0);
                                      options1.setClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              // Starts the module by action name, then closes the
                                              // dialog.
                                              ModuleManager.start(activity, "action.user.autonym.status");
                                              HMUIDialogHelper.dismiss(v);
                                          }
                                      });
                                      builder.addButton(options);
                                      builder.addButton(options1);
                                      CustomAlertDialog dialog = builder.build();
                                      dialog.setCanceledOnTouchOutside(true);
                                      dialog.setCancelable(true);
                                      dialog.show();
                                  }

                              }


                              // Unlike onApiSuccess, this does not check whether the activity is
                              // still alive before hiding the loading view and calling back.
                              @Override
                              public void onApiFailed(int errorCode, String message) {

                                  if (loadingView != null) {
                                      loadingView.hideLoading();
                                  }
                                  if (authCheckCallback != null) {
                                      authCheckCallback.onFailed(errorCode, message);
                                  }
                              }
                          });
    }

    /**
     * Only one method fires per check, and neither fires when the prompt dialog is shown or the
     * activity is finishing.
     */
    public interface AuthCheckCallback {

        void onFailed(int errorCode, String errorMsg);

        void onSuccess(CheckAuthenticationEntity entity);
    }


}
