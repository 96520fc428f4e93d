/*
 * Adapts a SightVideoPlayView to the BasePlayerProxy player contract. Playback commands go to the
 * view and then to the superclass, while the view's callbacks come back here and are relayed to
 * mPlayerListener. setVideoConfigure must run first: it registers this object as the view's
 * listener and builds the play parameters from the config, or, when the video id is empty, sets
 * state -1 and reports an error. The main state is read and written through the inherited getState
 * and setState, and buffering is tracked on its own in mMinorState from info events.
 */
package com.alipay.mobile.beehive.video.base;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageDownLoadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageDownloadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.video.data.VideoPlayParams;
import com.alipay.android.phone.mobilecommon.multimedia.widget.SightPlayView;
import com.alipay.android.phone.mobilecommon.multimedia.widget.SightVideoPlayView;
import com.alipay.mobile.beehive.utils.LogUtils;

public class SightVideoPlayController extends BasePlayerProxy implements SightVideoPlayView.OnCompletionListener, SightVideoPlayView.OnInfoListener, 
	SightVideoPlayView.OnPlayErrorListener, SightVideoPlayView.OnPreparedListener, SightVideoPlayView.OnProgressUpdateListener, SightVideoPlayView.OnSeekCompleteListener, SightVideoPlayView.OnVideoSizeChangedListener {
	private static final String TAG = "SightVideoPlayController";
	
	/**
	 * Buffering sub-state: 10 after event 701, and 11 after 702 or after rendering starts while it
	 * was 10. Being volatile makes a write from the info callback visible to any thread calling
	 * isBuffering.
	 */
	private volatile int mMinorState;
	
	private SightVideoPlayView mVideoView;
	
	/**
	 * Rejecting null here lets every later method use mVideoView without checks.
	 */
	public SightVideoPlayController(SightVideoPlayView videoView) {
		if (videoView == null) {
			throw new RuntimeException("SightVideoPlayController Constructor, videoView is null");
		}
		mVideoView = videoView;
	}
	
	@Override
	public void setVideoConfigure(VideoConfig configure) {
		if (configure == null) {
			return;
		}
		
		int state = getState();
		// configuration is rejected while playing (2) or paused (3)
		if (state == 2 || state == 3) {
			LogUtils.debug(TAG, "setVideoConfigure, player state is " + PlayerState.state2String(state)
					+ ", please stop player and setVideoConfigure");
			return;
		}
		
		// The config is stored before the videoId check, so a config without an id still replaces
		// the previous one and is what loadVideoThumb falls back to.
		mConfigure = configure;
		
		if (mConfigure.needCenterCrop) {
			mVideoView.setCenterCropped();
		} else {
			mVideoView.setAutoFitCenter(true);
		}
		
		mVideoView.setKeepScreenOn(mConfigure.keepScreenOn);
		mVideoView.setLooping(mConfigure.isLooping);
		
		// Listeners are registered on each accepted configure, not in the constructor, so no view
		// callbacks reach this controller before configuration.
		mVideoView.setOnPreparedListener(this);
		mVideoView.setOnCompletionListener(this);
		mVideoView.setOnErrorListener(this);
		mVideoView.setOnProgressUpateListener(this);
		mVideoView.setOnInfoListener(this);
		mVideoView.setOnSeekCompleteListener(this);
		
		mVideoView.setOnVideoSizeChangedListener(this);
		
		mVideoView.setVideoRotation(mConfigure.videoRotation);
		// The mute flag is only stored here; onPrepared applies it to the view once the player is
		// ready.
		mIsMute = mConfigure.isMuteWhenPlaying;
		
		String videoId = mConfigure.videoId;
		if (!TextUtils.isEmpty(videoId)) {
			LogUtils.info(TAG, "videoId = " + videoId);
			VideoPlayParams params = new VideoPlayParams();
			params.mBizId = mConfigure.businessId;
			params.mEnableAudio = true;
			params.mVideoId = videoId;
			params.mEffect = mConfigure.videoEffect;
			params.mType = VideoPlayParams.TYPE_URL;
			params.refer = mConfigure.referUrl;
			params.checkVideoSize = mConfigure.needCheckVideoSize;
			// This mirrors mStopWhenCompleted, which onCompletion also uses to choose between the
			// stopped and paused outcome.
			params.resetWhenCompleted = mStopWhenCompleted;
			if ("NBVideoPlayerComponent".equals(mConfigure.businessId)) {
				params.mEnableCache = false;
			}
			if (mConfigure.selfLooping) {
				params.mProgressInterval = 100;
			}

			mVideoView.setVisibility(View.VISIBLE);
			mVideoView.setVideoParams(params);

			// The thumbnail is a side request whose result is only logged; any exception from the
			// call is caught so configuration still reaches super.setVideoConfigure.
			if (mConfigure.needThumbnail && !TextUtils.isEmpty(mConfigure.videoId) && !TextUtils.isEmpty(mConfigure.businessId)) {
				APImageDownLoadCallback loadCallback = new APImageDownLoadCallback() {

					@Override
					public final void onSucc(APImageDownloadRsp apImageDownloadRsp) {
						LogUtils.info(TAG, "loadVideoThumb success, resp=" + apImageDownloadRsp);
					}

					@Override
					public final void onError(APImageDownloadRsp apImageDownloadRsp, Exception e) {
						LogUtils.debug(TAG, "loadVideoThumb error, resp=" + apImageDownloadRsp);
					}

					@Override
					public final void onProcess(String s, int i) {
					}

				};
				try {
					getVideoService().loadVideoThumb(mConfigure.videoId, mVideoView, null, loadCallback, mConfigure.businessId);
				} catch (Exception e) {
					LogUtils.debug(TAG, "error when call loadVideoThumb, videoId=" + mConfigure.videoId);
				}
			}

			// The superclass is configured only on the non-empty videoId path.
			super.setVideoConfigure(configure);
		} else {
			LogUtils.debug(TAG, "setConfigure, has not set VideoParams or videoId");
			// A transparent-effect view is hidden when there is no video to play.
			if (mConfigure.videoEffect == VideoConfig.EFFECT_TRANSPARENT) {
				mVideoView.setVisibility(View.GONE);
			}
			
			// State -1 is what isInError checks, and the listener receives code -1 for the missing
			// id.
			setState(-1);
			if (mPlayerListener != null) {
				mPlayerListener.onError(-1, "Invalid videoId", null, false);
			}
		}
	}

	@Override
	public Bitmap capture() {
		// A frame is read only when the first child is a SightPlayView; in any other case the
		// result is null.
		if (mVideoView.getChildCount() > 0 && mVideoView.getChildAt(0) instanceof SightPlayView) {
			return ((SightPlayView)mVideoView.getChildAt(0)).getBitmap();
		}
		return null;
	}

	@Override
	public void startPlay() {
		LogUtils.info(TAG, "startPlay");
		// A call while playing does nothing; a paused player resumes at its current position, and
		// any other state starts the view afresh.
		if (isPlaying()) {
			return;
		}

		if (isPaused()) {
			LogUtils.info(TAG, "startPlay, call resume");
			mVideoView.resume();
		} else {
			LogUtils.info(TAG, "startPlay, call start");
			mVideoView.start();
		}
		super.startPlay();
		
		if (mPlayerListener != null) {
			// Each start call that gets this far reports 0 as the file size.
			mPlayerListener.onVideoFileSizeChanged(0);
		}
	}
	
	@Override
	public void startPlay(int msec) {
		LogUtils.info(TAG, "startPlay from " + msec + " ms");
		if (isPlaying()) {
			return;
		}
		
		// When paused, the view resumes where it stopped and msec only appears in the logs;
		// start(msec) is used only from other states.
		if (isPaused()) {
			LogUtils.info(TAG, "startPlay from " + msec + " ms, call resume");
			mVideoView.resume();
		} else {
			LogUtils.info(TAG, "startPlay from " + msec + " ms, call start(ms)");
			mVideoView.start(msec);
		}
		super.startPlay();
		
		if (mPlayerListener != null) {
			mPlayerListener.onVideoFileSizeChanged(0);
		}
	}
	
	@Override
	public void resumePlay() {
		LogUtils.info(TAG, "resumePlay");
		if (isPlaying()) {
			return;
		}
		
		mVideoView.resume();
		super.resumePlay();
	}
	
	@Override
	public void pausePlay() {
		LogUtils.info(TAG, "pausePlay");
		// A repeated pause is allowed: it is logged and still forwarded to the view and the
		// superclass.
		if (isPaused()) {
			LogUtils.info(TAG, "pausePlay, has already called pause, call pause again!");
		}
		mVideoView.pause();
		super.pausePlay();
	}

	@Override
	public void seekTo(long msec) {
		LogUtils.info(TAG, "seekTo, " + msec);
		// The superclass is told about the seek before the view performs it.
		super.seekTo(msec);
		mVideoView.seekTo(msec);
	}

	@Override
	public void stopPlay(boolean stopRender) {
		LogUtils.info(TAG, "stopPlay");
		mVideoView.stop();
		super.stopPlay(stopRender);
	}
	
	@Override
	public void releasePlayer() {
		LogUtils.info(TAG, "releasePlayer");
		mVideoView.setOnPreparedListener(null);
		mVideoView.setOnCompletionListener(null);
		mVideoView.setOnErrorListener(null);
		mVideoView.setOnProgressUpateListener(null);
		mVideoView.setOnInfoListener(null);
		mVideoView.setOnSeekCompleteListener(null);
		super.releasePlayer();
	}

	@Override
	public void setMute(boolean mute) {
		mIsMute = mute;
		mVideoView.setMute(mute);
	}
	
	@Override
	public void setVideoRotation(int degree) {
		LogUtils.info(TAG, "setVideoRotation, degree=" + degree);
		
		mVideoView.setVideoRotation(degree);
	}
	
	@Override
	public void loadVideoThumb(String videoId) {
		LogUtils.info(TAG, "loadVideoThumb, videoId=" + videoId);
		// An empty id falls back to the configured one, so this path needs mConfigure to be set.
		if (TextUtils.isEmpty(videoId)) {
			videoId = mConfigure.videoId;
		}
		
		APImageDownLoadCallback loadCallback = new APImageDownLoadCallback() {
			
			@Override
			public final void onSucc(APImageDownloadRsp apImageDownloadRsp) {
				LogUtils.info(TAG, "loadVideoThumb success, resp=" + apImageDownloadRsp);
			}
			
			@Override
			public final void onProcess(String s, int i) {
			}
			
			@Override
			public final void onError(APImageDownloadRsp apImageDownloadRsp, Exception e) {
				LogUtils.debug(TAG, "loadVideoThumb error, resp=" + apImageDownloadRsp);
			}
			
		};
		// Unlike the call in setVideoConfigure, an exception here is not caught and reaches the
		// caller.
		getVideoService().loadVideoThumb(videoId, mVideoView, null, loadCallback, mConfigure != null ? mConfigure.businessId : null);
	}

	@Override
	public boolean isBuffering() {
		// True only between a 701 event and the next 702 or a rendering start that ends buffering.
		return mMinorState == 10;
	}
	
	@Override
	public boolean isInError() {
		return getState() == -1;
	}

	@Override
	public boolean isVideoInLocal(String videoId) {
		boolean inLocal = getVideoService().isVideoAvailable(videoId);
		LogUtils.info(TAG, "isVideoInLoacl, videoId=" + videoId + ", isInLocal=" + inLocal);
		return inLocal;
	}
	
	@Override
	public Point getTouchPoint(int x, int y) {
		return mVideoView.getTouchPoint(x, y);
	}

	@Override
	public long getCurrentPosition() {
		return mVideoView.getCurrentPosition();
	}
	
	@Override
	public long getDuration() {
		return mVideoView.getDuration();
	}

	@Override
	public void setOnTouchListener(View.OnTouchListener onTouchListener) {
		// A null listener is ignored, so this method cannot remove one already set on the view.
		if (onTouchListener != null) {
			mVideoView.setOnTouchListener(onTouchListener);
		}
	}
	
	@Override
	public void setOnClickListener(View.OnClickListener onClickListener) {
		if (onClickListener != null) {
			mVideoView.setOnClickListener(onClickListener);
		}
	}
	
	@Override
	public Point getViewDimension() {
		// These are the view's laid-out size, which Android reports as 0 by 0 before layout.
		int width = mVideoView.getWidth();
		int height = mVideoView.getHeight();
		return new Point(width, height);
	}

	@Override
	public void onCompletion(Bundle info) {
		LogUtils.info(TAG, "onCompletion");
		if (mPlayerListener != null) {
			mPlayerListener.onCompletion(info);
		}

		// When looping, completion is only relayed and the state is kept. Otherwise, with
		// mStopWhenCompleted true the state becomes 4 and onStopped fires; with false it becomes 3
		// and onPaused fires.
		if (mConfigure != null && !mConfigure.isLooping) {
			setState(mStopWhenCompleted ? 4 : 3);
			if (mPlayerListener != null) {
				if (mStopWhenCompleted) {
					mPlayerListener.onStopped();
				} else {
					mPlayerListener.onPaused();
				}
			}
		}
	}

	@Override
	public boolean onInfo(int what, Bundle extra) {
		LogUtils.info(TAG, "onInfo: event = " + what);
		
		// Example trace: 701 sets 10 and isBuffering returns true; a later 702 sets 11 and passes
		// its extra bundle to onBufferingComplete.
		if (what == 701) {
			LogUtils.info(TAG, "onInfo, MEDIA_INFO_BUFFERING_START");
			mMinorState = 10;
			if (mPlayerListener != null) {
				mPlayerListener.onBufferingStart();
			}
		} else if (what == 702) {
			LogUtils.info(TAG, "onInfo, MEDIA_INFO_BUFFERING_END");
			mMinorState = 11;
			if (mPlayerListener != null) {
				mPlayerListener.onBufferingComplete(extra);
			}
		} else if (what == 3) {
			LogUtils.info(TAG, "onInfo, MEDIA_INFO_VIDEO_RENDERING_START");

			// rendering started while still buffering: report the buffering end ourselves
			if (mMinorState == 10) {
				LogUtils.info(TAG, "onInfo, MEDIA_INFO_VIDEO_RENDERING_START, so send MEDIA_INFO_BUFFERING_END by myself");
				mMinorState = 11;
				if (mPlayerListener != null) {
					mPlayerListener.onBufferingComplete(null);
				}
			}
			
			// This fires on every rendering-start event, after any synthesized buffering end, so
			// listeners see buffering complete before the real start.
			if (mPlayerListener != null) {
				mPlayerListener.onRealVideoStart();
			}
		}
		
		// Every event returns true, including unknown codes, which are only logged.
		return true;
	}

	@Override
	public void onError(int what, String msg) {
		LogUtils.debug(TAG, "onError, code=" + what + ", msg=" + msg);
		// Any view error moves the controller to state -1 and relays the view's own code and
		// message.
		setState(-1);
		if (mPlayerListener != null) {
			mPlayerListener.onError(what, msg, null, false);
		}
	}

	@Override
	public void onPrepared(Bundle info) {
		LogUtils.info(TAG, "onPrepared, mIsMute=" + mIsMute);
		// Applying mute here covers both the configured value and a setMute made before the player
		// was prepared.
		mVideoView.setMute(mIsMute);
		
		if (mPlayerListener != null) {
			mPlayerListener.onPrepared(info);
		}
	}

	@Override
	public void onProgressUpdate(long msec) {
		if (mPlayerListener != null) {
			// The same position is passed as both arguments of the listener's progress callback.
			mPlayerListener.onProgressUpdate(msec, msec);
		}
	}

	@Override
	public void onSeekComplete(Bundle info) {
		LogUtils.info(TAG, "onSeekComplete");
		if (mPlayerListener != null) {
			mPlayerListener.onSeekComplete(info);
		}
	}

	@Override
	public void onVideoSizeChanged(int width, int height, Bundle extra) {
		LogUtils.info(TAG, "onVideoSizeChanged, " + width + "x" + height);
		if (mPlayerListener != null) {
			mPlayerListener.onVideoSizeChanged(width, height, extra);
		}
	}

}
