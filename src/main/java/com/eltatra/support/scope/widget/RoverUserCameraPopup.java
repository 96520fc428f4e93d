/*
 * A bottom popup with camera, photo, cancel and close actions, built on BasePopupWindow. It slides
 * in from below over 500 ms and slides back down when dismissed. The constructor wires the four
 * views to onClick, which passes camera and photo taps to the registered listener and dismisses on
 * cancel or close. Both setters return the popup, so calls can be chained before showing it.
 */
package com.eltatra.support.scope.widget;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.hello.rover.R;

import razerdp.basepopup.BasePopupWindow;

public class RoverUserCameraPopup extends BasePopupWindow implements View.OnClickListener {
    private final TextView titleView;
    private Context context;

    private final String cameraNecessaryPermissions = Manifest.permission.CAMERA;
    private final String photoNecessaryPermissions = Manifest.permission.READ_EXTERNAL_STORAGE;

    public RoverUserCameraPopup(Context context) {
        super(context);
        this.context = context;
        // These lookups rely on the content from onCreateContentView already being in place once
        // super returns.
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_camera).setOnClickListener(this);
        findViewById(R.id.tv_photo).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        setBlurBackgroundEnable(false);
        // A touch outside the popup dismisses it; the background is not blurred.
        setOutSideDismiss(true);
        setPopupGravity(Gravity.BOTTOM);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.rover_user_camera_pop_menu);
    }

    public RoverUserCameraPopup setTitle(String title) {
        // A null or empty title leaves the layout's own text in place.
        if (!TextUtils.isEmpty(title) && titleView != null) {
            titleView.setText(title);
        }
        return this;
    }



    @Override
    protected Animation onCreateShowAnimation() {
        // Y moves from one parent height below (1) to the resting spot (0), so the sheet rises
        // from the bottom edge.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0);
        translateAnimation.setDuration(500);
        return translateAnimation;
    }

    @Override
    protected Animation onCreateDismissAnimation(int width, int height) {
        // The reverse path, from 0 down to one parent height below.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
        translateAnimation.setDuration(500);
        return translateAnimation;
    }

    private RoverUserCameraPopListener listener;

    public RoverUserCameraPopup setUserCameraPopClickListener(RoverUserCameraPopListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_camera) {
            // Camera and photo taps do not dismiss the popup, so closing it is left to the
            // listener or the user.
            cameraPermission();
        } else if (id == R.id.tv_photo) {
            photoPermission();
        } else if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.iv_close) {
            dismiss();
        }

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Drops the context reference once dismissed, so the popup no longer keeps it alive.
        context = null;
    }

    private void cameraPermission() {
        if (listener != null) {
            listener.onPopCameraClick();
        }
    }

    private void photoPermission() {
        if (listener != null) {
            listener.onPopPhotoClick();
        }
    }

}
