// Stand-in for the beehive video player's close button (com.alipay.mobile.beehive.video.plugin.plugins.controls),
// which no registry serves.
package com.alipay.mobile.beehive.video.plugin.plugins.controls;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;

/** A button in the top right corner: a tap stops the player and tells the host. */
public class CloseBtnPlugin extends BaseUIPlugin {
    public static final String ACTION_CLOSE = "action_close";

    public static CloseBtnPlugin createPlugin(Context context, UIConfig uiConfig, VideoConfig videoConfig, FrameLayout parentView) {
        CloseBtnPlugin plugin = new CloseBtnPlugin(context);
        int size = (int) (context.getResources().getDisplayMetrics().density * 32);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
        lp.gravity = Gravity.TOP | Gravity.RIGHT;
        parentView.addView(plugin, lp);
        plugin.hideControl(false);
        return plugin;
    }

    public CloseBtnPlugin(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void viewInflated(Context context, View view) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer != null) {
                    mPlayer.stop();
                }
                if (mPlayerListener != null) {
                    mPlayerListener.playerToolbarAction(ACTION_CLOSE, true);
                }
            }
        });
    }
}
