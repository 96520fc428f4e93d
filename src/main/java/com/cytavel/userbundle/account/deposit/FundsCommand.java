/*
 * Turns a successful funds response into a FundsInfo and hands it to the subclass. Unless the
 * account status is -1 or -2, the "sp_last_deposit_success" preference group is cleared first, so
 * onFundsLoaded always runs after that clearing.
 */
package com.cytavel.userbundle.account.deposit;

import com.cytavel.bundlelibrary.business.command.LoginAwareCallbackCommand;
import com.cytavel.bundlelibrary.business.presenter.base.TokenInvalidPresenter;
import com.cytavel.publicbundle.preference.PreferenceHelper;
import com.cytavel.userbundle.account.model.entity.FundsInfo;

public abstract class FundsCommand extends LoginAwareCallbackCommand {

  public FundsCommand(TokenInvalidPresenter presenter) {
    super(presenter);
  }

  @Override
  public void onApiSuccess(Object data) {
    // Any payload that is not a FundsInfo throws ClassCastException here, before any preference is
    // touched.
    FundsInfo fundsInfo = (FundsInfo) data;
    handleFundsInfo(fundsInfo);
  }

  public void handleFundsInfo(FundsInfo fundsInfo) {
    saveLastDepositSuccess(fundsInfo.getAccountStatus());
    onFundsLoaded(fundsInfo);
  }

  private void saveLastDepositSuccess(int accountStatus) {
    // Example: status 0 or -3 clears the group, while -1 or -2 leaves it as stored.
    if (accountStatus != -2 && accountStatus != -1) {
      PreferenceHelper.getInstance(presenter.getContext(), "sp_last_deposit_success").clear();
    }
  }

  public abstract void onFundsLoaded(FundsInfo fundsInfo);
}
