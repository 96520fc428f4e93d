/*
 * Shows a thin progress line, two dips high, pinned to the bottom of the player's parent layout
 * and visible only while the standard bottom toolbar is not. createPlugin builds and places the
 * view, stores the optional foreground color and picks the starting visibility from UIConfig.
 * After that, consumeEvent flips visibility whenever the toolbar announces a change on the event
 * bus, and updateProgress moves the bar from player callbacks. The color string is read only in
 * viewInflated, and progress updates are dropped until that method has found the SeekBar.
 */
package com.alipay.mobile.beehive.video.plugin.plugins.prompts;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.alipay.mobile.antui.utils.DensityUtil;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.event.PlayerEvent;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;
import com.alipay.mobile.beevideo.R;

import java.util.ArrayList;
import java.util.List;

public class SliceProgressPlugin extends BaseUIPlugin {
    private static final String TAG = "SliceProgressPlugin";
    private SeekBar sbProgress;// 进度条
    private String mSeekbarForeColor;

    public static SliceProgressPlugin createPlugin(Context context, UIConfig uiConfig, VideoConfig playConf, FrameLayout parentView) {
        final SliceProgressPlugin plugin = new SliceProgressPlugin(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(context, 2)
        );
        params.gravity = Gravity.BOTTOM;
        parentView.addView(plugin, params);
        // The color is read only by viewInflated, so it takes effect only if stored before that
        // method runs; set later, it sits in the field unused.
        plugin.setSeekBarForeColor(uiConfig.seekbarForeColor);
        // Bottom content (toolbar, mute or full-screen button) means the line may share the bottom
        // edge with a toolbar: if that bar starts or stays visible the line starts hidden,
        // otherwise it starts shown. With no bottom content at all, the line is shown.
        boolean hasBottomContent = uiConfig.needBottomToolbar || uiConfig.showMuteBtn || uiConfig.showFullScreenBtn;
        LogUtils.debug2(TAG, "createPlugin, hasBottomContent=" + hasBottomContent);
        if (hasBottomContent) {
            if (uiConfig.showBottomBarWhenStarted || uiConfig.alwaysShowBottomBar) {
                plugin.hideControl(false);
            } else {
                plugin.showControl(false, false);
            }
        } else {
            plugin.showControl(false, false);
        }
        return plugin;
    }

    public SliceProgressPlugin(Context context) {
        super(context);
    }

    public SliceProgressPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SliceProgressPlugin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onPlayerSet() {
        // Registers for the single controls-visibility topic that consumeEvent handles; mPlayer is
        // dereferenced here, so it must already be set when this runs.
        List<String> topics = new ArrayList<>();
        topics.add("beebus://ui/controls_vis_changed");
        mPlayer.getEventBus().addListener(topics, this);
    }

    @Override
    public boolean consumeEvent(PlayerEvent event) {
        LogUtils.debug2(TAG, "consumeEvent, event=" + event);
        // The payload must be a Boolean, or the event is ignored. Only the standard toolbar as
        // sender changes visibility, and the two are kept opposite: toolbar shown hides the line,
        // toolbar hidden shows it.
        if ("beebus://ui/controls_vis_changed".equals(event.type) && event.data != null && event.data instanceof Boolean) {
            boolean show = (boolean)event.data;
            String msg = event.sender;
            LogUtils.debug2(TAG, "consumeEvent, show=" + show + ", msg=" + msg);
            if ("std_tool_bar".equals(msg)) {
                if (show) {
                    hideControl(false);
                } else {
                    showControl(false, false);
                }
            }
        }
        // The event always goes on to the base class, whether or not it was acted on here.
        return super.consumeEvent(event);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_player_slice_progress;
    }

    @Override
    protected void viewInflated(Context context, View view) {
        sbProgress = (SeekBar) view.findViewById(R.id.sb_line_progress);
        // Padding from the layout or theme is cleared so the track fills the whole width and the
        // 2-dip height.
        sbProgress.setPadding(0, 0, 0, 0);

        // Tints only the progress layer and leaves the background alone. A malformed color string
        // that makes parseColor throw, or a drawable that is not a LayerDrawable with a
        // ClipDrawable progress layer, is caught and logged, and the bar keeps its default look.
        if (!TextUtils.isEmpty(mSeekbarForeColor)) {
            try {
                int foreColor = Color.parseColor(mSeekbarForeColor);
                LayerDrawable progressLayer = (LayerDrawable)sbProgress.getProgressDrawable();
                Drawable progressDrawable = progressLayer.findDrawableByLayerId(android.R.id.progress);
                ClipDrawable progress = (ClipDrawable) progressDrawable;
                progress.setColorFilter(foreColor, PorterDuff.Mode.SRC_IN);
            } catch (Throwable e) {
                LogUtils.error3(TAG, e);
            }
        }
    }

    public void setSeekBarForeColor(String seekbarForeColor) {
        mSeekbarForeColor = seekbarForeColor;
    }

    @Override
    public void updateProgress(long position, long duration, int percentage) {
        // Passes position as the buffered position, which the four-argument version does not read.
        updateProgress(position, position, duration, percentage);
    }

    @Override
    public void updateProgress(final long position, long bufferedPosition, final long duration, final int percentage) {
        // Updates that arrive before viewInflated has found the SeekBar are dropped.
        if (sbProgress == null) {
            return;
        }
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Scales the fraction of duration played by 1000: position 30000 and duration
                // 120000 give 0.25 × 1000 = 250. runOnUIThread is used because Android views must
                // be changed on the UI thread.
                sbProgress.setProgress((int)((float)position / (float)duration * 1000));
            }
        });
    }
}
