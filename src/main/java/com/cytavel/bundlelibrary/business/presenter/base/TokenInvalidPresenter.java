/*
 * Handles a not-logged-in or invalid-token signal by showing a please-login message and running
 * LogoutCommand to wipe session data. Once logout finishes it opens the login screen. The
 * presenter acts as both login-error listener and logout callback, so the whole flow stays in one
 * class.
 */
package com.cytavel.bundlelibrary.business.presenter.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.command.callback.LoginCallback;
import com.cytavel.bundlelibrary.business.presenter.command.LogoutCommand;
import com.cytavel.bundlelibrary.business.presenter.command.LogoutContract;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;
import com.cytavel.networking.http.core.callback.ApiLoginCallback;

/**
 * 基础的提示无权限或者token失效的实现 设置了logout command
 */
public class TokenInvalidPresenter extends BasePresenter implements
		LoginCallback.LoginErrorListener, LogoutContract.LogoutCallback, ApiLoginCallback {

	public TokenInvalidPresenter(Context context, ContextView erroMessageView) {
		super(context, erroMessageView);
	}

	@Override
	public final void notLoginOrTokenInvalid() {
		notLoginOrTokenInvalidError();
	}

	@Override
	public void notLoginOrTokenInvalidError() {
		if (errorMessageView != null) {
			errorMessageView.showError(getString(R.string.str_please_login));
		}
		new LogoutCommand(context, this).execute();
	}

	@Override
	public void onLogoutFinish() {
		hideLoadingView();
		Intent intent = new Intent();
		intent.setClassName(context, "com.cytavel.userbundle.business.login.LoginActivity");
		// The extra tells the login screen the user arrived there because the token was invalid.
		intent.putExtra("isFromTokenInValid", true);
		// Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity
		// context, and throws without it.
		if (!(context instanceof Activity))
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
