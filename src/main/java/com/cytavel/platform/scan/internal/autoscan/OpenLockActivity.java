/*
 * Concrete scan-to-unlock screen that binds the flashlight and code-entry controls of the autoscan
 * layout and implements the parent's view hooks on them. initCustomViews is called from the
 * parent's initViews before those hooks, so the widget fields it fills are ready when
 * showInputCode, hideInputCode and setManualTip run. Flashlight taps go through the parent's
 * toggle, and the resulting light state comes back through setFlashlightState to swap icon and
 * label. The top bar's left action finishes the screen after an overridable hook, and its right
 * action shows a guide dialog on how to unlock.
 */
package com.cytavel.platform.scan.internal.autoscan;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.bundlelibrary.util.GuideDialogUtil;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.platform.scan.internal.autoscan.presenter.OpenLockPresenter.OpenLockView;

/**
 * 扫码开锁
 */
public class OpenLockActivity extends AbsOpenLockActivity implements View.OnClickListener, OpenLockView {

	private static final String TAG = "ScanCodeActivity";

	@Override
	protected String getScanId() {
		return getIntent().getStringExtra("scan_id_k");
	}

	@Override protected void initCustomViews() {
		this.initTopBar();
		/**
		 * 闪光灯
		 */
		flashlightLayout = findViewById(R.id.open_flashlight_ll);
		// The flashlight layout has its own listener; only the code-entry layout is routed through
		// onClick below.
		flashlightLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onFlashlightClick();
			}
		});
		flashlightIcon = findViewById(R.id.open_flashlight_iv);
		flashlightText = findViewById(R.id.flashlight_tv);
		/**
		 * 点击输入编码
		 */
		inputCodeLayout = findViewById(R.id.input_code_ll);
		inputCodeLayout.setOnClickListener(this);
		inputCodeIcon = findViewById(R.id.input_code_iv);
		// The code-entry icon is fixed here, while its text is set later by the parent through
		// setManualTip.
		inputCodeIcon.setImageResource(R.drawable.scan_number_unlock);
		inputCodeText = findViewById(R.id.input_code_tv);
	}

	@Override protected int getOpenLockLayoutId() {
		return R.layout.scan_activity_openlock_autoscan_layout;
	}

	private TopBar topBar;
	private LinearLayout flashlightLayout;// 闪光灯
	private ImageView flashlightIcon;// 闪光灯图标
	private TextView flashlightText;// 闪光灯文本

	private LinearLayout inputCodeLayout;// 点击输入编码
	private ImageView inputCodeIcon;// 点击输入编码图标
	private TextView inputCodeText;// 点击输入编码文本

	private void initTopBar() {
		topBar = (TopBar)findViewById(R.id.top_bar);
		topBar.setOnLeftClickListener(new TopBar.OnLeftActionClickListener() {
			@Override
			public void onAction() {
				// Subclasses can do extra work here; finish runs right after it returns.
				onTopBarLeftClick();
				finish();
			}
		});

		topBar.setOnRightImgActionClickListener(new TopBar.OnRightImgActionClickListener() {
			@Override
			public void onAction() {
				// Logs the help click, then shows the guide dialog with the unlock title, message
				// and picture resources.
				UbtTracker.getInstance().track(new ClickButtonEvent("平台", "APP_扫码开锁页", "APP_如何开锁"));
				Intent intent = new Intent();
				intent.putExtra("title", getResources().getString(R.string.open_lock_detail));
				intent.putExtra("message", getResources().getString(R.string.open_lock_message));
				intent.putExtra("resId", R.drawable.pic_kaisuo);
				GuideDialogUtil.getInstance().showGuideDialog(OpenLockActivity.this, getResources().getString(R.string.open_lock_detail), getResources().getString(R.string.open_lock_message), R.drawable.pic_kaisuo);
			}
		});
	}

	/**
	 * 顶栏返回按钮点击后、关闭页面前调用
	 */
	protected void onTopBarLeftClick() {

	}

	@Override
	public void onClick(View v) {
		// Only the code-entry layout registers this listener, so other ids fall through without
		// action.
		switch (v.getId()) {
			case R.id.input_code_ll:
				startInputCode();
				break;

		}
	}

	@Override
	protected void showInputCode() {
		// The spacer is toggled together with the control so that hiding it leaves no empty gap in
		// the bar.
		inputCodeLayout.setVisibility(View.VISIBLE);
		findViewById(R.id.space_view).setVisibility(View.VISIBLE);
	}

	@Override
	protected void hideInputCode() {
		inputCodeLayout.setVisibility(View.GONE);
		findViewById(R.id.space_view).setVisibility(View.GONE);
	}

	@Override
	protected void setManualTip(String tip) {
		inputCodeText.setText(tip);
	}

	@Override
	protected void setFlashlightState(boolean isOpen) {
		// The label offers the opposite action: with the light on it reads close, with it off it
		// reads open.
		if (isOpen) {
			flashlightIcon.setImageResource(R.drawable.scan_flashlight_on);
			flashlightText.setText(R.string.scan_close_flashlight);
		} else {
			flashlightIcon.setImageResource(R.drawable.scan_flashlight_off);
			flashlightText.setText(R.string.scan_open_flashlight);
		}
	}
}
