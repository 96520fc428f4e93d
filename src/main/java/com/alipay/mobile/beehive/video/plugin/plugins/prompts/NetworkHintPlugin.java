/*
 * Adds a network status hint, centered horizontally near the top of the player, which starts
 * hidden.
 */
package com.alipay.mobile.beehive.video.plugin.plugins.prompts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alipay.mobile.antui.utils.DensityUtil;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;
import com.alipay.mobile.beevideo.R;

/**
 * 网络状态提示
 *
 */
public class NetworkHintPlugin extends BaseUIPlugin {

    /**
     * Named createView rather than createPlugin. It places the hint 20dp below the parent's top
     * edge and adds it hidden.
     */
    public static NetworkHintPlugin createView(Context context, UIConfig uiConfig, VideoConfig videoConfig, FrameLayout parentView) {
        NetworkHintPlugin nhp = new NetworkHintPlugin(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        layoutParams.setMargins(0, DensityUtil.dip2px(context, 20), 0, 0);
        parentView.addView(nhp, layoutParams);
        nhp.hideControl(false);
        return nhp;
    }

    public NetworkHintPlugin(Context context) {
        super(context);
    }

    public NetworkHintPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkHintPlugin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_network_hint;
    }

    /**
     * Nothing is wired after inflation, so the hint shows only what its layout defines. Showing or
     * hiding it is left to the base class calls.
     */
    @Override
    protected void viewInflated(Context context, View view) {

    }
}
