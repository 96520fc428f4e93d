// Stand-in for the beehive video player's buffering hint (com.alipay.mobile.beehive.video.plugin.plugins.prompts),
// which no registry serves.
package com.alipay.mobile.beehive.video.plugin.plugins.prompts;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;

/** A spinner in the middle while the player buffers. */
public class BufferingHintPlugin extends BaseUIPlugin {
    public static BufferingHintPlugin createPlugin(Context context, UIConfig uiConfig, VideoConfig videoConfig, FrameLayout parentView) {
        BufferingHintPlugin plugin = new BufferingHintPlugin(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        parentView.addView(plugin, lp);
        plugin.hideControl(false);
        return plugin;
    }

    public BufferingHintPlugin(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void viewInflated(Context context, View view) {
        addView(new ProgressBar(context));
    }
}
