/*
 * Builds the bottom toolbar of a video player: play/pause, mute and full-screen buttons, elapsed
 * and total time, and a seek bar, with user actions forwarded to the player view. createPlugin
 * configures it from UIConfig and VideoConfig, stores start values in a Bundle through
 * setInitParams and docks it at the bottom of the player root. Once the layout inflates,
 * viewInflated wires the widgets, installs the seek, operation and visibility listeners from
 * initSeekBar and applies the bundle in updateAllUI. After that, the player pushes positions
 * through updateProgress. mTimePos, mDuration and mIsSeeking are shared by the seek-bar callbacks,
 * updateProgress and updateAllUI.
 */
package com.alipay.mobile.beehive.video.plugin.plugins.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alipay.mobile.antui.iconfont.AUIconView;
import com.alipay.mobile.antui.utils.DensityUtil;
import com.alipay.mobile.beehive.utils.JSONUtils;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.TimeUtils;
import com.alipay.mobile.beehive.utils.event.PlayerEvent;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.base.YoukuVideoPlayController;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;
import com.alipay.mobile.beehive.video.plugin.base.IPlayerPlugin;
import com.alipay.mobile.beehive.video.plugin.base.LazyLoadView;
import com.alipay.mobile.beehive.video.view.BeeVideoPlayerView;
import com.alipay.mobile.beevideo.R;

/**
 * 标准工具栏
 */
public class StdToolbarPlugin extends BaseUIPlugin {

	private static final String TAG = "StdToolbarPlugin";

	/**
	 * 已播放的时间，单位:毫秒
	 */
	protected long mTimePos;

	/**
	 * 是否处于快进、快退状态
	 */
	protected volatile boolean mIsSeeking = false;

	/**
	 * 视频总时长，单位:毫秒
	 */
	protected long mDuration;

	protected ImageView ivPlayBtn;
	protected TextView tvTime;
	protected SeekBar sbProgress;
	protected TextView tvDuration;
	private AUIconView ivMuteBtn;
	private AUIconView ivFullBtn;
	private View llControlBar;
	private View llRightControlBar;
	private View rlContainer;

	/**
	 * Colour string given to Color.parseColor in updateAllUI to tint the seek bar's progress
	 * layer; null or empty keeps the drawable's own colour.
	 */
	private String mSeekbarForeColor;

	/**
	 * While false, the seek bar's touch listener swallows every touch, so the user cannot drag it.
	 * It starts false and only setSeekbarEnabled changes it.
	 */
	private boolean mSeekbarEnabled = false;

	public StdToolbarPlugin(Context context) {
		super(context);
	}

	public StdToolbarPlugin(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StdToolbarPlugin(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Kept even before the views exist, so updateAllUI can reapply the matching icon once they do.
	 */
	private boolean mIsFullScreen = false;

	@Override
	protected void viewInflated(Context context, View layoutView) {
		LogUtils.warn2(TAG, "viewInflated");
		rlContainer = layoutView.findViewById(R.id.rl_container);
		ivPlayBtn = (ImageView) layoutView.findViewById(R.id.iv_bottom_play_btn);
		tvTime = (TextView) layoutView.findViewById(R.id.tv_video_played_time);
		sbProgress = (SeekBar) layoutView.findViewById(R.id.sb_progress_control);
		tvDuration = (TextView) layoutView.findViewById(R.id.tv_video_duration);
		ivMuteBtn = (AUIconView) layoutView.findViewById(R.id.iv_bottom_mute_btn);
		ivFullBtn = (AUIconView) layoutView.findViewById(R.id.iv_full_screen_btn);

		llControlBar = layoutView.findViewById(R.id.ll_control_bar);
		llRightControlBar = layoutView.findViewById(R.id.ll_right_controller);

		// 设置监听
		ivPlayBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored during a drag so play or pause cannot interfere with the
				// pending seek.
				if (mIsSeeking) {
					return;
				}

				if (mOperListener != null) {
					// The choice rests on the plugin's own playing flag, which the player keeps
					// current through setPlaying.
					if (StdToolbarPlugin.this.isPlaying()) {
						mOperListener.onPause();
					} else {
						mOperListener.onPlay();
					}
				}
			}
		});

		ivMuteBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The local flag is flipped first, which also redraws the icon through the setMute
				// override. The listener then receives the new value.
				StdToolbarPlugin.this.setMute(!StdToolbarPlugin.this.isMute());
				if (mOperListener != null) {
					mOperListener.onMute(StdToolbarPlugin.this.isMute());
				}
			}
		});

		ivFullBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOperListener != null) {
					mOperListener.onFullScreen();
				}
			}
		});
		sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Raw progress and max are passed so the listener can scale them to the player's
				// real duration.
				if (mSeekListener != null) {
					// seek到对应位置播放
					mSeekListener.onOperFinished(seekBar.getProgress(), seekBar.getMax());
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// 通知正在seek
				StdToolbarPlugin.this.setIsSeeking(true);
				// The seeking flag is raised before the listener runs, so player progress reports
				// stop overwriting the bar from the first touch.
				if (mSeekListener != null) {
					mSeekListener.onOperStart();
				}
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user drags count here, because the seeking flag is set. The setProgress
				// calls from updateProgress and updateAllUI therefore do not recompute the time.
				if (mIsSeeking) {
					if (mSeekListener != null) {
						// 直接更新seekbar的位置
						mSeekListener.onOperFling(progress, seekBar.getMax());
					}

					// 直接更新时间
					mDuration = (mDuration > 0 ? mDuration : 100);
					// Time shown while dragging is derived from the bar: progress 25 of max 100
					// with mDuration 200000 gives mTimePos 50000 ms. A zero duration is first
					// replaced by 100 to keep the division finite.
					mTimePos = (long) (progress / (float) seekBar.getMax() * mDuration);
					tvTime.setText(TimeUtils.formatTime(mTimePos));
				}

			}

		});

		sbProgress.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 不可操作
				if (!mSeekbarEnabled) {
					// Returning true consumes the event, so the SeekBar never receives it and
					// cannot move.
					return true;
				}

				return false;
			}
		});

		// Listeners are installed on this same plugin. updateAllUI then applies the bundle that
		// setInitParams stored in the base class.
		initSeekBar(this);
		updateAllUI(mBundle);
	}

	private void initSeekBar(final StdToolbarPlugin plugin) {
		// Seek listener that turns a finished drag into a player seek.
		plugin.setSeekListener(new IPlayerPlugin.ISeekOperListener() {

			@Override
			public void onOperStart() {
				LogUtils.debug2(TAG, "SeekBar Operation, onOperStart");
				if (mPlayer != null) {
					// Keeps the controls shown while the user drags.
					mPlayer.showOrHideAll("SeekBar-OperStart", true, false, false);
				}

			}

			@Override
			public void onOperFling(int progress, int maxProgress) {

			}

			@Override
			public void onOperFinished(int progress, int maxProgress) {
				LogUtils.debug2(TAG, "SeekBar Operation, onOperFinished");
				if (mPlayer != null) {
					// The multiplication happens in long before the division, so no fraction is
					// lost. For example, duration 120000, progress 30 and max 100 give 36000 ms.
					long currentPosition = mPlayer.getDuration() * progress / maxProgress;
					LogUtils.debug2(TAG, "Call seek to position = " + currentPosition);

					// 通知应用seek到某个位置了
					if (mPlayerListener != null) {
						// The app hears about the new position before the seek is issued.
						mPlayerListener.onProgressUpdate(currentPosition, mReportEvent.playDuration, mPlayer.getDuration());
					}

					// seek的时候，就恢复播放，直接调用播放器的方法
					mPlayer.mVideoController.seekTo(currentPosition);

					// 当进度条到末尾时，不做恢复操作
					if (!(mPlayer.mVideoController instanceof YoukuVideoPlayController) || ((mPlayer.getDuration() - currentPosition) >= 800)) {
						mPlayer.play();
					}

					// After the drag, the controls follow the plugin's auto-hide setting.
					mPlayer.showOrHideAll("SeekBar-OperFinished", true, mAutoHide, false);
				}
			}

		});

		plugin.setOperListener(new IPlayerPlugin.BaseOperListener() {

			@Override
			public void onPlay() {
				LogUtils.debug2(TAG, "SeekBar Operation, onPlay");
				if (mPlayer != null) {
					// The player call and the toolbar-action report run on the UI thread, but
					// showOrHideAll below runs at once on the calling thread.
					runOnUIThread(new Runnable() {

						@Override
						public void run() {
							mPlayer.play();
							if (mPlayerListener != null) {
								mPlayerListener.playerToolbarAction("action_toolbar_play", true);
							}

						}
					});

					mPlayer.showOrHideAll("ToolBar-onPlay", true, mAutoHide, true);
				}
			}

			@Override
			public void onPause() {
				LogUtils.debug2(TAG, "SeekBar Operation, onPause");
				if (mPlayer != null) {
					runOnUIThread(new Runnable() {

						@Override
						public void run() {
							mPlayer.pause(BeeVideoPlayerView.PauseAction.ACTION_USER);
							if (mPlayerListener != null) {
								mPlayerListener.playerToolbarAction("action_toolbar_play", false);
							}
						}
					});

					// After a pause the controls stay shown, and auto-hide is passed as false.
					mPlayer.showOrHideAll("ToolBar-onPause", true, false, true);
				}
			}

			@Override
			public void onMute(final boolean mute) {
				LogUtils.debug2(TAG, "SeekBar Operation, onMute, mute=" + mute);
				if (mPlayer != null) {
					runOnUIThread(new Runnable() {

						@Override
						public void run() {
							mPlayer.mVideoController.setMute(mute);
							if (mPlayerListener != null) {
								mPlayerListener.playerToolbarAction("action_toolbar_mute", mute);
							}
						}
					});
					// Auto-hide applies only if the player is still playing.
					mPlayer.showOrHideAll("ToolBar-onMute", true, mPlayer.isPlaying() && mAutoHide, true);
				}
			}

			@Override
			public void onFullScreen() {
				LogUtils.debug2(TAG, "SeekBar Operation, onFullScreen");
				if (mPlayer != null) {
					// The toggle reads the player's full-screen state, not mIsFullScreen.
					boolean fullScreen = mPlayer.isFullScreen();
					// 全屏切换
					mPlayer.switchFullScreen(!fullScreen);

					mPlayer.showOrHideAll("ToolBar-onFullScreen", true, mPlayer.isPlaying() && mAutoHide, true);
				}
			}
		});

		// Each visibility change goes to three places: the app listener, the player's
		// controls-visibility bookkeeping, and the player's event bus under "std_tool_bar".
		plugin.setVisibleListener(new LazyLoadView.IVisibleListener() {
			@Override
			public void onShow(boolean visible) {
				if (mPlayer != null) {
					if (mPlayerListener != null) {
						mPlayerListener.onControlsShow("std_tool_bar", visible, null);
					}
					mPlayer.setControlsVisChanged(visible, StdToolbarPlugin.this, "std_tool_bar");
					PlayerEvent ce;
					if (mPlayer != null) {
						ce = new PlayerEvent("beebus://ui/controls_vis_changed", "std_tool_bar", visible);
						mPlayer.getEventBus().postEvent(ce);
					}
				}
			}
		});
	}

	/**
	 * Creates the plugin, muted as the video config says, and adds it 60 dp tall at the bottom of
	 * playerRoot. When duration is zero, the config's videoDuration in seconds is used instead, so
	 * 15 becomes 15000 ms.
	 */
	public static StdToolbarPlugin createPlugin(Context context, BeeVideoPlayerView player, UIConfig uiConfig, VideoConfig videoConfig,
			FrameLayout playerRoot, long duration) {
		StdToolbarPlugin plugin = new StdToolbarPlugin(context);
		plugin.setMute(videoConfig.isMuteWhenPlaying);
		plugin.setEnabled(false);
		plugin.setPlayer(player);


		// alwaysShowBottomBar in extraInfo disables auto-hide. A parse failure is logged and
		// leaves auto-hide unchanged.
		if (videoConfig.extraInfo != null) {
			try {
				Boolean alwaysShow = JSONUtils.getBoolean(videoConfig.extraInfo, "alwaysShowBottomBar", false);
				LogUtils.warn2(TAG, "createPlugin, alwaysShow=" + alwaysShow);
				plugin.setAutoHide(!alwaysShow);
			} catch (Exception e) {
				LogUtils.warn2(TAG, "createPlugin, parse extraInfo exception");
			}
		}

		if (duration == 0) {
			duration = videoConfig.videoDuration * 1000L;
		}
		LogUtils.debug2(TAG, "parseUIConfig, duration=" + duration);

		// These keys are read back by setInitParams and updateAllUI. The control bar is shown only
		// when both showControlBar and needBottomToolbar are set.
		Bundle initParams = new Bundle();
		initParams.putLong("timePos", 0);
		initParams.putLong("duration", duration);
		initParams.putBoolean("isMute", videoConfig.isMuteWhenPlaying);
		initParams.putBoolean("showControlBar", uiConfig.showControlBar && uiConfig.needBottomToolbar);
		initParams.putBoolean("showMute", uiConfig.showMuteBtn);
		initParams.putBoolean("showFullScreen", uiConfig.showFullScreenBtn);
		initParams.putBoolean("showPlayBtn", uiConfig.showPlayBtn);
		plugin.setInitParams(initParams);

		// With useUserBackground set, even a null bottomBackground is recorded, and updateAllUI
		// then makes the background transparent.
		if (uiConfig.useUserBackground) {
			plugin.setToolbarBackground(uiConfig.bottomBackground);
		}
		plugin.setSeekBarForeColor(uiConfig.seekbarForeColor);

		plugin.setAutoHide(!uiConfig.alwaysShowBottomBar);

		FrameLayout.LayoutParams rParam = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 60));
		rParam.gravity = Gravity.BOTTOM;
		playerRoot.addView(plugin, rParam);

		// The bar starts visible only if it should show at start and is not hidden behind the
		// poster. Otherwise it starts hidden.
		if (uiConfig.showBottomBarWhenStarted && !uiConfig.hideBottomBarWhenPoster) {
			plugin.showControl(!uiConfig.alwaysShowBottomBar, false);
		} else {
			plugin.hideControl(false);
		}

		return plugin;
	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_player_toolbar;
	}

	@Override
	public void setInitParams(Bundle params) {
		super.setInitParams(params);

		// A missing duration key defaults to 100 so later divisions by mDuration are not by zero.
		// isFullScreen is not written by createPlugin, so it defaults to false there.
		mTimePos = params.getLong("timePos", 0);
		mDuration = params.getLong("duration", 100); // 避免除数为0
		setMute(params.getBoolean("isMute", false));
		setFullScreen(params.getBoolean("isFullScreen", false));
	}

	@Override
	public void setMute(boolean isMute) {
		super.setMute(isMute);
		updateMuteImg();
	}

	@Override
	public void setPlaying(boolean isPlaying) {
		super.setPlaying(isPlaying);

		updatePlayImg();
	}

	@Override
	public void updateProgress(final long currentPosition, long playedDuration, final long duration, int state) {
		// Player reports are dropped during a drag so the bar stays under the user's finger.
		if (mIsSeeking) {
			return;
		}

		// A negative position is clamped to 0. A non-positive duration keeps the previous one.
		mTimePos = (currentPosition > 0 ? currentPosition : 0);
		mDuration = (duration > 0 ? duration : mDuration);

		// Before inflation the values are stored but nothing is drawn.
		if (sbProgress == null || tvTime == null) {
			return;
		}
		runOnUIThread(new Runnable() {

			@Override
			public void run() {
				// Progress is a percentage of duration: 30000 of 120000 ms gives 25.
				sbProgress.setProgress((int) (mTimePos / (float) mDuration * 100));
				tvTime.setText(TimeUtils.formatTime(mTimePos));
				tvDuration.setText(TimeUtils.formatTime(mDuration));
			}

		});
	}

	@Override
	public void updateProgress(long currentPosition, long duration, int state) {
		// The three-argument form passes the position as the played duration too.
		updateProgress(currentPosition, currentPosition, duration, state);
	}

	/**
	 * Switches the button between the shrink and enlarge icons. Before inflation only the flag is
	 * stored.
	 */
	public void setFullScreen(final boolean isFullScreen) {
		mIsFullScreen = isFullScreen;

		if (ivFullBtn == null) {
			return;
		}

		runOnUIThread(new Runnable() {

			@Override
			public void run() {
				if (isFullScreen) {
					ivFullBtn.setIconByName("iconfont_system_suoxiao");
				} else {
					ivFullBtn.setIconByName("iconfont_system_fangda");
				}
			}
		});
	}

	@Override
	public void setIsSeeking(boolean isSeeking) {
		mIsSeeking = isSeeking;
	}

	public void setSeekbarEnabled(boolean isEnabled) {
		mSeekbarEnabled = isEnabled;
	}

	private Drawable mBackgroundDrawable;
	private boolean mBackgroundDrawableSet = false;

	/**
	 * mBackgroundDrawableSet tells "set to null" apart from "never set". Null gives a transparent
	 * background, while never set leaves the layout's own background.
	 */
	public void setToolbarBackground(Drawable drawable) {
		mBackgroundDrawable = drawable;
		mBackgroundDrawableSet = true;
	}

	public void setSeekBarForeColor(String color) {
		mSeekbarForeColor = color;
	}

	/**
	 * Applies the stored background, seek-bar colour, button visibility, icons and time to the
	 * inflated views. With a null bundle, only the background is applied.
	 */
	private void updateAllUI(Bundle params) {
		LogUtils.debug2(TAG, "updateAllUI, bundle=" + params);
		if (mBackgroundDrawableSet) {
			if (mBackgroundDrawable == null) {
				rlContainer.setBackgroundColor(Color.argb(0, 0, 0, 0));
			} else {
				rlContainer.setBackgroundDrawable(mBackgroundDrawable);
			}
		}

		if (params == null) {
			return;
		}

		if (!TextUtils.isEmpty(mSeekbarForeColor)) {
			try {
				int seekbarForeColor = Color.parseColor(mSeekbarForeColor);
				// This assumes a LayerDrawable whose progress layer is a ClipDrawable. A bad
				// colour string, a different drawable or a missing layer is caught and logged, and
				// the default tint stays.
				LayerDrawable ld = (LayerDrawable) sbProgress
						.getProgressDrawable();

				ClipDrawable d = (ClipDrawable) ld
						.findDrawableByLayerId(android.R.id.progress);
				d.setColorFilter(seekbarForeColor, PorterDuff.Mode.SRC_IN);
			} catch (Throwable t) {
				LogUtils.error3(TAG, t);
			}
		}

		// Missing keys default to: control bar shown, mute shown, full screen hidden, play shown.
		boolean showControl = params.getBoolean("showControlBar", true);
		if (showControl) {
			llControlBar.setVisibility(View.VISIBLE);
			// The right-hand controller gets a shadow only while the control bar is visible;
			// otherwise it is made transparent.
			llRightControlBar.setBackgroundResource(R.drawable.ic_stream_video_shadow);
		} else {
			llControlBar.setVisibility(View.GONE);
			llRightControlBar.setBackgroundColor(Color.argb(0, 0, 0, 0));
		}

		boolean showMute = params.getBoolean("showMute", true);
		if (showMute) {
			ivMuteBtn.setVisibility(View.VISIBLE);
		} else {
			ivMuteBtn.setVisibility(View.GONE);
		}

		boolean showFullScreen = params.getBoolean("showFullScreen", false);
		if (showFullScreen) {
			ivFullBtn.setVisibility(View.VISIBLE);
		} else {
			ivFullBtn.setVisibility(View.GONE);
		}

		// Reapplies the full-screen icon now that ivFullBtn exists.
		setFullScreen(mIsFullScreen);

		boolean showPlayBtn = params.getBoolean("showPlayBtn", true);
		if (showPlayBtn) {
			ivPlayBtn.setVisibility(View.VISIBLE);
		} else {
			ivPlayBtn.setVisibility(View.GONE);
		}

		updatePlayImg();
		updateMuteImg();
		// Set time position
		updateProgress(mTimePos, mDuration, -1);
		tvDuration.setText(TimeUtils.formatTime(mDuration));
		sbProgress.setProgress((int) (mTimePos / (float) mDuration * 100));
		tvTime.setText(TimeUtils.formatTime(mTimePos));
	}

	private void updatePlayImg() {

		if (ivPlayBtn == null) {
			return;
		}

		// The icon follows the base class playing flag at the moment the runnable runs.
		runOnUIThread(new Runnable() {
			@Override
			public void run() {
				if (isPlaying()) {
					ivPlayBtn.setImageResource(R.drawable.ic_video_pause);
				} else {
					ivPlayBtn.setImageResource(R.drawable.ic_video_play);
				}
			}
		});
	}

	private void updateMuteImg() {

		if (ivMuteBtn == null) {
			return;
		}

		runOnUIThread(new Runnable() {
			@Override
			public void run() {
				if (isMute()) {
					ivMuteBtn.setIconByName("iconfont_system_nosound");
				} else {
					ivMuteBtn.setIconByName("iconfont_notice");
				}
			}

		});
	}

	/**
	 * Width used by the last updateUI pass; 0 means no pass has been made yet.
	 */
	private int mLastWidth = 0;

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		LogUtils.debug2(TAG, "onLayout, changed=" + changed);
		super.onLayout(changed, left, top, right, bottom);
		// Every layout pass recomputes spacing for the current width.
		updateUI(this.getWidth(), this.getHeight());
	}

	private void updateUI(int width, int height) {
		LogUtils.debug2(TAG, "updateUI, width=" + width + ", height=" + height);

		// Before inflation, the buttons are not there to adjust.
		if (!mInflated) {
			LogUtils.error2(TAG, "updateUI, not inflated");
			return;
		}

		// setLayoutParams below requests a new layout, which calls onLayout again. Skipping an
		// unchanged width ends that cycle after one pass.
		if (mLastWidth == width) {
			LogUtils.error2(TAG, "updateUI, width not changed");
			return;
		}
		mLastWidth = width;

		final int maxWidth = DensityUtil.dip2px(mContext, 360);
		final int minWidth = DensityUtil.dip2px(mContext, 220);
		LogUtils.debug2(TAG, "updateUI, maxWidth=" + maxWidth + ", minWidth=" + minWidth);

		final int maxGap = DensityUtil.dip2px(mContext, 8);
		final int minGap = DensityUtil.dip2px(mContext, 2);

		final int maxPadding = DensityUtil.dip2px(mContext, 5);
		final int minPadding = DensityUtil.dip2px(mContext, 1);

		// Width is clamped to 220–360 dp and mapped linearly: margins run from 2 to 8 dp and
		// padding from 1 to 5 dp. At 290 dp, radio is 0.5, so the margin is 5 dp and the padding 3
		// dp, with the int casts truncating any fraction of a pixel.
		float radio = 0;
		if (width > maxWidth) {
			width = maxWidth;
		} else if (width < minWidth) {
			width = minWidth;
		}
		radio = (width - minWidth) / (float) (maxWidth - minWidth);
		int margin_value = (int) ((maxGap - minGap) * radio + minGap);
		int padding_value = (int) ((maxPadding - minPadding) * radio + minPadding);
		LogUtils.debug2(TAG, "updateUI, margin_value=" + margin_value + ", padding_value=" + padding_value);

		// The mute button gets a left margin, the full-screen button a right margin, and the play
		// button both.
		LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rl.setMargins(margin_value, 0, 0, 0);
		ivMuteBtn.setLayoutParams(rl);

		LinearLayout.LayoutParams rl1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rl1.setMargins(0, 0, margin_value, 0);
		ivFullBtn.setLayoutParams(rl1);

		LinearLayout.LayoutParams rl0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rl0.setMargins(margin_value, 0, margin_value, 0);
		ivPlayBtn.setLayoutParams(rl0);

		ivMuteBtn.setPadding(padding_value, padding_value, padding_value, padding_value);
		ivFullBtn.setPadding(padding_value, padding_value, padding_value, padding_value);
		ivPlayBtn.setPadding(padding_value, padding_value, padding_value, padding_value);

		// 两侧按钮都隐藏时，由工具栏自身补齐内边距
		int lp = padding_value;
		// Each side of the toolbar keeps its own padding only when the buttons on that side are
		// all gone. The left side depends on play, and the right side on mute and full screen.
		int rp = padding_value;
		if (ivPlayBtn.getVisibility() != View.GONE) {
			lp = 0;
		}
		if (ivMuteBtn.getVisibility() != View.GONE || ivFullBtn.getVisibility() != View.GONE) {
			rp = 0;
		}
		this.setPadding(lp, 0, rp, 0);
	}
}
