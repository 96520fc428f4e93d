/*
 * Fills UserBackCameraActivity's annotated view fields by looking up each id under a root view,
 * and clears them all again on unbind. The one-argument constructor uses the window's decor view
 * as root, so it must run after the content view exists. Each lookup is required, so a missing or
 * wrongly typed view makes binding throw with the field name in the message.
 */
package com.cytavel.userbundle.business.certificatephone;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hello.rover.R;
import com.cytavel.userbundle.business.certificatephone.view.UserCameraTipView;

public class UserBackCameraActivity_ViewBinding implements Unbinder {
  private UserBackCameraActivity target;

  public UserBackCameraActivity_ViewBinding(UserBackCameraActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserBackCameraActivity_ViewBinding(UserBackCameraActivity target, View source) {
    this.target = target;

    // cameraPreview is not bound here; initViews finds it separately with findViewById.
    target.mCropImageView = Utils.findRequiredViewAsType(source, R.id.crop_image_view, "field 'mCropImageView'", ImageView.class);
    target.mIvCameraCrop = Utils.findRequiredViewAsType(source, R.id.iv_camera_crop, "field 'mIvCameraCrop'", ImageView.class);
    target.mTvCameraTitle = Utils.findRequiredViewAsType(source, R.id.view_camera_crop_title, "field 'mTvCameraTitle'", TextView.class);
    target.mLlCameraOption = Utils.findRequiredView(source, R.id.ll_camera_option, "field 'mLlCameraOption'");
    target.mLlCameraResult = Utils.findRequiredView(source, R.id.ll_camera_result, "field 'mLlCameraResult'");
    target.mViewCameraCropLeft = Utils.findRequiredView(source, R.id.view_camera_crop_left, "field 'mViewCameraCropLeft'");
    target.mCameraTipView = Utils.findRequiredViewAsType(source, R.id.user_camera_tip, "field 'mCameraTipView'", UserCameraTipView.class);
  }

  @Override
  public void unbind() {
    UserBackCameraActivity target = this.target;
    // The target is cleared on the first unbind, so a second call throws instead of nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCropImageView = null;
    target.mIvCameraCrop = null;
    target.mTvCameraTitle = null;
    target.mLlCameraOption = null;
    target.mLlCameraResult = null;
    target.mViewCameraCropLeft = null;
    target.mCameraTipView = null;
  }
}
