/*
 * Builds the 60dp strip pinned to the top of the player, which holds a back icon and a play-speed
 * label. createPlugin records whether the speed label is wanted, then adds the strip to the parent
 * in its hidden state. viewInflated looks up both views, sets the label's visibility from that
 * flag and wires the clicks. A speed tap asks the player to toggle its speed panel. A back tap
 * goes through the operation listener that initViews installs, and that listener flips full
 * screen.
 */
package com.alipay.mobile.beehive.video.plugin.plugins.controls;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alipay.mobile.antui.iconfont.AUIconView;
import com.alipay.mobile.antui.utils.DensityUtil;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;
import com.alipay.mobile.beehive.video.plugin.base.IPlayerPlugin;
import com.alipay.mobile.beevideo.R;

/**
 * 顶部工具条
 *
 */
public class TopToolbarPlugin extends BaseUIPlugin {
    private static final String TAG = "TopToolbarView";

    private AUIconView backIcon;
    private TextView tvPlaySpeed;

    private boolean mNeedAdjustSpeed;  // 是否需要调整倍速
    private String tvPlaySpeedTitle;

    /**
     * The speed flag is stored before the view may exist, so viewInflated reads it later.
     * hideControl(false) adds the strip without showing it.
     */
    public static TopToolbarPlugin createPlugin(Context context, UIConfig uiConfig, VideoConfig videoConfig, FrameLayout parentView) {
        TopToolbarPlugin ttb = new TopToolbarPlugin(context);
        ttb.setNeedAdjustSpeed(uiConfig.showAdjustPlaySpeed);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 60));
        layoutParams.gravity = Gravity.TOP;
        parentView.addView(ttb, layoutParams);
        ttb.hideControl(false);
        return ttb;
    }

    public TopToolbarPlugin(Context context) {
        super(context);
    }

    public TopToolbarPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopToolbarPlugin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_top_toolbar_view;
    }

    @Override
    protected void viewInflated(Context context, View view) {
        // Installs the operation listener first, so the back-icon handler below finds
        // mOperListener set when a tap arrives.
        initViews(this);
        backIcon = (AUIconView) view.findViewById(R.id.iv_top_back_btn);
        tvPlaySpeed = (TextView) view.findViewById(R.id.tv_adjust_speed);
        if (mNeedAdjustSpeed) {
            tvPlaySpeed.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(tvPlaySpeedTitle)) {
                tvPlaySpeed.setText(tvPlaySpeedTitle);
            }
        } else {
            tvPlaySpeed.setVisibility(GONE);
        }
        tvPlaySpeed.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speed taps are ignored while mPlayer is null.
                if (mPlayer != null) {
                    mPlayer.showOrHidePlaySpeedPlugin();
                }
            }
        });
        backIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOperListener != null) {
                    mOperListener.onFullScreen();
                }
            }
        });
    }


    private void initViews(final TopToolbarPlugin controller) {
        controller.setOperListener(new IPlayerPlugin.BaseOperListener() {
            @Override
            public void onFullScreen() {
                LogUtils.debug2(TAG, "BackBtn Operation, onFullScreen");
                if (mPlayer == null) {
                    return;
                }
                // Toggles full screen from the player's current flag, then re-runs showOrHideAll.
                // Its second argument is true only when the network_prompt control is not showing,
                // and its third passes whether playback is running.
                boolean isFullScreen = mPlayer.mIsFullScreen;
                mPlayer.switchFullScreen(!isFullScreen);
                mPlayer.showOrHideAll("BackBtn-onFullScreen", !mPlayer.isControlShowing("network_prompt"), mPlayer.isPlaying(), true);
            }
        });
    }

    /**
     * Works before or after inflation. Before it, only the flag is kept for viewInflated to apply;
     * after it, the label's visibility changes at once.
     */
    public void setNeedAdjustSpeed(boolean needAdjustSpeed) {
        mNeedAdjustSpeed = needAdjustSpeed;
        if (tvPlaySpeed != null) {
            tvPlaySpeed.setVisibility(needAdjustSpeed ? VISIBLE : GONE);
        }
    }
}
