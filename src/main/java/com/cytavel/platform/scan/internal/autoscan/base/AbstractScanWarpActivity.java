/*
 * Configurable scan-to-unlock screen whose controls are driven by abstract hooks rather than
 * intent extras. initViews binds the top bar, flashlight and code-entry views, asking subclasses
 * for visibility, icons and texts and falling back to bundled resources when an icon id is not
 * positive or a text is empty. Tapping code entry, unless disabled, passes the subclass's bike
 * number, API URL and instant-result flag with the intent's scan id to an OpenLockPresenterImpl.
 * When the screen started with request code 1 returns anything but RESULT_CANCELED, its result
 * code and data become this activity's result and the screen finishes.
 */
package com.cytavel.platform.scan.internal.autoscan.base;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.platform.scan.internal.autoscan.presenter.OpenLockPresenter;
import com.cytavel.platform.scan.internal.autoscan.presenter.OpenLockPresenter.OpenLockView;
import com.cytavel.platform.scan.internal.autoscan.presenter.OpenLockPresenterImpl;

public abstract class AbstractScanWarpActivity extends BaseScanActivity
    implements View.OnClickListener, OpenLockView {

  private static final String TAG = "AbstractScanWarpActivity";

  private TopBar topBar;
  private LinearLayout flashlightLayout;// 闪光灯
  private ImageView flashlightIcon;// 闪光灯图标
  private TextView flashlightText;// 闪光灯文本

  private LinearLayout inputCodeLayout;// 点击输入编码
  private ImageView inputCodeIcon;// 点击输入编码图标
  private TextView inputCodeText;// 点击输入编码文本

  /**
   * Created in initViews and cleared in onDestroy; onClick relies on it being set while the screen
   * is live.
   */
  private OpenLockPresenter presenter;

  @Override
  protected void initViews() {
    super.initViews();

    topBar = (TopBar) findViewById(R.id.top_bar);
    // The subclass receives the bar and attaches any actions it needs.
    setTopBar(topBar);

    flashlightLayout = (LinearLayout) findViewById(R.id.open_flashlight_ll);
    flashlightLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        toggleFlashlight();
      }
    });
    // A disabled flashlight hides the whole control; the light can still be toggled by other code
    // through the base class.
    flashlightLayout.setVisibility(isFlashlightEnabled()?View.VISIBLE:View.GONE);
    flashlightIcon = (ImageView) findViewById(R.id.open_flashlight_iv);
    int flashIconId = getFlashlightIconRes();
    // Zero or a negative id keeps the icon defined in the layout.
    if(flashIconId > 0){
      flashlightIcon.setImageResource(flashIconId);
    }
    flashlightText = (TextView) findViewById(R.id.flashlight_tv);
    String flashlightTitle = getFlashlightText();
    if (!TextUtils.isEmpty(flashlightTitle)) {
      flashlightText.setText(flashlightTitle);
    }

    inputCodeLayout = (LinearLayout) findViewById(R.id.input_code_ll);
    inputCodeLayout.setOnClickListener(this);
    // The spacer follows the control's visibility so hiding it leaves no gap.
    if (!isInputCodeVisible()) {
      inputCodeLayout.setVisibility(View.GONE);
      findViewById(R.id.space_view).setVisibility(View.GONE);
    } else {
      inputCodeLayout.setVisibility(View.VISIBLE);
      findViewById(R.id.space_view).setVisibility(View.VISIBLE);
    }
    inputCodeIcon = (ImageView) findViewById(R.id.input_code_iv);
    int inputIconId = getInputCodeIconRes();
    // Unlike the flashlight icon, a non-positive id here falls back to the number-unlock drawable.
    if(inputIconId > 0){
      inputCodeIcon.setImageResource(inputIconId);
    }else{
      inputCodeIcon.setImageResource(R.drawable.scan_number_unlock);
    }
    inputCodeText = (TextView) findViewById(R.id.input_code_tv);
    String inputText = getInputCodeText();
    if(TextUtils.isEmpty(inputText)){
      inputCodeText.setText(R.string.title_manual_open_title);
    }else{
      inputCodeText.setText(inputText);
    }

    // No manual path is set on this presenter, so its startUnlock opens the built-in manual
    // screen.
    presenter = new OpenLockPresenterImpl(this, this);
    setPresenter(presenter);

  }

  @Override
  protected void onResume() {
    super.onResume();

    // Brings the icon and label back in line with the camera light after returning to the screen.
    updateFlashlight(isFlashlightOn());
  }

  @Override
  protected void onDestroy() {
    if (presenter != null) {
      presenter.onDestroy();
    }
    presenter = null;
    super.onDestroy();
  }

  private void updateFlashlight(boolean isOpen) {
    if (isOpen) {
      flashlightIcon.setImageResource(R.drawable.scan_flashlight_on);
      flashlightText.setText(R.string.scan_close_flashlight);
    } else {
      flashlightIcon.setImageResource(R.drawable.scan_flashlight_off);
      flashlightText.setText(R.string.scan_open_flashlight);
    }
  }

  @Override
  public void onLightToggled(boolean isOpen) {
    updateFlashlight(isOpen);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.input_code_ll:
        // When disabled the control stays visible, but taps do nothing here.
        if (!isInputCodeDisabled()) {
          String scanId = getScanId();
          boolean isInstantResult = isInstantResult();
          // The hook values are read at tap time, so a subclass may change them while the screen
          // is open.
          presenter.startUnlock(getBikeNo(), getApiUrl(), isInstantResult, scanId);
        }
        break;

    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // Cancelled results are ignored, leaving the user on the scanner.
    if (resultCode == RESULT_CANCELED) {
      return;
    }
    // Request code 1 matches the presenter's launch; the child's code and data are forwarded so
    // this screen's caller receives them.
    if (requestCode == 1) {
        setResult(resultCode, intent);
        finish();
    }
  }

  @Override
  protected String getScanId() {
    return getIntent().getStringExtra("scan_id_k");
  }

  @Override
  protected int getLayoutId() {
    return R.layout.scan_activity_openlock_autoscan_layout;
  }

  protected abstract String getApiUrl();

  protected abstract String getBikeNo();

  protected abstract boolean isInstantResult();

  protected abstract boolean isFlashlightEnabled();

  protected abstract String getFlashlightText();

  protected abstract int getFlashlightIconRes();

  protected abstract boolean isInputCodeVisible();

  protected abstract String getInputCodeText();

  protected abstract int getInputCodeIconRes();

  protected abstract boolean isInputCodeDisabled();

  protected abstract void setTopBar(TopBar topBar);
}
