/*
 * Base camera-scanning activity that registers itself on a ScanCodeView for results, speed, light,
 * permission and preview-ready events, and records timing through a ScanTracker. initViews binds
 * the scanner, applies a remote full-screen toggle, creates the decoder, caches the subclass's
 * scan id and inflates the subclass layout into a custom container. Decoded text goes to
 * ScanResultHandler with that scan id, and the activity implements ScanLoadingView so it can be
 * asked to finish with a result, pause, restart scanning or show the error dialog. onDestroy
 * releases the decoder, stops the camera and light, removes the scan task for the cached id and
 * sends the tracker report.
 */
package com.cytavel.platform.scan.internal.autoscan.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.configcenterclient.abtest.Tweak;
import com.cytavel.platform.scan.kernal.view.ScanLoadingView;
import com.cytavel.platform.scan.kernal.task.ScanRegistry;
import com.cytavel.platform.scan.kernal.result.ScanResultHandler;
import com.cytavel.publicbundle.logger.Logger2;
import com.cytavel.publicbundle.util.DeviceUtils2;
import com.cytavel.scancode.ScanCodeView;
import com.cytavel.scancode.ScanTracker;
import com.cytavel.scancode.decoding.DecodeHelper;

import java.util.List;

public abstract class BaseScanActivity extends BaseActivity
    implements ScanLoadingView, ScanCodeView.CameraPermissionListener,
    ScanCodeView.OnPreviewReadyListener, ScanCodeView.OnScanCodeListener,
    ScanCodeView.SpeedListener, ScanCodeView.OnToggleLightListener {

  private static final String TAG = "ScanCodeActivity";

  private FrameLayout customView;
  /**
   * Start is marked in onCreate, ready in onReady, recognition time in speed reports and handling
   * on each result; the report goes out in onDestroy.
   */
  protected ScanTracker tracker = new ScanTracker().setFrom("base");
  protected ScanCodeView scanCodeView;
  private EasyBikeDialog permissionDialog;
  private EasyBikeDialog errorDialog;
  private DecodeHelper decoder;

  protected abstract String getScanId();

  /**
   * Filled from getScanId in initViews or by setScanId; onDestroy removes the scan task under
   * whatever value it holds then.
   */
  private String scanId = "";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    tracker.markStart();
  }

  @Override
  protected void initViews() {
    super.initViews();
    customView = (FrameLayout) findViewById(R.id.custom_view);

    scanCodeView = (ScanCodeView) findViewById(R.id.scan_code_view);
    scanCodeView.setTracker(tracker);
    scanCodeView.setOnScanCodeListener(this);
    scanCodeView.setSpeedListener(this);
    scanCodeView.setOnToggleLightListener(this);
    scanCodeView.setCameraPermissionListener(this);
    scanCodeView.setOnPreviewReadyListener(this);
    // Runs after the listeners are attached, so the full-screen mode applies to the fully wired
    // scanner.
    applyFullScreenConfig();

    decoder = new DecodeHelper(this);

    // Subclasses read this from the launching intent, so a missing extra leaves null here.
    scanId = getScanId();

    // Has to happen inside super.initViews, because subclass initViews look up views from this
    // layout right after super returns.
    inflateCustomView();
  }

  protected void applyFullScreenConfig() {

    try {
      // The tweak defaults to false; any throwable is printed and the scanner keeps its current
      // mode.
      Tweak<Boolean> fullScreenEnable = ConfigCenterManager.getInstance2()
          .getConfigTweaks().getBooleanTweak("scancode_fullscreen", false);
      scanCodeView.enableFullScreenScan(fullScreenEnable.getValue());
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    scanCodeView.onScanResume();
  }

  protected void setLabel(String label) {
    scanCodeView.getViewfinderView().setLabelText(label, false);
  }

  private void showCameraAuthDialog() {
    // No dialog is built for a screen that is already closing.
    if (isFinishing()) {
      return;
    }
    EasyBikeDialog.Builder builder = new EasyBikeDialog.Builder(this);
    builder.setTitle(getString(R.string.auth_title));
    builder.setMessage(getString(R.string.camera_auth_message));
    builder.setCancelButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    // Confirm opens the app's system settings so camera access can be granted there.
    builder.setConfirmButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        DeviceUtils2.openAppSettings(BaseScanActivity.this);
      }
    });
    // Keeps a visible dialog instead of stacking a second one; a dismissed dialog is replaced with
    // a fresh build.
    if (permissionDialog == null || !permissionDialog.isShowing()) {
      permissionDialog = builder.create();
      permissionDialog.show();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Stops the camera preview while hidden; onResume starts it again through onScanResume.
    pauseScan();
  }

  @Override
  protected void onDestroy() {
    if (decoder != null) {
      decoder.release();
    }
    if (scanCodeView != null) {
      scanCodeView.onScanDestroy();
      // Turns the light off and disables auto-light so the flash does not stay on after the screen
      // closes.
      scanCodeView.toggleLight(false);
      scanCodeView.setAutoLight(false);
    }
    ScanRegistry.removeScanTask(scanId);
    tracker.report();
    super.onDestroy();
  }

  @Override
  public void onPointerCaptureChanged(boolean hasCapture) {

  }

  @Override
  public void finishWithResult(Bundle bundle) {
    // A null bundle finishes without calling setResult, so the caller gets whatever result was set
    // before, by default cancelled.
    if (bundle != null) {
      Intent intent = new Intent();
      intent.putExtras(bundle);
      setResult(RESULT_OK, intent);
    }
    finish();
  }

  @Override
  public void restartScan() {
    if (scanCodeView != null) {
      scanCodeView.restartScan();
    }
  }

  @Override
  public void pauseScan() {
    if (scanCodeView != null) {
      scanCodeView.onScanPause();
    }
  }

  @Override
  public void onScanResult(int type, String result) {
    // Marked before dispatch, so every decoded result handed on counts as handled.
    tracker.markHandled();
    ScanResultHandler.handleScanResult(0, result, this, scanId);
  }

  @Override
  public void onSpeedReport(int enetrance, long speed) {

  }

  @Override
  public void onSpeedDetailReport(int enetrance, String detail, long speed) {
    tracker.markDiscern(speed);
  }

  /**
   * 扫码错误提示弹窗
   */
  @Override public void hideTip() {
    // The error dialog is built on the first call and reused; dismissing it by any means restarts
    // scanning through its dismiss listener.
    if (errorDialog == null) {
      errorDialog = (new EasyBikeDialog.Builder(this))
          .setStyle(2)
          .setWidthRatio(0.8F)
          .setCustomView(LayoutInflater.from(this)
              .inflate(R.layout.view_scan_code_error_tips, null))
          .setConfirmButton(R.string.know, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
            }
          }).create();
      errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
          restartScan();
        }
      });
    }
    if (!errorDialog.isShowing()) {
      errorDialog.show();
    }
  }

  /**
   * 闪光灯
   */
  protected void toggleFlashlight() {
    // Flips the current state; setFlashlight below forces a given state instead.
    scanCodeView.toggleLight();
  }

  /**
   * 判断闪光灯状态
   */
  protected boolean isFlashlightOn() {
    return scanCodeView.isLightOpen();
  }

  /**
   * 闪光灯切换状态
   */
  protected void setFlashlight(boolean isOpen) {
    scanCodeView.toggleLight(isOpen);
  }

  protected void inflateCustomView() {
    try {
      int id = getLayoutId();
      // The default getLayoutId returns -1, meaning the subclass adds no layout of its own.
      if (id < 0) {
        return;
      }
      View contentView = LayoutInflater.from(this).inflate(id, null);
      // The container is cleared first so repeated calls replace rather than stack layouts;
      // inflation errors are only logged, leaving the scanner alone on screen.
      if (customView != null && contentView != null) {
        customView.removeAllViews();
        customView.addView(contentView);
      }
    } catch (Exception e) {
      Logger2.error(TAG, e);
    }
  }

  protected int getLayoutId() {
    return -1;
  }

  public void setScanId(String scanId) {
    this.scanId = scanId;
  }

  @Override
  public void onPermissionDenied() {
    // Closes any open permission dialog before building a new one, so only one is visible.
    dismissPermissionDialog();
    showCameraAuthDialog();
  }

  @Override
  public void onPermissionGranted() {
    dismissPermissionDialog();
  }

  @Override
  public void onReady() {
    tracker.markReady();
  }

  private void dismissPermissionDialog() {
    if (permissionDialog != null && permissionDialog.isShowing()) {
      permissionDialog.dismiss();
    }
  }

  @Override
  public Activity getActivity() {
    return this;
  }

  @Override
  public Context getContext() {
    return this;
  }

  @Override
  protected int submitFeedBack() {
    return R.layout.scan_activity_base_layout;
  }

  @Override
  public void showTip() {
  }

  @Override
  public void onMultiScanResult(int type, List<String> list) {
  }

  @Override
  public void onLightToggled(boolean isOpen) {

  }

}
