// Stand-in for the beehive video player's content-security plugin (com.alipay.mobile.beehive.video.plugin.operplugins),
// which no registry serves.
package com.alipay.mobile.beehive.video.plugin.operplugins;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.alipay.mobile.beehive.contentsec.ContentSecCenter;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;

/** No view of its own: joins the content-security centre to the player's event bus once the player is known. */
public class ContentSecurityPlugin extends BaseUIPlugin {
    private ContentSecCenter mSecCenter;

    public static ContentSecurityPlugin createPlugin(Context context, UIConfig uiConfig, VideoConfig videoConfig, FrameLayout parentView) {
        ContentSecurityPlugin plugin = new ContentSecurityPlugin(context);
        parentView.addView(plugin, new FrameLayout.LayoutParams(0, 0));
        plugin.hideControl(false);
        return plugin;
    }

    public ContentSecurityPlugin(Context context) {
        super(context);
    }

    @Override
    protected void onPlayerSet() {
        if (mSecCenter == null && mPlayer != null) {
            mSecCenter = new ContentSecCenter(mPlayer.getEventBus());
        }
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void viewInflated(Context context, View view) {
    }
}
