/*
 * Shows a centered prompt while the user drags on the video, in one of two panels. One panel has
 * an icon, a label and a dot progress bar for brightness or volume; the other has a time text for
 * seeking. updateProgress is the entry point: it ignores calls made before inflation, switches
 * panels through setShowMode, then fills the visible panel with the value it received. The last
 * mode is cached, so repeated calls in the same mode only update the value.
 */
package com.alipay.mobile.beehive.video.plugin.plugins.prompts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.TimeUtils;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;
import com.alipay.mobile.beehive.video.view.DotProgressBar;
import com.alipay.mobile.beevideo.R;

public class CenterGesturePromptPlugin extends BaseUIPlugin {
    private static final String TAG = "CenterGesturePromptPlugin";

    private LinearLayout llVolumeBrightness;
    private LinearLayout llTimeProgress;

    private ImageView ivPrompt;
    private TextView tvPrompt;

    private DotProgressBar dotProgress;

    private TextView tvProgress;

    /**
     * Starts at -1, so the first call with mode 0, 1, or 2 and above always sets up the panels. A
     * call passing -1 itself would be skipped.
     */
    private int mMode = -1;

    public static CenterGesturePromptPlugin createPlugin(Context context, UIConfig uiConfig, VideoConfig videoConfig, FrameLayout parentView) {
        CenterGesturePromptPlugin cgpp = new CenterGesturePromptPlugin(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        parentView.addView(cgpp, layoutParams);
        cgpp.hideControl(false);
        return cgpp;
    }


    public CenterGesturePromptPlugin(Context context) {
        super(context);
    }

    public CenterGesturePromptPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenterGesturePromptPlugin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_center_gesture_prompt;
    }

    @Override
    protected void viewInflated(Context context, View view) {
        llVolumeBrightness = (LinearLayout) view.findViewById(R.id.rl_volume_brightness);
        llTimeProgress = (LinearLayout) view.findViewById(R.id.rl_time_progress);
        ivPrompt = (ImageView) view.findViewById(R.id.iv_prompt);
        tvPrompt = (TextView) view.findViewById(R.id.tv_prompt);
        dotProgress = (DotProgressBar) view.findViewById(R.id.sb_progress);
        tvProgress = (TextView) view.findViewById(R.id.tv_time_progress);
    }

    private void setShowMode(int mode) {
        LogUtils.debug2(TAG, "setShowMode, mode=" + mode);
        if (mMode == mode) {
            return;
        }

        // Every mode below 2 uses the first panel, but only 0 and 1 change its icon and label. Any
        // other value below 2 keeps whatever icon and label were there.
        if (mode < 2) {  // 亮度和音量调节
            llVolumeBrightness.setVisibility(View.VISIBLE);
            llTimeProgress.setVisibility(View.GONE);

            if (mode == 0) {
                ivPrompt.setImageResource(R.drawable.ic_video_brightness);
                tvPrompt.setText(R.string.str_brightness);
            } else if (mode == 1) {
                ivPrompt.setImageResource(R.drawable.ic_video_volume);
                tvPrompt.setText(R.string.str_volume);
            }
        } else {  // 进度调节
            llTimeProgress.setVisibility(View.VISIBLE);
            llVolumeBrightness.setVisibility(View.GONE);
        }
        mMode = mode;
    }

    @Override
    public void updateProgress(long position, long cacheProgress, int mode) {
        // Calls made before inflation return before setShowMode runs. mMode therefore stays
        // unchanged, and the first call after inflation still configures the panels.
        if (!mInflated) {
            return;
        }
        setShowMode(mode);
        if (mode < 2) {  // 亮度和音量调节
            // In this mode, position is cast to int and used as the bar's value; cacheProgress is
            // not used.
            dotProgress.setProgress((int) position);
        } else {  // 进度调节
            // Seek mode shows position and cacheProgress, each formatted by TimeUtils and joined
            // by a slash.
            String progressText = TimeUtils.formatTime(position) + "/" + TimeUtils.formatTime(cacheProgress);
            tvProgress.setText(progressText);
        }
    }
}
