// Stand-in for the beehive video player's center play button (com.alipay.mobile.beehive.video.plugin.plugins.controls),
// which no registry serves.
package com.alipay.mobile.beehive.video.plugin.plugins.controls;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;
import com.alipay.mobile.beehive.video.view.BeeVideoPlayerView;
import com.alipay.mobile.beevideo.R;

/** A big button in the middle: a tap plays a paused or stopped video and pauses a playing one. */
public class CenterPlayBtnPlugin extends BaseUIPlugin {
    private ImageView mButton;

    public static CenterPlayBtnPlugin createView(Context context, BeeVideoPlayerView player, UIConfig uiConfig,
                                                 VideoConfig videoConfig, FrameLayout parentView) {
        CenterPlayBtnPlugin plugin = new CenterPlayBtnPlugin(context);
        int size = (int) (context.getResources().getDisplayMetrics().density * 56);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
        lp.gravity = Gravity.CENTER;
        parentView.addView(plugin, lp);
        plugin.setPlayer(player);
        plugin.hideControl(false);
        return plugin;
    }

    public CenterPlayBtnPlugin(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void viewInflated(Context context, View view) {
        mButton = new ImageView(context);
        mButton.setImageResource(R.drawable.ic_video_play);
        addView(mButton, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer == null) {
                    return;
                }
                boolean play = !mPlayer.isPlaying();
                if (play) {
                    mPlayer.play();
                } else {
                    mPlayer.pause();
                }
                if (mPlayerListener != null) {
                    mPlayerListener.playerToolbarAction(BeeVideoPlayerView.ACTION_CENTER_PLAY, play);
                }
            }
        });
        updateIcon();
    }

    @Override
    public void setPlaying(boolean isPlaying) {
        super.setPlaying(isPlaying);
        updateIcon();
    }

    private void updateIcon() {
        if (mButton != null) {
            mButton.setImageResource(mIsPlaying ? R.drawable.ic_video_pause : R.drawable.ic_video_play);
        }
    }
}
