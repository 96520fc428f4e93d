// Stand-in for the beehive video player's speed panel (com.alipay.mobile.beehive.video.plugin.plugins.controls),
// which no registry serves.
package com.alipay.mobile.beehive.video.plugin.plugins.controls;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;
import com.alipay.mobile.beehive.video.view.BeeVideoPlayerView;

/** A column of play speeds on the right; a tap sets that speed on the player and closes the panel. */
public class AdjustPlaySpeedPlugin extends BaseUIPlugin {
    private float[] mSpeeds = {0.75f, 1.0f, 1.25f, 1.5f, 2.0f};
    private String[] mTitles;

    public static AdjustPlaySpeedPlugin createPlugin(Context context, BeeVideoPlayerView player, FrameLayout parentView) {
        AdjustPlaySpeedPlugin plugin = new AdjustPlaySpeedPlugin(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.RIGHT;
        parentView.addView(plugin, lp);
        plugin.setPlayer(player);
        plugin.hideControl(false);
        return plugin;
    }

    public AdjustPlaySpeedPlugin(Context context) {
        super(context);
    }

    /** Speeds and their titles (a title missing for a speed shows the speed as "1.5X"). */
    public void setCustomSpeedData(float[] speeds, String[] titles) {
        if (speeds != null && speeds.length > 0) {
            mSpeeds = speeds;
            mTitles = titles;
        }
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void viewInflated(Context context, View view) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        for (int i = 0; i < mSpeeds.length; i++) {
            final float speed = mSpeeds[i];
            TextView item = new TextView(context);
            item.setText(mTitles != null && i < mTitles.length && mTitles[i] != null ? mTitles[i] : speed + "X");
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPlayer != null) {
                        mPlayer.setPlayRate(speed);
                    }
                    hideControl(false);
                }
            });
            column.addView(item);
        }
        addView(column, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }
}
