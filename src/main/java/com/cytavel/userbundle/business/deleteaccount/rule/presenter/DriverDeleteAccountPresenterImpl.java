/*
 * Handles the driver side of account deletion, where both public methods request the same identity
 * check and branch on its Boolean result. checkDriverIdentity offers the driver cancellation page
 * to confirmed drivers, and otherwise opens the logoff reasons page and closes the screen.
 * showDeletionResult opens the cancellation page for drivers, and otherwise shows a one-button
 * dialog with the str_delete_hitch_successed text. The cancellation address comes from the
 * Platform module config and is loaded into a field just before each use. onDestroy clears the
 * view, and the callbacks check isDestroy before touching it.
 */
package com.cytavel.userbundle.business.deleteaccount.rule.presenter;

import android.content.Context;
import android.content.DialogInterface;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.bundlelibrary.business.presenter.base.TokenInvalidPresenter;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.networking.http.core.callback.ApiCallback;
import com.cytavel.userbundle.business.account.model.entity.UserAccountIdentityCheck;
import com.cytavel.userbundle.business.deleteaccount.DeleteAccountApi;
import com.cytavel.userbundle.business.deleteaccount.model.api.DeleteAccountSelectAction;
import com.cytavel.userbundle.gateway.ServiceFactory2;
import com.cytavel.userbundle.utils.UbtTracker;
import com.cytavel.userbundle.utils.UserUtils2;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class DriverDeleteAccountPresenterImpl extends TokenInvalidPresenter implements DriverDeleteAccountPresenter{

    /**
     * Nulled in onDestroy, so code that can run after teardown checks isDestroy or view first.
     */
    private DriverDeleteAccountView view;
    /**
     * Filled by loadDriverCancelUrl just before it is read, and null until then.
     */
    private String driverCancelUrl;
    /**
     * Holds the same config key and default as driverCancelUrl, but is filled by its own loader
     * inside the dialog click, and stays null until that click.
     */
    private String driverCancelUrlFromUser;

    public DriverDeleteAccountPresenterImpl(Context context, DriverDeleteAccountView driverDeleteAccountView) {
        super(context, driverDeleteAccountView);
        this.view = driverDeleteAccountView;
    }


    @Override
    public void checkDriverIdentity() {
        // Each check builds its service afresh, so every check gets a fresh identity result.
        view.showLoading();
        // Observed on the main thread because the handlers show dialogs and open pages.
        ServiceFactory2.INSTANCE
              .create(DeleteAccountApi.class)
              .selectIdentityCheck(new DeleteAccountSelectAction())
              .observeOn(AndroidSchedulers.mainThread())
              .as(autoDispose())
              .subscribe(new ApiCallback<UserAccountIdentityCheck>() {

                  @Override
                  public void onApiSuccess(UserAccountIdentityCheck accountIdentityCheck) {
                      onIdentityChecked(accountIdentityCheck);
                  }

                  @Override
                  public void onApiFailed(int errCode, String errMsg) {
                      super.onApiFailed(errCode, errMsg);
                      if (isDestroy()) {
                          return;
                      }
                      // The failure path hides loading and passes the code and message to the
                      // inherited onFailed.
                      view.hideLoading();
                      onFailed(errCode, errMsg);
                  }

                  public void onIdentityChecked(UserAccountIdentityCheck accountIdentityCheck) {
                      super.onApiSuccess(accountIdentityCheck);
                      if (isDestroy()) {
                          return;
                      }
                      view.hideLoading();
                      // getResult is tested for null first because the next check unboxes it,
                      // which would throw a NullPointerException on null.
                      if (accountIdentityCheck.getResult() == null) {
                          onFailed(-1, "车主身份校验失败");
                      } else {
                          if (accountIdentityCheck.getResult()) {
                              // A confirmed driver gets a dialog whose confirm button tracks the
                              // click, dismisses the dialog and only then loads the address it
                              // opens.
                              EasyBikeDialog.Builder builder = new EasyBikeDialog.Builder(context);
                              builder.setTitle(getString(R.string.str_delete_account_hitch_hint))
                                    .setCloseButtonVisible(true)
                                    .setConfirmButton(R.string.str_delete_account_click_cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            UbtTracker.trackPlatformClick("platform_cancellation_choose", "platform_cancellation_user_alert_driver", null);
                                            dialog.dismiss();
                                            // Must run before the concat below, because the field
                                            // is null until this loader fills it and concat on
                                            // null would throw.
                                            loadDriverCancelUrlFromUser();
                                            // If the config returns the default address, the page
                                            // opened is that address followed by ?isFromUser=1.
                                            UrlRouter.with(context)
                                                  .open(driverCancelUrlFromUser.concat("?isFromUser=1"))
                                                  .start();
                                        }
                                    });
                              builder.create().show();
                          } else {
                              // Non-drivers go to the logoff reasons page built with an empty
                              // first argument and the false result, and then the screen is closed
                              // if the view still exists.
                              UrlRouter.with(context)
                                    .open(UserUtils2.buildLogoffReasonsUrl("", accountIdentityCheck.getResult()))
                                    .start();
                              if (view != null) {
                                  view.finishView();
                              }
                          }
                      }
                  }
              });
    }

    @Override
    public void showDeletionResult() {
        view.showLoading();
        ServiceFactory2.INSTANCE
              .create(DeleteAccountApi.class)
              .selectIdentityCheck(new DeleteAccountSelectAction())
              .observeOn(AndroidSchedulers.mainThread())
              .as(autoDispose())
              .subscribe(new ApiCallback<UserAccountIdentityCheck>() {

                  @Override
                  public void onApiSuccess(UserAccountIdentityCheck accountIdentityCheck) {
                      onIdentityChecked(accountIdentityCheck);
                  }

                  @Override
                  public void onApiFailed(int errCode, String errMsg) {
                      super.onApiFailed(errCode, errMsg);
                      if (isDestroy()) {
                          return;
                      }
                      view.hideLoading();
                      onFailed(errCode, errMsg);
                  }

                  public void onIdentityChecked(UserAccountIdentityCheck accountIdentityCheck) {
                      super.onApiSuccess(accountIdentityCheck);
                      if (isDestroy()) {
                          return;
                      }
                      view.hideLoading();
                      // Loaded before the branch so that driverCancelUrl is set when the driver
                      // branch opens it; the other branches load it without reading it.
                      loadDriverCancelUrl();
                      // A null result is reported as a failure with code -1, as in
                      // checkDriverIdentity.
                      if (accountIdentityCheck.getResult() == null) {
                          onFailed(-1, "车主身份校验失败");
                      } else if (accountIdentityCheck.getResult()) {
                          UrlRouter.with(context)
                                .open(driverCancelUrl)
                                .start();

                      } else {
                          // Non-drivers see a one-button dialog whose confirm only dismisses it,
                          // and unlike in checkDriverIdentity the screen stays open.
                          EasyBikeDialog.Builder builder = new EasyBikeDialog.Builder(context);
                          builder.setTitle(R.string.str_delete_hitch_successed)
                                .setConfirmButton(R.string.str_know, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                          builder.create().show();
                      }
                  }
              });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the view makes the null check before finishView skip the call once the screen
        // is torn down.
        this.view = null;
    }

    private void loadDriverCancelUrlFromUser(){
        // Reads user_driver_cancellation_url from the Platform module config, with the built-in
        // cancel-driver page as the default; loadDriverCancelUrl reads the same key with the same
        // default.
        driverCancelUrlFromUser = ConfigCenterManager.getInstance2()
              .getModuleConfig("Platform")
              .getString("user_driver_cancellation_url", "https://m.mobility.example/AppHitchDriverApplyH5/latest/index.html#/cancel-driver");
    }

    private void loadDriverCancelUrl(){
        driverCancelUrl = ConfigCenterManager.getInstance2()
              .getModuleConfig("Platform")
              .getString("user_driver_cancellation_url", "https://m.mobility.example/AppHitchDriverApplyH5/latest/index.html#/cancel-driver");
    }
}
