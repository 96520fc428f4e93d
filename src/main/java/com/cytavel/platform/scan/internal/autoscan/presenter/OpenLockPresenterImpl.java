/*
 * Presenter for the scan-to-unlock screen that logs page-view events on resume and pause and
 * starts manual code entry. startUnlock logs the click, then opens manualPath through the router
 * with scan id, bike number, API URL and instant-result flag when a path is set, and otherwise
 * opens the built-in manual activity with only scan id and flag. Both launches use request code 1,
 * which the hosting activities check in onActivityResult.
 */
package com.cytavel.platform.scan.internal.autoscan.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.PageViewEvent;
import com.cytavel.hiubt.event.PageViewOutEvent;
import com.cytavel.platform.scan.internal.manual.KtOpenLockManualActivity;
import com.cytavel.router.Router;

/**
 * 开锁页面的Presenter
 */
public class OpenLockPresenterImpl extends BasePresenter implements OpenLockPresenter {

	/**
	 * Empty by default, so a presenter never given a path uses the built-in manual screen; a null
	 * from setManualPath does the same through TextUtils.isEmpty.
	 */
	private String manualPath = "";

	public OpenLockPresenterImpl(Context context, OpenLockView view) {
		super(context, view);
	}

	public void setManualPath(String manualPath){
		this.manualPath = manualPath;
	}

	@Override public void onResume() {
		super.onResume();
		UbtTracker.getInstance().track(new PageViewEvent("平台", "APP_扫码开锁页"));
	}

	@Override public void onPause() {
		super.onPause();
		UbtTracker.getInstance().track(new PageViewOutEvent("平台", "APP_扫码开锁页"));
	}

	@Override public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void startUnlock(String bikeNo, String apiUrl, boolean isInstantResult, String scanId) {
		UbtTracker.getInstance().track(new ClickButtonEvent("平台", "APP_扫码开锁页", "APP_输入编码开锁"));
		// 跳转输入车牌页面
		if (!TextUtils.isEmpty(this.manualPath)) {
			Router.createPathRequest(context, this.manualPath)
				.putExtra("scan_id_k", scanId)
				.putExtra("bikeNo", bikeNo)
				.putExtra("apiUrl",apiUrl)
				.putExtra("isInstantResult", isInstantResult)
				.activityRequestCode(1).start();
		} else {
			// The cast needs the presenter to have been built with an Activity context, as the
			// shown activities do by passing themselves.
			KtOpenLockManualActivity.start((Activity)context, 1, scanId, isInstantResult);
		}
	}
}
