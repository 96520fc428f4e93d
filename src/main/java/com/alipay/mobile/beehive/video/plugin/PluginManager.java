/*
 * Keeps a tag-keyed map of UI plugins for one BeeVideoPlayerView and drives them from the player.
 * inflatePlugins reads a UIConfig and, for each known tag, either creates the plugin if it is
 * missing or detaches it from the container and drops it from the map. Afterwards it hands the
 * player, listener and report event to every mapped plugin. The notify* and releaseAllPlugins
 * methods broadcast player state to each entry. The gesture handler and report event should be set
 * before inflatePlugins, because that is the only place they reach plugins.
 */
package com.alipay.mobile.beehive.video.plugin;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.event.PlayerEvent;
import com.alipay.mobile.beehive.video.base.GestureHandle;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.listeners.BeeVideoPlayerListener;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;
import com.alipay.mobile.beehive.video.plugin.operplugins.ContentSecurityPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.controls.AdjustPlaySpeedPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.controls.CenterPlayBtnPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.controls.CloseBtnPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.controls.StdToolbarPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.controls.TopToolbarPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.extend.PlaceHolderPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.prompts.BufferingHintPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.prompts.CenterGesturePromptPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.prompts.ErrorHintPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.prompts.MobileNetPromptPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.prompts.NetworkHintPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.prompts.SliceProgressPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.watermark.WaterMarkPlugin;
import com.alipay.mobile.beehive.video.statistics.VideoReportEvent;
import com.alipay.mobile.beehive.video.view.BeeVideoPlayerView;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PluginManager {

    private static final String TAG = "PluginManager";

    public static final String TAG_PLACE_HOLDER = "place_holder";
    public static final String TAG_STD_TOOLBAR = "std_tool_bar";
    public static final String TAG_SLICE_PROGRESS = "slice_progress_bar";
    public static final String TAG_CENTER_PLAY_BTN = "center_play_btn";
    public static final String TAG_PLAY_SPEED_ADJUST = "adjust_play_speed";
    public static final String TAG_NETWORK_HINT = "network_hint";
    public static final String TAG_BUFFERING_HINT = "buffering_hint";
    public static final String TAG_CENTER_GESTURE_PROMPT = "center_gesture_prompt";
    public static final String TAG_ERROR_HINT = "error_hint";
    public static final String TAG_NETWORK_PROMPT = "network_prompt";
    public static final String TAG_CONTENT_SECURITY = "content_security";
    public static final String TAG_CLOSE_BTN = "close_btn";
    public static final String TAG_TOP_TOOLBAR = "top_tool_bar";
    public static final String TAG_WATERMARK_YK = "water_mark_yk";

    /**
     * Values are never null: addPlugin and addViewWithTAG both refuse null plugins, which is why
     * the notify loops below call plugins without a check. HashMap gives no fixed order for those
     * broadcasts.
     */
    private Map<String, BaseUIPlugin> mControlMap = new HashMap<>(); //view map
    private BeeVideoPlayerView mPlayer;

    private VideoReportEvent mReportEvent;
    private BeeVideoPlayerListener mPlayerListener;
    private GestureHandle mGestureHandler;

    /**
     * Remembered from inflatePlugins; until then it is null and removePlugin cannot detach views.
     */
    private FrameLayout mContainer;

    public PluginManager(BeeVideoPlayerView playerView) {
        this.mPlayer = playerView;
    }

    /**
     * Only read when the place-holder plugin is created, so a handler set later does not reach an
     * existing place-holder.
     */
    public void setGestureHandler(GestureHandle handler) {
        LogUtils.debug2(TAG, "setGestureHandler, handler=" + handler);
        this.mGestureHandler = handler;
    }

    /**
     * Pushes the new listener to plugins already in the map; plugins created later get it at the
     * end of inflatePlugins.
     */
    public void setBeeVideoPlayerListener(BeeVideoPlayerListener playerListener) {
        this.mPlayerListener = playerListener;
        Set<String> keys = mControlMap.keySet();
        if (keys != null) {
            for (String key : keys) {
                BaseUIPlugin plugin = mControlMap.get(key);
                if (plugin != null) {
                    plugin.setBeeVideoPlayerListener(mPlayerListener);
                }
            }
        }
        LogUtils.debug2(TAG, "setBeeVideoPlayerListener, listener=" + playerListener);
    }

    /**
     * Only stored here; existing plugins receive it the next time inflatePlugins runs its final
     * loop.
     */
    public void setReportEvent(VideoReportEvent reportEvent) {
        LogUtils.debug2(TAG, "setReportEvent, event=" + reportEvent);
        this.mReportEvent = reportEvent;
    }

    // 创建所有的ui plugin
    public void inflatePlugins(Context context, UIConfig uiConfig, VideoConfig videoConfig, FrameLayout container) {
        LogUtils.debug2(TAG, "inflatePlugins, uiConfig=" + uiConfig + ", videoConfig=" + videoConfig  + ", container=" + container);
        this.mContainer = container;

        // parse place-holder view
        if (TextUtils.isEmpty(uiConfig.placeHolderId) && uiConfig.placeHolderDefaultDrawable == null) {
            LogUtils.debug2(TAG, "parseUIConfig, remove place-holder view");
            BaseUIPlugin plugin = getPlugin(TAG_PLACE_HOLDER);
            if (plugin != null) {
                container.removeView(plugin);
                mControlMap.remove(TAG_PLACE_HOLDER);
            }
            LogUtils.debug2(TAG, "parseUIConfig, remove place-holder view finished");
        } else {
            LogUtils.debug2(TAG, "parseUIConfig, load place-holder view");
            if (!isPluginExist(TAG_PLACE_HOLDER)) {
                PlaceHolderPlugin placeHolderPlugin = PlaceHolderPlugin.createPlugin(context, uiConfig, videoConfig,
                        container);
                placeHolderPlugin.setOnTouchListener(mGestureHandler); // 接收手势
                addPlugin(TAG_PLACE_HOLDER, placeHolderPlugin);
            }
            LogUtils.debug2(TAG, "parseUIConfig, load place-holder view finished");
        }

        // parse std-toolbar view
        if (!uiConfig.needBottomToolbar && !uiConfig.showMuteBtn && !uiConfig.showFullScreenBtn) {
            LogUtils.debug2(TAG, "parseUIConfig, remove std-toolbar view");
            BaseUIPlugin plugin = getPlugin(TAG_STD_TOOLBAR);
            if (plugin != null) {
                container.removeView(plugin);
                mControlMap.remove(TAG_STD_TOOLBAR);
            }
            LogUtils.debug2(TAG, "parseUIConfig, remove std-toolbar view finished");
        } else {
            LogUtils.debug2(TAG, "parseUIConfig, load std-toolbar view");
            // Read on every pass through this branch, but used only when the toolbar is created,
            // so an existing toolbar keeps the duration it was built with.
            long duration = mPlayer.getDuration();
            if (!isPluginExist(TAG_STD_TOOLBAR)) {
                addPlugin(TAG_STD_TOOLBAR, StdToolbarPlugin.createPlugin(context, mPlayer, uiConfig, videoConfig, container, duration));
            }
            LogUtils.debug2(TAG, "parseUIConfig, load std-toolbar view finished");
        }

        // parse slice-progress view
        if (uiConfig.needSliceProgress) {
            LogUtils.debug2(TAG, "parseUIConfig, load slice-progress-bar view");
            if (!isPluginExist(TAG_SLICE_PROGRESS)) {
                addPlugin(TAG_SLICE_PROGRESS, SliceProgressPlugin.createPlugin(context, uiConfig, videoConfig, container));
            }
            LogUtils.debug2(TAG, "parseUIConfig, load slice-progress-bar view finished");
        } else {
            LogUtils.debug2(TAG, "parseUIConfig, remove slice-progress-bar view");
            BaseUIPlugin plugin = getPlugin(TAG_SLICE_PROGRESS);
            if (plugin != null) {
                container.removeView(plugin);
                mControlMap.remove(TAG_SLICE_PROGRESS);
            }
            LogUtils.debug2(TAG, "parseUIConfig, remove slice-progress-bar view finished");
        }

        // parse center-play-btn view
        if (uiConfig.needCenterPlayBtn) {
            LogUtils.debug2(TAG, "parseUIConfig, load center-play-btn view");
            if (!isPluginExist(TAG_CENTER_PLAY_BTN)) {
                addPlugin(TAG_CENTER_PLAY_BTN, CenterPlayBtnPlugin.createView(context, mPlayer, uiConfig, videoConfig, container));
            }
            LogUtils.debug2(TAG, "parseUIConfig, load center-play-btn view finished");
        } else {
            LogUtils.debug2(TAG, "parseUIConfig, remove center-play-btn view");
            BaseUIPlugin plugin = getPlugin(TAG_CENTER_PLAY_BTN);
            if (plugin != null) {
                container.removeView(plugin);
                mControlMap.remove(TAG_CENTER_PLAY_BTN);
            }
            LogUtils.debug2(TAG, "parseUIConfig, remove center-play-btn view finished");
        }

        // parse mobile-net-hint view
        if (uiConfig.mobileNetHintLevel == 1) {
            LogUtils.debug2(TAG, "parseUIConfig, load mobile-net-hint view");
            if (!isPluginExist(TAG_NETWORK_HINT)) {
                addPlugin(TAG_NETWORK_HINT, NetworkHintPlugin.createView(context, uiConfig, videoConfig, container));
            }
            LogUtils.debug2(TAG, "parseUIConfig, load mobile-net-hint view finished");
        } else {
            LogUtils.debug2(TAG, "parseUIConfig, remove mobile-net-hint view");
            BaseUIPlugin plugin = getPlugin(TAG_NETWORK_HINT);
            if (plugin != null) {
                container.removeView(plugin);
                mControlMap.remove(TAG_NETWORK_HINT);
            }
            LogUtils.debug2(TAG, "parseUIConfig, remove mobile-net-hint view finished");
        }

        // parse buffering view
        if (uiConfig.needBufferingView) {
            LogUtils.debug2(TAG, "parseUIConfig, load buffering view");
            if (!isPluginExist(TAG_BUFFERING_HINT)) {
                addPlugin(TAG_BUFFERING_HINT, BufferingHintPlugin.createPlugin(context, uiConfig, videoConfig, container));
            }
            LogUtils.debug2(TAG, "parseUIConfig, load buffering view finished");
        } else {
            LogUtils.debug2(TAG, "parseUIConfig, remove buffering view");
            BaseUIPlugin baseUIPlugin = getPlugin(TAG_BUFFERING_HINT);
            if (baseUIPlugin != null) {
                container.removeView(baseUIPlugin);
                mControlMap.remove(TAG_BUFFERING_HINT);
            }
            LogUtils.debug2(TAG, "parseUIConfig, remove buffering view finished");
        }

        // parse gesture-oper view
        if (uiConfig.needGestureOper) {
            LogUtils.debug2(TAG, "parseUIConfig, load gesture-oper view");
            if (!isPluginExist(TAG_CENTER_GESTURE_PROMPT)) {
                addPlugin(TAG_CENTER_GESTURE_PROMPT, CenterGesturePromptPlugin.createPlugin(context, uiConfig, videoConfig, container));
            }
            LogUtils.debug2(TAG, "parseUIConfig, load gesture-oper view finished");
        } else {
            LogUtils.debug2(TAG, "parseUIConfig, remove gesture-oper view");
            BaseUIPlugin plugin = getPlugin(TAG_CENTER_GESTURE_PROMPT);
            if (plugin != null) {
                container.removeView(plugin);
                mControlMap.remove(TAG_CENTER_GESTURE_PROMPT);
            }
            LogUtils.debug2(TAG, "parseUIConfig, remove gesture-oper view finished");
        }

        // parse error-hint view
        if (uiConfig.needErrorHint) {
            LogUtils.debug2(TAG, "parseUIConfig, load error-hint view");
            if (!isPluginExist(TAG_ERROR_HINT)) {
                addPlugin(TAG_ERROR_HINT, ErrorHintPlugin.createPlugin(context, uiConfig, videoConfig, container));
            }
            LogUtils.debug2(TAG, "parseUIConfig, load error-hint view finished");
        } else {
            LogUtils.debug2(TAG, "parseUIConfig, remove error-hint view");
            BaseUIPlugin plugin = getPlugin(TAG_ERROR_HINT);
            if (plugin != null) {
                container.removeView(plugin);
                mControlMap.remove(TAG_ERROR_HINT);
            }
            LogUtils.debug2(TAG, "parseUIConfig, remove error-hint view finished");
        }

        //parse mobile-net-prompt view
        if (uiConfig.mobileNetHintLevel >= 2) {
            LogUtils.debug2(TAG, "parseUIConfig, load mobile-net-prompt view");
            if (!isPluginExist(TAG_NETWORK_PROMPT)) {
                addPlugin(TAG_NETWORK_PROMPT, MobileNetPromptPlugin.createPlugin(context, uiConfig, videoConfig, container));
            }
            LogUtils.debug2(TAG, "parseUIConfig, load mobile-net-prompt view finished");
        } else {
            LogUtils.debug2(TAG, "parseUIConfig, remove mobile-net-prompt view");
            BaseUIPlugin plugin = getPlugin(TAG_NETWORK_PROMPT);
            if (plugin != null) {
                container.removeView(plugin);
                mControlMap.remove(TAG_NETWORK_PROMPT);
            }
            LogUtils.debug2(TAG, "parseUIConfig, remove mobile-net-prompt view finished");
        }

        //parse close-btn view
        if (uiConfig.needCloseBtn) {
            LogUtils.debug2(TAG, "parseUIConfig, load close-btn view");
            if (!isPluginExist(TAG_CLOSE_BTN)) {
                addPlugin(TAG_CLOSE_BTN, CloseBtnPlugin.createPlugin(context, uiConfig, videoConfig, container));
            }
            LogUtils.debug2(TAG, "parseUIConfig, load close-btn view finished");
        } else {
            LogUtils.debug2(TAG, "parseUIConfig, remove close-btn view");
            BaseUIPlugin plugin = getPlugin(TAG_CLOSE_BTN);
            if (plugin != null) {
                container.removeView(plugin);
                mControlMap.remove(TAG_CLOSE_BTN);
            }
            LogUtils.debug2(TAG, "parseUIConfig, remove close-btn view finished");
        }

        //parse top-back view
        if (uiConfig.needBackView) {
            LogUtils.debug2(TAG, "parseUIConfig, load top-back view");
            if (!isPluginExist(TAG_TOP_TOOLBAR)) {
                addPlugin(TAG_TOP_TOOLBAR, TopToolbarPlugin.createPlugin(context, uiConfig, videoConfig, container));
            }
            LogUtils.debug2(TAG, "parseUIConfig, load top-back view finished");
        } else {
            LogUtils.debug2(TAG, "parseUIConfig, remove top-back view");
            BaseUIPlugin plugin = getPlugin(TAG_TOP_TOOLBAR);
            if (plugin != null) {
                container.removeView(plugin);
                mControlMap.remove(TAG_TOP_TOOLBAR);
            }
            LogUtils.debug2(TAG, "parseUIConfig, remove top-back view finished");
        }

        //parse youku-watermark view
        if (uiConfig.needYoukuWaterMark) {
            LogUtils.debug2(TAG, "parseUIConfig, load youku-watermark view");
            if (!isPluginExist(TAG_WATERMARK_YK)) {
                addPlugin(TAG_WATERMARK_YK, WaterMarkPlugin.createPlugin(context, uiConfig, videoConfig, container));
            }
            LogUtils.debug2(TAG, "parseUIConfig, load youku-watermark view finished");
        } else {
            LogUtils.debug2(TAG, "parseUIConfig, remove youku-watermark view");
            BaseUIPlugin plugin = getPlugin(TAG_WATERMARK_YK);
            if (plugin != null) {
                container.removeView(plugin);
                mControlMap.remove(TAG_WATERMARK_YK);
            }
            LogUtils.debug2(TAG, "parseUIConfig, remove youku-watermark view finished");
        }

        //parse adjust-play-speed view
        if (uiConfig.showAdjustPlaySpeed) {
            LogUtils.debug2(TAG, "parseUIConfig, load adjust-play-speed view");
            if (!isPluginExist(TAG_PLAY_SPEED_ADJUST)) {
                AdjustPlaySpeedPlugin adjustPlaySpeedPlugin = AdjustPlaySpeedPlugin.createPlugin(context, mPlayer, container);
                // Custom speeds are applied only at creation; a later call with new speeds leaves
                // an existing plugin unchanged.
                adjustPlaySpeedPlugin.setCustomSpeedData(uiConfig.customSpeeds, uiConfig.customSpeedTitles);
                addPlugin(TAG_PLAY_SPEED_ADJUST, adjustPlaySpeedPlugin);
            }
            LogUtils.debug2(TAG, "parseUIConfig, load adjust-play-speed view finished");
        } else {
            LogUtils.debug2(TAG, "parseUIConfig, remove adjust-play-speed view");
            BaseUIPlugin plugin = getPlugin(TAG_PLAY_SPEED_ADJUST);
            if (plugin != null) {
                container.removeView(plugin);
                mControlMap.remove(TAG_PLAY_SPEED_ADJUST);
            }
            LogUtils.debug2(TAG, "parseUIConfig, remove adjust-play-speed view finished");
        }

        //content-security
        if (!isPluginExist(TAG_CONTENT_SECURITY)) {
            addPlugin(TAG_CONTENT_SECURITY, ContentSecurityPlugin.createPlugin(context, uiConfig, videoConfig, container));
            LogUtils.debug2(TAG, "parseUIConfig, load content-security view finished");
        }

        // Runs after all adds and removes, so plugins kept from an earlier call are also re-bound
        // to the current player, listener and report event.
        Set<String> keys = mControlMap.keySet();
        if (keys != null) {
            for (String key : keys) {
                BaseUIPlugin plugin = mControlMap.get(key);
                if (plugin != null) {
                    plugin.setBeeVideoPlayerListener(mPlayerListener);
                    plugin.setPlayer(mPlayer);
                    plugin.setReportEvent(mReportEvent);
                }
            }
        }
    }

    public synchronized void postEvent(PlayerEvent event) {
    }

    /**
     * remove view
     */
    public void removePlugin(String tag) {
        LogUtils.debug2(TAG, "removeUIPlugin, tag=" + tag);
        if (!isPluginExist(tag)) {
            return;
        }

        if (mContainer != null) {
            BaseUIPlugin plugin = mControlMap.get(tag);
            if (plugin != null) {
                mControlMap.remove(tag);
                mContainer.removeView(plugin);
            }
        }
    }

    /**
     * Returns null both for an empty tag and for a tag with no plugin.
     */
    public BaseUIPlugin getPlugin(String tag) {
        if (!TextUtils.isEmpty(tag)){
            return mControlMap.get(tag);
        }
        return null;
    }


    /**
     * show or hide control
     */
    public void showOrHidePlugin(String tag, boolean show, boolean defaultHide, boolean animate) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        BaseUIPlugin plugin = mControlMap.get(tag);
        if (plugin != null) {
            LogUtils.debug2(TAG, "showOrHideView, tag=" + tag + ", show=" + show + ", autoHide=" + defaultHide + ", animation=" + animate);
            if (show) {
                plugin.showControl(defaultHide, animate);
            } else {
                plugin.hideControl(animate);
            }
        }
    }

    /**
     * Every plugin receives every update; each plugin decides whether the update concerns it.
     */
    public void notifyUpdateProgress(long currentPos, long totalTime, int progress) {
        Set<String> keys = mControlMap.keySet();
        if (keys != null) {
            for (String key : keys) {
                BaseUIPlugin plugin = mControlMap.get(key);
                plugin.updateProgress(currentPos, totalTime, progress);
            }
        }
    }

    public void notifyPlaying(boolean isPlaying) {
        LogUtils.debug2(TAG, "notifyPlaying, playing=" + isPlaying);
        Set<String> keys = mControlMap.keySet();
        if (keys != null) {
            for (String key : keys) {
                BaseUIPlugin plugin = mControlMap.get(key);
                plugin.setPlaying(isPlaying);
            }
        }
    }

    public void notifySeeking(boolean isSeeking) {
        LogUtils.debug2(TAG, "notifySeeking, seeking=" + isSeeking);
        Set<String> keys = mControlMap.keySet();
        if (keys != null) {
            for (String key : keys) {
                BaseUIPlugin plugin = mControlMap.get(key);
                plugin.setIsSeeking(isSeeking);
            }
        }
    }

    /**
     * release all res
     */
    public void releaseAllPlugins() {
        LogUtils.debug2(TAG, "releaseAllPlugins");
        Set<String> keys = mControlMap.keySet();
        if (keys != null) {
            for (String key : keys) {
                BaseUIPlugin plugin = mControlMap.get(key);
                plugin.releaseControl();
            }
        }

    }

    /**
     * Unlike addPlugin, this replaces any plugin already under the tag, and it does not touch the
     * container.
     */
    public void addViewWithTAG(String tag, BaseUIPlugin plugin) {
        if (plugin == null) {
            return;
        }

        if (TextUtils.isEmpty(tag)) {
            return;
        }

        mControlMap.put(tag, plugin);
    }

    /**
     * Drops only the map entry; the view stays in whatever container holds it.
     */
    public void removeViewWithTAG(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }

        BaseUIPlugin plugin = mControlMap.get(tag);
        if (plugin == null) {
            return;
        }

        mControlMap.remove(tag);
    }

    /**
     * The first plugin under a tag wins: a second add with the same tag is ignored rather than
     * replacing it, which is what lets inflatePlugins skip existing plugins.
     */
    public void addPlugin(String tag, BaseUIPlugin plugin) {
        if (isPluginExist(tag)) {
            return;
        }

        if (TextUtils.isEmpty(tag)) {
            return;
        }

        if (plugin == null) {
            return;
        }

        mControlMap.put(tag, plugin);
    }

    /**
     * False when no plugin is registered under the tag, as well as when one exists but is hidden.
     */
    public boolean isControlShowing(String tag) {
        BaseUIPlugin plugin = getPlugin(tag);
        return (plugin != null && plugin.isShowing());
    }

    /**
     * An empty tag counts as absent, so empty tags are never stored or found.
     */
    private boolean isPluginExist(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return false;
        }
        return mControlMap.containsKey(tag) && (mControlMap.get(tag) != null);
    }

}
