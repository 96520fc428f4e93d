/*
 * Full-screen camera screen that photographs one of two sides of a document and returns the saved
 * JPEG path to its caller. The side is picked by the TYPE_FRONT or TYPE_BACK take type. Callers
 * launch it through start with REQUEST_CODE and read the result with getImagePath. A capture takes
 * one preview frame, decodes it and crops it to the on-screen frame on a pool thread, then shows
 * the crop on the UI thread. Confirming saves the crop and finishes, while cancelling restarts the
 * preview. Each side has a tip view that, once closed, stays hidden until local midnight.
 */
package com.cytavel.userbundle.business.certificatephone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.FileUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.UbtEvent;
import com.cytavel.imageloader.ImageLoader;
import com.cytavel.publicbundle.preference.PreferenceHelper;
import com.cytavel.publicbundle.util.DensityUtils;
import com.cytavel.publicbundle.util.StorageUtils;
import com.cytavel.thread.pool.HelloThreadPoolExecutor;
import com.cytavel.userbundle.business.certificatephone.listener.TakePictureListener;
import com.cytavel.userbundle.business.certificatephone.camera.CameraHolder;
import com.cytavel.userbundle.business.certificatephone.util.BitmapUtils2;
import com.cytavel.userbundle.business.certificatephone.view.BackCameraPreview;
import com.cytavel.userbundle.business.certificatephone.view.UserCameraTipDialog;
import com.cytavel.userbundle.business.certificatephone.view.UserCameraTipView;
import com.cytavel.userbundle.utils.UserUtils2;

import java.io.File;
import java.util.Calendar;

public class UserBackCameraActivity extends BaseBackActivity implements View.OnClickListener, TakePictureListener {

    /**
     * The take type picks the frame image, the title label, the tip view type, the dialog type and
     * the preference key used for the tip.
     */
    public static final int TYPE_FRONT = 1;
    public static final int TYPE_BACK = 2;

    /**
     * These labels are formatted into the user_camera_title string, one for each take type.
     */
    public static final String LABEL_FRONT = "人像面";
    public static final String LABEL_BACK = "国徽面";

    /**
     * Both start overloads use this code, so a caller's result handler should match it before
     * passing the data to getImagePath.
     */
    public static final int REQUEST_CODE = 0x11;
    public static final String EXTRA_IMAGE_PATH = "image_path";

    /**
     * initViews reads this extra, and a missing value falls back to TYPE_FRONT.
     */
    private static final String EXTRA_TAKE_TYPE = "take_type";

    /**
     * This preferences file holds, per take type, the epoch millis until which the tip view stays
     * hidden.
     */
    public static final String PREFS_NAME = "sp_user_back_camera";
    public static final String PREF_KEY_FRONT_TIP = "sp_camera_front_tip";
    public static final String PREF_KEY_BACK_TIP = "sp_camera_back_tip";

    BackCameraPreview cameraPreview;

    @BindView(R.id.crop_image_view)
    ImageView mCropImageView;
    @BindView(R.id.iv_camera_crop)
    ImageView mIvCameraCrop;
    @BindView(R.id.view_camera_crop_title)
    TextView mTvCameraTitle;
    @BindView(R.id.ll_camera_option)
    View mLlCameraOption;
    @BindView(R.id.ll_camera_result)
    View mLlCameraResult;
    @BindView(R.id.view_camera_crop_left)
    View mViewCameraCropLeft;
    @BindView(R.id.user_camera_tip)
    UserCameraTipView mCameraTipView;

    private int takeType;
    /**
     * cropCapturedBitmap writes this on a pool thread, and the UI thread reads it for display and
     * saving; it stays null until a capture finishes.
     */
    private Bitmap croppedBitmap;
    private UserCameraTipDialog tipDialog;
    private ImmersionBar immersionBar;

    public static void start(Fragment fragment, int type) {
        Intent intent = new Intent(fragment.getContext(), UserBackCameraActivity.class);
        intent.putExtra(EXTRA_TAKE_TYPE, type);
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, UserBackCameraActivity.class);
        intent.putExtra(EXTRA_TAKE_TYPE, type);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * A null intent yields "" rather than null. A non-null intent without the extra yields null,
     * from getStringExtra.
     */
    public static String getImagePath(Intent data) {
        if (data != null) {
            return data.getStringExtra(EXTRA_IMAGE_PATH);
        }

        return "";
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_user_camera_idcard;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setUnbinder(ButterKnife.bind(this));

        // takeType must be set before setupCropLayout, which uses it for the tip view, the frame
        // image and the title.
        takeType = getIntent().getIntExtra(EXTRA_TAKE_TYPE, TYPE_FRONT);
        cameraPreview = findViewById(R.id.camera_preview);
        setupCropLayout();
        bindClickListeners();
        // The preview is made visible half a second after setup rather than at once, and the
        // runnable rechecks the field when it runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (cameraPreview != null) {
                    cameraPreview.setVisibility(View.VISIBLE);
                }
            }
        },500);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // The null check limits the status-bar setup to one init per instance, and onDestroy
        // destroys it.
        if (immersionBar == null){
            immersionBar = ImmersionBar.with(this)
                    .statusBarColor(R.color.color_black_bg);
            immersionBar.init();
        }
        initViews();
    }

    private void setupCropLayout() {
        View llCameraCropContainer = findViewById(R.id.ll_camera_crop_container);

        int screenWidth = DensityUtils.getScreenWidth((Context) this);
        int screenHeight = DensityUtils.getScreenHeight(this);
        // Taking min and max makes the frame size the same in portrait and landscape.
        float shortSide = Math.min(screenWidth, screenHeight);
        float longSide = Math.max(screenWidth, screenHeight);
        // Example on a 1080x1920 screen: height = (int)(1080*0.73) = 788 and width =
        // (int)(788*466/266) = 1380. That exceeds 1920*0.7 = 1344, so the width is capped at 1344
        // and the height recomputed as 1344*266/466 ≈ 767.18, which is truncated to 767 below.
        float cropHeight = (int) (shortSide * 0.73);
        float cropWidth = (int) (cropHeight * 466f / 266f);
        if (cropWidth > longSide * 0.7f) {
            cropWidth = (int) longSide * 0.7f;
            cropHeight = (int) cropWidth * 266f / 466f;
        }

        // The container gets the frame width at full height, and the frame image gets the exact
        // frame size; cropCapturedBitmap later reads these laid-out bounds.
        LinearLayout.LayoutParams squareCropContainerLp = new LinearLayout.LayoutParams((int) cropWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams squareCropViewLp = new LinearLayout.LayoutParams((int) cropWidth, (int) cropHeight);

        llCameraCropContainer.setLayoutParams(squareCropContainerLp);
        mIvCameraCrop.setLayoutParams(squareCropViewLp);

        mCameraTipView.setListener(this).setType(takeType);

        // A takeType other than the two constants leaves the frame image and the title unset.
        switch (takeType) {
            case TYPE_FRONT:
                ImageLoader.Companion.loadUrlInto("https://resource.example/informationCollection_takePhoto_iconFrameWork.webp", mIvCameraCrop);
                mTvCameraTitle.setText(String.format(getResources().getString(R.string.user_camera_title), LABEL_FRONT));
                break;
            case TYPE_BACK:
                ImageLoader.Companion.loadUrlInto("https://resource.example/informationCollection_takePhoto_stateframeWork.webp", mIvCameraCrop);
                mTvCameraTitle.setText(String.format(getResources().getString(R.string.user_camera_title), LABEL_BACK));
                break;
        }

        updateTipVisibility();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void bindClickListeners() {
        cameraPreview.setOnClickListener(this);
        findViewById(R.id.iv_camera_take).setOnClickListener(this);
        findViewById(R.id.iv_camera_result_ok).setOnClickListener(this);
        findViewById(R.id.iv_camera_result_cancel).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_camera_tip).setOnClickListener(this);
        findViewById(R.id.iv_camera_tip).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.camera_preview) {
            cameraPreview.focus();
        } else if (id == R.id.iv_camera_take) {
            // An exception while arming the capture is printed and not rethrown.
            try {
                capturePhoto();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.iv_camera_result_ok) {
            saveCroppedImage();
        } else if (id == R.id.iv_camera_result_cancel) {
            // Cancel undoes capturePhoto: it re-enables the preview, re-registers its callback,
            // restarts the preview stopped at capture and swaps the result views back out.
            cameraPreview.setEnabled(true);
            cameraPreview.addCallback();
            cameraPreview.startPreview();
            showCameraPreview();
        } else if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_camera_tip || id == R.id.tv_camera_tip) {
            showTipDialog();
        }
    }

    private void showTipDialog() {
        // The dialog is built once with the current takeType and reused on later taps; onDestroy
        // dismisses it.
        if (tipDialog == null) {
            tipDialog = new UserCameraTipDialog(this);
            tipDialog.setType(takeType);
        }

        tipDialog.show();
    }

    private void capturePhoto() {
        cameraPreview.setEnabled(false); // stop key event and focus view
        // A one-shot callback delivers only the next preview frame, so each tap on the take button
        // yields a single capture.
        CameraHolder.getCamera().setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(final byte[] data, Camera camera) {
                // The raw frame bytes carry no dimensions, so the width and height come from the
                // current preview size.
                Camera.Size size = camera.getParameters().getPreviewSize();
                final Camera.Size finalSize = size;
                camera.stopPreview(); // stop preview after get capture data and before crop bitmap
                // Decoding and cropping run on the shared pool, off the camera callback. finalSize
                // and data are captured for the runnable.
                HelloThreadPoolExecutor.INSTANCE.getInstanceLazy().execute(new Runnable() {
                    @Override
                    public void run() {
                        int w = finalSize.width;
                        int h = finalSize.height;
                        // A null frame ends the capture silently, and the preview stays stopped
                        // and disabled.
                        if (data != null) {
                            Bitmap srcBitmap = BitmapUtils2.decodePreviewFrame(data, w, h);
                            cropCapturedBitmap(srcBitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Maps the crop frame's on-screen edges to fractions of the preview view, then scales those
     * fractions by the bitmap size, so the crop follows the frame even when bitmap and view
     * resolutions differ. For example, with the left edge at 300 px in a 2000 px wide preview, l =
     * 0.15, and a 1280 px wide bitmap gives x = 192.
     */
    private void cropCapturedBitmap(Bitmap srcBitmap) {
        if (BitmapUtils2.isEmpty(srcBitmap)) {
            return;
        }
        float left = (float) (mViewCameraCropLeft.getWidth());
        float top = (float)(mIvCameraCrop.getTop());
        float right = left + mIvCameraCrop.getRight();
        float bottom = (float)(mIvCameraCrop.getBottom());

        float l = left / cameraPreview.getWidth();
        float t = top / cameraPreview.getHeight();
        float r = right / cameraPreview.getWidth();
        float b = bottom / cameraPreview.getBottom();
        int x = (int) (srcBitmap.getWidth() * l);
        int y = (int) (srcBitmap.getHeight() * t);
        int w = (int) (srcBitmap.getWidth() * (r - l));
        int h = (int) (srcBitmap.getHeight() * (b - t));

        // Bitmap.createBitmap rejects a region past the bitmap edge. So when x + w overflows the
        // width, the fractions and sizes are sent as a tracking event and a copy of the whole
        // frame is used instead.
        if (x + w > srcBitmap.getWidth()) {
            UbtEvent ubtEvent = new UbtEvent("apmError_user_back_camera_crop_image", "platform");
            ubtEvent.putParam("proportion", "left:" + l + ",top:" + t + ",right:" + r + ",bottom:" + b);
            ubtEvent.putParam("errorMsg", "x:" + x + ",y:" + y + ",w:" + w + ",h:" + h + ",bitmap.w:" + srcBitmap.getWidth() + ",bitmap.h:" + srcBitmap.getHeight());
            UbtTracker.getInstance().track(ubtEvent);
            croppedBitmap = Bitmap.createBitmap(srcBitmap);
        } else {
            croppedBitmap = Bitmap.createBitmap(srcBitmap, (int) (l * srcBitmap.getWidth()), (int) (t * srcBitmap.getHeight()), (int) ((r - l) * srcBitmap.getWidth()), (int) ((b - t) * srcBitmap.getHeight()));
        }

        // The display step is posted to the UI thread. It is skipped if the activity has finished
        // or the crop is missing or recycled.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (UserUtils2.isActivityFinished(UserBackCameraActivity.this)) {
                    return;
                }

                if (mCropImageView != null
                        && mIvCameraCrop != null
                        && croppedBitmap != null
                        && !croppedBitmap.isRecycled()) {
                    // The result image takes the frame image's laid-out size, so the crop appears
                    // in the frame's place.
                    mCropImageView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(mIvCameraCrop.getWidth(),mIvCameraCrop.getHeight()));
                    showCropResult();
                    mCropImageView.setImageBitmap(croppedBitmap);
                }
            }
        });
    }

    /**
     * Result mode hides the frame, the preview and the capture controls, and shows the cropped
     * image with the confirm and cancel row. showCameraPreview is the exact inverse and also
     * refocuses.
     */
    private void showCropResult() {
        mIvCameraCrop.setVisibility(View.GONE);
        cameraPreview.setVisibility(View.GONE);
        mLlCameraOption.setVisibility(View.GONE);
        mCropImageView.setVisibility(View.VISIBLE);
        mLlCameraResult.setVisibility(View.VISIBLE);
    }

    private void showCameraPreview() {
        mIvCameraCrop.setVisibility(View.VISIBLE);
        cameraPreview.setVisibility(View.VISIBLE);
        mLlCameraOption.setVisibility(View.VISIBLE);
        mCropImageView.setVisibility(View.GONE);
        mLlCameraResult.setVisibility(View.GONE);
        cameraPreview.focus();
    }

    /**
     * The timestamp in the file name keeps repeated saves apart. If the directory or the write
     * fails, the method returns with the screen still open and no result set.
     */
    private void saveCroppedImage() {
        String dirPath = StorageUtils.getRootPath(this) + File.separator + com.cytavel.userbundle.business.certificatephone.util.PhotoConstants.DIR_NAME;
        boolean isDirOk = FileUtils.createOrExistsDir(dirPath);
        if (isDirOk) {
            String picturePath = dirPath + "userPhoneAuth" + System.currentTimeMillis() + ".jpg";
            boolean ok = BitmapUtils2.save(croppedBitmap, picturePath, Bitmap.CompressFormat.JPEG);

            if (ok) {
                Intent data = new Intent();
                data.putExtra(EXTRA_IMAGE_PATH, picturePath);
                // The path goes back under EXTRA_IMAGE_PATH, which is where getImagePath reads it.
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    /**
     * The tip view is hidden while the stored end time for this side is later than now. onTipClose
     * stores the end of today, so a tip closed at 15:00 stays hidden until the next midnight and
     * shows again after it.
     */
    private void updateTipVisibility() {
        if (mCameraTipView == null) {
            return;
        }

        long now = System.currentTimeMillis();
        long tipEndTime = 0;
        switch (takeType) {
            case TYPE_FRONT:
                tipEndTime = PreferenceHelper.getInstance(this, PREFS_NAME).getLong(PREF_KEY_FRONT_TIP);
                break;
            case TYPE_BACK:
                tipEndTime = PreferenceHelper.getInstance(this, PREFS_NAME).getLong(PREF_KEY_BACK_TIP);
                break;
        }

        if (tipEndTime > now) {
            mCameraTipView.setVisibility(View.GONE);
        } else {
            mCameraTipView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (cameraPreview != null) {
            cameraPreview.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Leaving the foreground stops and releases the camera and finishes the screen, so coming
        // back needs a new launch through start.
        if (cameraPreview != null) {
            cameraPreview.onStop();
            cameraPreview.release();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }
        // The status-bar handle created once in onCreate is destroyed here.
        if (immersionBar != null){
            immersionBar.destroy();
        }
    }

    /**
     * The tip view calls this through the listener set in setupCropLayout.
     */
    @Override
    public void onTipClose() {
        if (mCameraTipView != null) {
            mCameraTipView.setVisibility(View.GONE);
        }

        // hide the tip until the end of today
        switch (takeType) {
            // Each take type writes its own key, so closing one side's tip leaves the other side's
            // tip unaffected.
            case TYPE_FRONT:
                PreferenceHelper.getInstance(this, UserBackCameraActivity.PREFS_NAME)
                        .putLong(UserBackCameraActivity.PREF_KEY_FRONT_TIP, getTodayEndMillis());
                break;
            case TYPE_BACK:
                PreferenceHelper.getInstance(this, UserBackCameraActivity.PREFS_NAME)
                        .putLong(UserBackCameraActivity.PREF_KEY_BACK_TIP, getTodayEndMillis());
                break;
        }
    }

    /**
     * On the default lenient Calendar, setting HOUR_OF_DAY to 24 rolls over to 00:00:00.000 of the
     * next day in the local zone. Called at 15:30, it returns the coming midnight.
     */
    public static long getTodayEndMillis() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 24);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.MILLISECOND, 0);

        return c.getTimeInMillis();
    }
}
