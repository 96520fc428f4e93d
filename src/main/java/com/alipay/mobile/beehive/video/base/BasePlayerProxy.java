/*
 * Serves as the base for player proxies and tracks playback state as integer codes in a
 * PlayerStateUtils machine. Lifecycle methods such as startPlay or pausePlay ask setState for a
 * switch. Only when the switch is accepted do they call the IStateInfoListener, directly on the
 * caller's thread. setState meanwhile posts the new and old codes to the IStateChangedListener on
 * the main thread. Many other methods are defaults returning fixed values for subclasses to
 * replace, and subclasses must supply duration, position and view size.
 */
package com.alipay.mobile.beehive.video.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaVideoService;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.event.BeeEventBus;
import com.alipay.mobile.beehive.video.listeners.IStateInfoListener;
import com.alipay.mobile.beehive.video.statistics.VideoReportEvent;
import com.alipay.mobile.beehive.video.utils.PlayerStateUtils;
import com.alipay.mobile.framework.LauncherApplicationAgent;

public abstract class BasePlayerProxy {
	private static final String TAG = "BasePlayerProxy";

	// 设置成Static,屏幕宽高仅获取一次，并保持一致性
	protected static android.graphics.Point sScreenWH;

	protected boolean mIsMute = false;

	protected BeeEventBus mEventBus;
	/**
	 * Bound to the main looper, so state-change callbacks posted through it run on the UI thread
	 * whichever thread changed the state.
	 */
	protected Handler mMainHandler = new Handler(Looper.getMainLooper());
	protected IStateChangedListener mStateChangeListener;
	protected IStateInfoListener mPlayerListener;
	protected VideoConfig mConfigure;
	protected VideoReportEvent mReportEvent;
	protected String mAppId = "";
	protected String mAppVersion = "";
	protected boolean mStopWhenCompleted = true;

	// 播放器state控制类
	protected PlayerStateUtils mStateMachine = new PlayerStateUtils(0);
	protected MultimediaVideoService mVideoService;

	public void setStopStateWhenCompleted(boolean flag) {
		mStopWhenCompleted = flag;
	}
	
	public boolean isStopWhenCompleted() {
		return mStopWhenCompleted;
	}

	/**
	 * 设置上报策略处理类
	 */
	public void setReportEvent(VideoReportEvent reportEvent) {
		mReportEvent = reportEvent;
	}

	public void setOnClickListener(View.OnClickListener listener) {
	}

	public void setOnTouchListener(View.OnTouchListener listener) {
	}
	
	/**
	 * 设置播放准备完毕
	 */
	public void setVideoConfigure(VideoConfig config) {
		// 1: 就绪
		if (setState(1)) {
			// onInited fires only when the machine accepts the move to 1, so a repeated or
			// disallowed call notifies nobody.
			if (mPlayerListener != null) {
				mPlayerListener.onInited();
			}
		}
	}
	
	public void startPlay() {
		// 2: 播放中
		if (setState(2)) {
			if (mPlayerListener != null) {
				mPlayerListener.onPlaying();
			}
		}
	}

	public void startPlay(int defPosition) {
		if (setState(2)) {
			if (mPlayerListener != null) {
				mPlayerListener.onPlaying();
			}
		}
	}

	/**
	 * 恢复播放
	 */
	public void resumePlay() {
		// Resuming uses the same code 2 as starting, so listeners get onPlaying for both and
		// cannot tell them apart by state.
		if (setState(2)) {
			if (mPlayerListener != null) {
				mPlayerListener.onPlaying();
			}
		}
	}

	/**
	 * 暂停播放
	 */
	public void pausePlay() {
		// 3: 暂停
		if (setState(3)) {
			if (mPlayerListener != null) {
				mPlayerListener.onPaused();
			}
		}
	}

	/**
	 * 跳转到指定位置进行播放
	 * 
	 * @param which
	 *            跳转到的位置
	 */
	public void seekTo(long which) {
		// Seeking changes no state and only reports the target position; onSeekStart fires
		// whenever a listener is set.
		if (mPlayerListener != null) {
			mPlayerListener.onSeekStart(which);
		}
	}

	public void stopPlay(boolean notifyStopped) {
		// 4: 停止；状态切换成功且notifyStopped为true时才通知Listener
		if (setState(4)) {
			// A stop the machine rejects notifies nobody. An accepted stop with notifyStopped
			// false still reaches the IStateChangedListener through setState.
			if (notifyStopped && mPlayerListener != null) {
				mPlayerListener.onStopped();
			}
		}
	}

	/**
	 * 释放播放器，通知Listener
	 */
	public void releasePlayer() {
		// Release leaves the state machine untouched and only informs the listener.
		if (mPlayerListener != null) {
			mPlayerListener.onReleased();
		}
	}

	public boolean isMute() {
		return mIsMute;
	}

	public void setMute(boolean mute) {
	};

	public void setPlayRate(float rate) {
	}

	public boolean isPlaying() {
		// Example: after an accepted pausePlay the state is 3, so this returns false and isPaused
		// returns true.
		return getState() == 2;
	}

	public boolean isPaused() {
		return getState() == 3;
	}

	public boolean isBuffering() {
		return false;
	}

	public boolean isInError() {
		// -1: 出错
		return getState() == -1;
	}

	public abstract long getDuration();

	public abstract long getCurrentPosition();

	/**
	 * 根据View的尺寸，计算出Touch点在多媒体坐标系的点
	 * 
	 * @param x
	 *            这是距离View左边的点
	 * @param y
	 *            这是距离View上边的点
	 */
	public Point getTouchPoint(int x, int y) {
		return new Point(0, 0);
	}

	// 支持三方设置appId
	public void setAppId(String appId, String appVersion) {
		LogUtils.debug2(TAG, "setAppId, appId=" + appId);
		mAppId = appId;
		mAppVersion = appVersion;
	}

	public String getAppId() {
		return mAppId;
	}

	public String getAppVersion() {
		return mAppVersion;
	}

	public boolean isCurrentVideoCachedOrLocal() {
		if (mConfigure == null) {
			return false;
		}
		// Without a config there is no video id to check. Otherwise the answer comes from
		// isVideoInLocal, which is false unless a subclass overrides it.
		return isVideoInLocal(mConfigure.videoId);
	}

	public boolean isVideoInLocal(String videoId) {
		return false;
	}

	public void loadVideoThumb(String videoPic) {
	};

	public void setStateChangedListener(IStateChangedListener listener) {
		mStateChangeListener = listener;
	}

	public void setEventBus(BeeEventBus eventBus) {
		mEventBus = eventBus;
	}

	/**
	 * 设置播放器的各种监听服务
	 */
	public void setVideoPlayerListener(IStateInfoListener listener) {
		mPlayerListener = listener;
	}

	protected MultimediaVideoService getVideoService() {
		// Looked up once through the framework's service registry and cached; if the lookup yields
		// null, the next call tries again.
		if (mVideoService == null) {
			mVideoService = (MultimediaVideoService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
					.getExtServiceByInterface(MultimediaVideoService.class.getName());
		}
		return mVideoService;
	}

	/**
	 * 当改变为新的状态的时候， 会通知Listener
	 */
	protected boolean setState(int newState) {
		return setState(newState, false);
	}
	
	private void parseScreenSize(View view) {
		if (sScreenWH == null || sScreenWH.x <=0 || sScreenWH.y <=0) {
			WindowManager wm = (WindowManager) view.getContext()
					.getSystemService(Context.WINDOW_SERVICE);
			sScreenWH = new Point();
			wm.getDefaultDisplay().getSize(sScreenWH);
		}
	}

	/**
	 * 当改变为新的状态的时候， 会通知Listener
	 * 
	 * @param keepOldState
	 *            为true时不通知Listener
	 */
	private boolean setState(final int newState, boolean keepOldState) {
		// Read before switching so the posted callback reports the pair; for example, pausing from
		// playing delivers onStateChanged(3, 2).
		final int oldState = mStateMachine.getState();
		boolean result = mStateMachine.switchState(newState);
		if (result && !keepOldState) {
			if (mStateChangeListener != null) {
				// Posting defers the callback to the main thread instead of running it on the
				// caller's thread.
				mMainHandler.post(new Runnable() {

					@Override
					public void run() {
						// Checked again because the listener can be replaced or cleared between
						// posting and running.
						if (mStateChangeListener != null) {
							mStateChangeListener.onStateChanged(newState, oldState);
						}
					}
				});
			}
		}
		return result;
	}

	protected int getState() {
		return mStateMachine.getState();
	}

	private boolean isHttpFile(String path) {
		if (path.length() >= 4) {
			return "http".equalsIgnoreCase(TextUtils.substring(path, 0, 4));
		}
		return false;
	}

	public Bitmap capture() {
		return null;
	}

	public double getAvgVideoBps() {
		return -1;
	}

	public double getVideoFps() {
		return -1;
	}

	public void setVideoRotation(int rotation) {
	}

	public abstract Point getViewDimension();

	/**
	 * 状态变化监听器
	 * 
	 */
	public interface IStateChangedListener {
		/**
		 * Receives the integer state codes, new first and old second.
		 */
		void onStateChanged(int newState, int oldState);
	}
}
