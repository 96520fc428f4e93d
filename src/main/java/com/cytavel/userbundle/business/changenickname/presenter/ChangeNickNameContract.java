/*
 * Declares the contract between the change-nickname screen and its presenter. The view adds the
 * ability to set an activity result to the shared view abilities. The presenter submits a
 * nickname, returns the result and reacts to the confirm button.
 */
package com.cytavel.userbundle.business.changenickname.presenter;

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;
import com.cytavel.bundlelibrary.business.presenter.common.ActivityView;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;
import com.cytavel.bundlelibrary.business.presenter.common.DialogView;
import com.cytavel.bundlelibrary.business.presenter.common.MvpView;

public interface ChangeNickNameContract extends
		PresenterLifecycle {

	interface ChangeNickNameView extends MvpView, ContextView, DialogView,
			ActivityView {

		void setResult(int resultCode, android.content.Intent data);

	}


	void changeNickname(String nickname);

	void finishWithResult();

	void onConfirmClick();

}
