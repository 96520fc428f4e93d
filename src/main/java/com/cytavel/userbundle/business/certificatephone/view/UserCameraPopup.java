/*
 * Bottom popup that lets the user pick the camera or the photo album as an image source. It
 * reports the choice through CameraPopupListener only once the matching permission is held. A
 * camera or album tap first hides the popup with dismiss(false) and then checks the permission
 * with AndPermission. If the permission is missing, control passes to a helper that receives a
 * title, a text, a callback and the permission name. Either the callback's grant handler or the
 * settings-dialog path after a denial can then notify the listener. The overridden dismiss clears
 * context, and most notify paths check context before calling the listener.
 */
package com.cytavel.userbundle.business.certificatephone.view;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.permission.PermissionSettingsDialogs;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.userbundle.business.certificatephone.listener.CameraPopupListener;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.platform.d;
import com.yanzhenjie.platform.e;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class UserCameraPopup extends BasePopupWindow implements View.OnClickListener {

    /**
     * May be null; every listener call below checks it first.
     */
    private CameraPopupListener listener;
    /**
     * Set in the constructor and cleared by dismiss(). A null value tells the callbacks that the
     * popup has been closed.
     */
    private Context context;
    private final TextView titleView;

    public UserCameraPopup(Context context) {
        super(context);
        this.context = context;
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_camera).setOnClickListener(this);
        findViewById(R.id.tv_photo).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        setBlurBackgroundEnable(false);
        setOutSideDismiss(true);
        setPopupGravity(Gravity.BOTTOM);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.user_camera_pop_menu);
    }

    /**
     * Null or empty titles keep the layout's default text. Returns this so the call can be chained
     * with setUserCameraPopClickListener.
     */
    public UserCameraPopup setTitle(String title){
        if (!TextUtils.isEmpty(title) && titleView != null){
            titleView.setText(title);
        }
        return this;
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // Slides the popup up from one full parent height below (fromY 1) to its resting place
        // (toY 0) over 500 ms, with X fixed at 0.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT
                , 0, Animation.RELATIVE_TO_PARENT, 1,
                Animation.RELATIVE_TO_PARENT, 0);
        animation.setDuration(500);
        return animation;
    }

    @Override
    protected Animation onCreateDismissAnimation(int width, int height) {
        // The reverse motion: slides from rest (fromY 0) to one parent height below (toY 1) over
        // 500 ms.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT
                , 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 1);
        animation.setDuration(500);
        return animation;
    }

    public UserCameraPopup setUserCameraPopClickListener(CameraPopupListener listener){
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other id are ignored.
        int id = v.getId();
        if (id == R.id.tv_camera){
            cameraPermission();
        }else if (id == R.id.tv_photo){
            photoPermission();
        }else if (id == R.id.tv_cancel || id == R.id.iv_close){
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing context marks the popup as closed, so later permission callbacks that check it
        // skip the listener.
        context = null;
    }

    /**
     * Field initializers run after super() but before the rest of the constructor body, so this
     * value is set before any click can arrive.
     */
    private final String cameraNecessaryPermissions = Manifest.permission.CAMERA;

    private void cameraPermission(){
        // This calls the library's dismiss(boolean) overload, not the no-argument override above.
        // The null check that follows covers a context already cleared by an earlier dismiss.
        dismiss(false);
        if (context == null){
            return;
        }
        // If the permission is already granted, the listener is notified at once with no prompt.
        if (AndPermission.hasPermissions(context,cameraNecessaryPermissions)) {
            if (context != null && listener != null){
                listener.onCameraSelected();
            }
        } else {
            // The helper receives the context, the camera title and content strings, the callback
            // below and the camera permission. Only the callback's handlers decide whether the
            // listener is then notified.
            d.b().a(context,
                    context.getResources().getString(R.string.user_permission_camera_title)
                    , context.getResources().getString(R.string.user_permission_camera_content),
                    new e() {
                        @Override
                        public void onGranted(List<String> grantedPermissions) {
                            super.onGranted(grantedPermissions);
                            // The popup may have been dismissed by the time onGranted runs, and a
                            // null context then skips notification.
                            if (context == null){
                                return;
                            }
                            if (listener != null){
                                listener.onCameraSelected();
                            }
                        }

                        @Override
                        public void onDenied(boolean shouldRequest, List<String> allPermissions, List<String> deniedPermissions) {
                            super.onDenied(shouldRequest, allPermissions, deniedPermissions);
                            // When shouldRequest is true, a settings dialog is shown whose lambda
                            // re-checks the camera permission and notifies only if it is now held.
                            // When shouldRequest is false, the denial ends the flow without
                            // notifying.
                            if (shouldRequest) {
                                PermissionSettingsDialogs.showSettingsDialog(context, allPermissions, () -> {
                                    if (AndPermission.hasPermissions(context, cameraNecessaryPermissions) && context != null && listener != null) {
                                        listener.onCameraSelected();
                                    }
                                },null,true);
                            }
                        }
                    }, cameraNecessaryPermissions);
        }
    }

    private final String photoNecessaryPermissions = Manifest.permission.READ_EXTERNAL_STORAGE;

    private void photoPermission(){
        dismiss(false);
        // Reads a boolean switch from the config center's Platform module, with true as the
        // default. A null result is treated as false so that the check below can unbox it.
        Boolean securitySwitch = ConfigCenterManager.getInstance().getModuleConfig("Platform").getValue("user_ security_switch", true);
        if (securitySwitch == null){
            securitySwitch = false;
        }
        // 仅在 Android 13 及以上且开关打开时跳过存储权限申请
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU & securitySwitch){
            if (listener != null){
                listener.onAlbumSelected();
            }
        }else {
            if (context == null){
                return;
            }
            if (AndPermission.hasPermissions(context,photoNecessaryPermissions)) {
                if (context != null && listener != null){
                    listener.onAlbumSelected();
                }
            } else {
                // Follows the same flow as the camera case, using the storage title and content
                // strings and READ_EXTERNAL_STORAGE.
                d.b().a(context,
                        context.getResources().getString(R.string.user_permission_read_storage_title)
                        , context.getResources().getString(R.string.user_permission_read_storage_content),
                        new e() {
                            @Override
                            public void onGranted(List<String> grantedPermissions) {
                                super.onGranted(grantedPermissions);
                                if (context == null){
                                    return;
                                }
                                if (listener != null){
                                    listener.onAlbumSelected();
                                }
                            }

                            @Override
                            public void onDenied(boolean shouldRequest, List<String> allPermissions, List<String> deniedPermissions) {
                                super.onDenied(shouldRequest, allPermissions, deniedPermissions);
                                if (shouldRequest) {
                                    // The lambda re-checks the storage permission and notifies the
                                    // album choice only if it is now held.
                                    PermissionSettingsDialogs.showSettingsDialog(context, allPermissions, () -> {
                                        if (AndPermission.hasPermissions(context, photoNecessaryPermissions) && context != null && listener != null) {
                                            listener.onAlbumSelected();
                                        }
                                    },null,true);
                                }
                            }
                        }, photoNecessaryPermissions);
            }
        }

    }
}
