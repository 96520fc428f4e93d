/*
 * Abstract scan-to-unlock screen that reads its settings from the launching intent and hands
 * manual code entry to an OpenLockPresenterImpl. initViews lets the subclass bind its widgets
 * first, then registers a local finish receiver, reads the API URL, bike number, tip texts and
 * manual route from extras, and only then calls the subclass hooks that show or hide the
 * code-entry control and set its text. A local broadcast with the finish action closes the screen,
 * passing any bundled result through finishWithResult. onDestroy tears down the presenter and
 * unregisters the receiver before the base scanner cleanup runs.
 */
package com.cytavel.platform.scan.internal.autoscan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hello.rover.R;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.CustomUbtEvent;
import com.cytavel.platform.scan.internal.autoscan.presenter.OpenLockPresenter.OpenLockView;
import com.cytavel.platform.scan.internal.autoscan.presenter.OpenLockPresenterImpl;
import com.cytavel.platform.scan.internal.autoscan.base.BaseScanActivity;

/**
 * 扫码开锁
 */
public abstract class AbsOpenLockActivity extends BaseScanActivity implements OpenLockView {

	private static final String TAG = "AbsOpenLockActivity";

	/**
	 * Both values come from intent extras and go unchanged to presenter.startUnlock; an empty
	 * apiUrl also hides the code-entry control.
	 */
	protected String apiUrl = "";
	protected String bikeNo = "";
	private String manualTip = "";
	private String scanCodeTip = "";

	protected OpenLockPresenterImpl presenter;
	private FinishScanReceiver finishReceiver;

	protected abstract void initCustomViews();

	protected abstract int getOpenLockLayoutId();

	protected abstract void showInputCode();

	protected abstract void setManualTip(String tip);

	protected abstract void hideInputCode();

	@Override
	protected String getScanId() {
		return getIntent().getStringExtra("scan_id_k");
	}

	@Override
	protected void initViews() {
		super.initViews();

		// Must run before the visibility and tip hooks below, because subclasses look up the views
		// those hooks use here.
		initCustomViews();

		initFinishReceiver();
		apiUrl = getIntent().getStringExtra("apiUrl");
		bikeNo = getIntent().getStringExtra("bikeNo");
		manualTip = getIntent().getStringExtra("openlock_manual_tip");
		scanCodeTip = getIntent().getStringExtra("scan_code_tips_text");
		String manualUrl = getIntent().getStringExtra("manual.path");
		// TextUtils.isEmpty treats a missing extra (null) like an empty string, so no apiUrl extra
		// means no code-entry control.
		if (TextUtils.isEmpty(apiUrl)) {
			hideInputCode();
		} else {
			showInputCode();
		}
		// Without a tip extra the bundled manual-open title string is shown instead.
		if (TextUtils.isEmpty(manualTip)) {
			setManualTip(getString(R.string.title_manual_open_title));
		} else {
			setManualTip(manualTip);
		}
		if (!TextUtils.isEmpty(scanCodeTip)) {
			setLabel(scanCodeTip);
		}

		// The activity serves as both context and view; setting the manual path right after
		// construction decides where startUnlock routes, and an empty or null path makes it open
		// the built-in manual screen.
		presenter = new OpenLockPresenterImpl(this, this);
		presenter.setManualPath(manualUrl);

		setPresenter(presenter);
	}

	@Override protected int getLayoutId() {
		return getOpenLockLayoutId();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 重置闪光灯按钮状态
		try {
			// Re-syncs the flashlight widget with the camera's real light state on return; any
			// exception is sent as a tracking event instead of crashing the screen.
			setFlashlightState(isFlashlightOn());
		} catch (Exception e) {
			UbtTracker.getInstance().track(new CustomUbtEvent("AbsOpenLock>onResume" + e.getMessage(), "scan_exception"));
		}
	}

	@Override
	protected void onDestroy() {
		if (presenter != null) {
			presenter.onDestroy();
		}
		presenter = null;
		LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
		super.onDestroy();
	}

	@Override
	public void onLightToggled(boolean isOpen) {
		setFlashlightState(isOpen);
	}

	protected abstract void setFlashlightState(boolean isOpen);

	protected void initFinishReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("broadcase_finish_scan_action");
		finishReceiver = new FinishScanReceiver();
		LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, intentFilter);
	}

	private class FinishScanReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = null;
			// A broadcast without the result bundle still closes the screen, only without setting
			// RESULT_OK.
			if (intent != null && intent.hasExtra("result.data")) {
				bundle = intent.getBundleExtra("result.data");
			}
			finishWithResult(bundle);
		}
	}

	/**
	 * 扫码页的手电筒
	 */
	protected void onFlashlightClick() {
		toggleFlashlight();
	}

	/**
	 * 直接输入车牌开锁按钮
	 */
	protected void startInputCode() {
		// Switches the light off before leaving for the manual entry screen.
		if (isFlashlightOn()) {
			setFlashlight(false);
		}
		String scanId = getIntent().getStringExtra("scan_id_k");
		boolean isInstantResult = getIntent().getBooleanExtra("isInstantResult", false);
		// The presenter starts manual entry with request code 1, which onActivityResult below
		// watches for.
		presenter.startUnlock(bikeNo, apiUrl, isInstantResult, scanId);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from manual entry closes this screen; a cancelled one returns the user
		// to scanning.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				finish();
			}
		}
	}
}
