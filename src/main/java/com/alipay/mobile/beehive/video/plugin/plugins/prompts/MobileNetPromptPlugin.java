/*
 * Shows a centered prompt that playback would use the mobile network, with a continue button. The
 * hint text depends on mFlowRate and mShowFlowRate. Both are set through setFlowRate and rendered
 * by updateHint, at inflation and again on later updates. Tapping continue runs the onPlay
 * listener from initViews. That listener sets the player's mAllowPlayIn4G, clears mHasReported,
 * starts playback, reports the action and hides the prompt.
 */
package com.alipay.mobile.beehive.video.plugin.plugins.prompts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;
import com.alipay.mobile.beehive.video.plugin.base.IPlayerPlugin;
import com.alipay.mobile.beevideo.R;

/**
 * 4G播放提示
 *
 */
public class MobileNetPromptPlugin extends BaseUIPlugin {

    private TextView tvNetworkHint;

    private View llPlay;

    private long mFlowRate = 0;
    private boolean mShowFlowRate = false;

    public static MobileNetPromptPlugin createPlugin(Context context, UIConfig uiConfig, VideoConfig videoConfig, FrameLayout parentView) {
        MobileNetPromptPlugin nhp = new MobileNetPromptPlugin(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        parentView.addView(nhp, layoutParams);
        nhp.hideControl(false);
        return nhp;
    }


    public MobileNetPromptPlugin(Context context) {
        super(context);
    }

    public MobileNetPromptPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MobileNetPromptPlugin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_mobilenet_prompt;
    }

    @Override
    protected void viewInflated(Context context, View view) {
        tvNetworkHint = (TextView) view.findViewById(R.id.tv_mobile_network_hint);
        llPlay = findViewById(R.id.ll_continue_play);

        llPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOperListener != null) {
                    mOperListener.onPlay();
                }
            }
        });
        // The empty listener makes the prompt clickable, so taps on it are consumed here instead
        // of reaching views beneath.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        initViews(this);
        // Renders flow-rate values that were set before inflation.
        updateHint(mFlowRate);
    }

    private void initViews(final MobileNetPromptPlugin controller) {
        controller.setOperListener(new IPlayerPlugin.BaseOperListener() {
            @Override
            public void onPlay() {
                // The flag is set before startPlay so the start is not blocked by the
                // mobile-network check again.
                mPlayer.mAllowPlayIn4G = true;
                mPlayer.mHasReported = false;
                mPlayer.mVideoController.startPlay();
                if (mPlayerListener != null) {
                    mPlayerListener.playerToolbarAction("action_mobilenet_play", true);
                }
                controller.hideControl(true);
            }
        });
    }

    /**
     * Stores both values at once. The text refresh is posted through runOnUIThread, and only after
     * inflation, when tvNetworkHint exists.
     */
    public void setFlowRate(boolean showFlowRate, long flowRate) {
        mFlowRate = flowRate;
        mShowFlowRate = showFlowRate;

        if (tvNetworkHint != null) {
            runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    updateHint(mFlowRate);
                }
            });
        }
    }

    private void updateHint(long flowRate) {
        // The size is shown only when the rate is positive and the show flag is set; otherwise the
        // text without a size is used.
        if (flowRate > 0 && mShowFlowRate) {
            // Divides by 1024*1024 with a floor of 0.1. For example, 52428800 gives 50.0, while
            // 10000 gives about 0.0095 and is raised to 0.1.
            float size = (float) flowRate / (float) (1024 * 1024);
            if (size < 0.1f) {
                size = 0.1f;
            }
            String text = String.format(mContext.getResources().getString(R.string.str_using_mobile_network_with_size), size);
            tvNetworkHint.setText(text);
        } else {
            tvNetworkHint.setText(R.string.str_using_mobile_network_without_size);
        }
    }

}
