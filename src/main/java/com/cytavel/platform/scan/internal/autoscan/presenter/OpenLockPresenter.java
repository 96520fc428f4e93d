package com.cytavel.platform.scan.internal.autoscan.presenter;

import android.content.Intent;

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;
import com.cytavel.bundlelibrary.business.presenter.common.ActivityView;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;
import com.cytavel.bundlelibrary.business.presenter.common.MvpView;

/**
 * 开锁Presenter定义
 */
public interface OpenLockPresenter extends PresenterLifecycle {

	/**
	 * The view contract for the presenter; setResult is declared so the presenter can set the
	 * activity result through the view.
	 */
	interface OpenLockView extends MvpView, AlertView, ContextView, AlertView2, ActivityView {
		void setResult(int resultCode, Intent data);
	}

	/**
	 * Opens the manual bike-number page; the caller receives its result under request code 1.
	 */
	void startUnlock(String bikeNo, String apiUrl, boolean isInstantResult, String scanId);

}
