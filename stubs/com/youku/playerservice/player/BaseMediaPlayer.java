// Stand-in for the youku player SDK's media player (com.youku.playerservice.player.BaseMediaPlayer), which no registry serves.
// An engine/device: the stream the data-source processor gives (a url, or the first segment of an m3u8 text) plays on
// android.media.MediaPlayer; ads, panorama, screenshots, video joining and the native player's tuning are not in it
// (they do nothing and their results answer -1 / null).
package com.youku.playerservice.player;

import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.alipay.uplayer.OnLoadingStatusListenerNoTrack;
import com.alipay.uplayer.OnNetworkSpeedPerMinute;
import com.youku.playerservice.IDataSourceProcessor;
import com.youku.playerservice.PlayEventListener;
import com.youku.playerservice.PlayStatisticListener;
import com.youku.playerservice.PlayerConfig;
import com.youku.playerservice.data.SdkVideoInfo;

import java.util.Map;

/** Plays the current video's stream and reports to the player's listeners. */
public class BaseMediaPlayer {
    private final Handler main = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private boolean prepared;
    private String url;
    private Surface surface;
    private SdkVideoInfo videoInfo;
    private IDataSourceProcessor dataSourceProcessor;
    private PlayerConfig playerConfig;
    private float volume = 1f;
    private int voiceEnabled = 1;
    private int positionFrequency = 1000;
    private boolean feedsMode;
    private PlayEventListener preparedListener;
    private PlayEventListener completionListener;
    private PlayEventListener errorListener;
    private PlayEventListener seekListener;
    private PlayEventListener sizeListener;
    private PlayEventListener bufferingListener;
    private PlayEventListener positionListener;
    private PlayEventListener realStartListener;
    private PlayEventListener realCompletionListener;
    private PlayEventListener loadingListener;

    private final Runnable position = new Runnable() {
        @Override
        public void run() {
            if (player != null && prepared && player.isPlaying()) {
                if (positionListener != null) {
                    positionListener.onCurrentPositionUpdate(player.getCurrentPosition(), player.getDuration());
                }
                main.postDelayed(this, positionFrequency);
            }
        }
    };

    public void setPlayerConfig(PlayerConfig config) { playerConfig = config; }
    public void setVideoInfo(SdkVideoInfo info) { videoInfo = info; }
    public void setDataSourceProcessor(IDataSourceProcessor processor) { dataSourceProcessor = processor; }
    public IDataSourceProcessor getDataSourceProcessor() { return dataSourceProcessor; }

    /** The current video's stream, from the data-source processor. */
    public void setDataSource(boolean hls, boolean drm, boolean x, boolean y, boolean panorama, int fileType) {
        if (dataSourceProcessor != null && videoInfo != null) {
            addDataSource(dataSourceProcessor.getUrl(videoInfo));
        }
    }

    /** A url, or an m3u8 text whose first segment is played. */
    public void addDataSource(String source) {
        url = source;
        if (source != null && source.startsWith("#")) {
            url = null;
            for (String line : source.split("\n")) {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    int backup = line.indexOf(';');
                    url = backup > 0 ? line.substring(0, backup) : line;
                    break;
                }
            }
        }
    }

    public void switchDataSource(String source) {
        release();
        addDataSource(source);
        start();
    }

    /** Runs the video-info request off the main thread. */
    public void prepare(Runnable task) {
        new Thread(task, "BaseMediaPlayer").start();
    }

    public void setPlayerSurface(Surface surface, Object mediaCodec, boolean omxRender) {
        this.surface = surface;
        if (player != null) {
            player.setSurface(surface);
        }
    }

    public void start() {
        if (player != null && prepared) {
            player.start();
            main.post(position);
            return;
        }
        if (player != null || url == null) {
            return;
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(url);
        } catch (Exception e) {
            MediaPlayer failed = player;
            player = null;
            failed.release();
            if (errorListener != null) {
                errorListener.onError(failed, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
            return;
        }
        if (surface != null) {
            player.setSurface(surface);
        }
        player.setVolume(volume * voiceEnabled, volume * voiceEnabled);
        if (loadingListener != null) {
            loadingListener.onStartLoading();
        }
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (preparedListener != null) {
                preparedListener.onPrepared(mp);
            }
            mp.start();
            if (loadingListener != null) {
                loadingListener.onEndLoading(null);
            }
            if (realStartListener != null) {
                realStartListener.onRealVideoStart(0, 0);
            }
            main.post(position);
        });
        player.setOnCompletionListener(mp -> {
            if (realCompletionListener != null) {
                realCompletionListener.onRealVideoCompletion();
            }
            if (completionListener != null) {
                completionListener.onCompletion(mp);
            }
        });
        player.setOnErrorListener((mp, what, extra) -> errorListener != null && errorListener.onError(mp, what, extra));
        player.setOnSeekCompleteListener(mp -> {
            if (seekListener != null) {
                seekListener.onSeekComplete(mp);
            }
        });
        player.setOnVideoSizeChangedListener((mp, w, h) -> {
            if (sizeListener != null) {
                sizeListener.onVideoSizeChanged(mp, w, h);
            }
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            if (bufferingListener != null) {
                bufferingListener.onBufferingUpdate(mp, percent);
            }
        });
        player.prepareAsync();
    }

    public void pause() {
        if (player != null && prepared) {
            player.pause();
        }
    }

    public void seekTo(int msec) {
        if (player != null && prepared) {
            player.seekTo(msec);
        }
    }

    public void stop() {
        if (player != null && prepared) {
            player.stop();
        }
        release();
    }

    public void release() {
        main.removeCallbacks(position);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    public int getCurrentPosition() { return player != null && prepared ? player.getCurrentPosition() : 0; }
    public int getDuration() { return player != null && prepared ? player.getDuration() : 0; }
    public int getVideoWidth() { return player != null && prepared ? player.getVideoWidth() : 0; }
    public int getVideoHeight() { return player != null && prepared ? player.getVideoHeight() : 0; }

    public void setVolume(float volume) {
        this.volume = volume;
        if (player != null) {
            player.setVolume(volume * voiceEnabled, volume * voiceEnabled);
        }
    }

    public float getVolume() { return volume; }

    /** 1 sound on, 0 muted. */
    public void enableVoice(int enable) {
        voiceEnabled = enable == 0 ? 0 : 1;
        setVolume(volume);
    }

    public int getVoiceStatus() { return voiceEnabled; }

    public void setPlaySpeed(double speed) {
        if (player != null && prepared) {
            player.setPlaybackParams(player.getPlaybackParams().setSpeed((float) speed));
        }
    }

    public void setPositionFrequency(int ms) { positionFrequency = ms > 0 ? ms : 1000; }
    public void setScreenOnWhilePlaying(boolean screenOn) { if (player != null) player.setScreenOnWhilePlaying(screenOn); }
    public void setIsFeedsMode(boolean feeds) { feedsMode = feeds; }
    public boolean isFeedsMode() { return feedsMode; }

    public void setOnPreparedListener(PlayEventListener l) { preparedListener = l; }
    public void setOnCompletionListener(PlayEventListener l) { completionListener = l; }
    public void setOnErrorListener(PlayEventListener l) { errorListener = l; }
    public void setOnSeekCompleteListener(PlayEventListener l) { seekListener = l; }
    public void setOnVideoSizeChangedListener(PlayEventListener l) { sizeListener = l; }
    public void setOnBufferingUpdateListener(PlayEventListener l) { bufferingListener = l; }
    public void setOnCurrentPositionUpdateListener(PlayEventListener l) { positionListener = l; }
    public void setOnRealVideoStartListener(PlayEventListener l) { realStartListener = l; }
    public void setOnRealVideoCompletionListener(PlayEventListener l) { realCompletionListener = l; }
    public void setOnLoadingStatusListener(PlayEventListener l) { loadingListener = l; }

    // Events the platform player does not have: the listeners are taken and never called.
    public void setOnADCountListener(PlayEventListener l) { }
    public void setOnADPlayListener(PlayEventListener l) { }
    public void setOnMidADPlayListener(PlayEventListener l) { }
    public void setOnPostADPlayListener(PlayEventListener l) { }
    public void setOnInfoListener(PlayEventListener l) { }
    public void setOnQualityChangeListener(PlayEventListener l) { }
    public void setOnSliceUpdateListener(PlayEventListener l) { }
    public void setOnSubtitleListener(PlayEventListener l) { }
    public void setOnTimeOutListener(PlayEventListener l) { }
    public void setOnPlayHeartListener(PlayEventListener l) { }
    public void setOnNetworkSpeedListener(PlayEventListener l) { }
    public void setOnScreenShotFinishListener(PlayEventListener l) { }
    public void setOnCombineVideoListener(PlayEventListener l) { }
    public void setOnLoadingStatusListenerNoTrack(OnLoadingStatusListenerNoTrack l) { }
    public void setOnNetworkSpeedPerMinute(OnNetworkSpeedPerMinute l) { }
    public void setOnCdnSwitchListener(PlayStatisticListener l) { }
    public void setOnConnectDelayListener(PlayStatisticListener l) { }
    public void setOnCpuUsageListener(PlayStatisticListener l) { }
    public void setOnDropVideoFramesListener(PlayStatisticListener l) { }
    public void setOnHttp302DelayListener(PlayStatisticListener l) { }
    public void setOnIsInitialListener(PlayStatisticListener l) { }
    public void setOnNetworkErrorListener(PlayStatisticListener l) { }
    public void setOnPreLoadPlayListener(PlayStatisticListener l) { }
    public void setOnVideoCurrentIndexUpdateListener(PlayStatisticListener l) { }
    public void setOnVideoIndexUpdateListener(PlayStatisticListener l) { }
    public void setOnVideoRealIpUpdateListener(PlayStatisticListener l) { }

    // The native player's tuning, ads, VR and tools: not in this player.
    public void addProperty(Integer key, String value) { }
    public void setProperty(int key, String value) { }
    public void setPropertyTimeout(Map<Integer, String> timeouts) { }
    public void setPlaybackParam(int type, String value) { }
    public void setPlayerMode(int mode) { }
    public void switchPlayerMode(int playType, int viewMode) { }
    public void setHevcDecodeCore(String core) { }
    public void setLaifengTSMode(int mode) { }
    public void setLiveBufferProperty(String key, String value) { }
    public void setEnableLocalStorage(boolean enable) { }
    public void setEnableSEI(boolean enable) { }
    public void setEnhanceMode(boolean enhance, float left, float right) { }
    public void setAudioEnhance(boolean enhance) { }
    public void setNightMode(int level) { }
    public void setPursueVideoFrameType(int type) { }
    public void setRenderVideo(boolean render) { }
    public void setVideoOrientation(int orientation) { }
    public void setInterfaceOrientation(int orientation) { }
    public void setVideoRendCutMode(int mode, float left, float right) { }
    public void changeVideoSize(int width, int height) { }
    public void updateWidthAndHeight(int width, int height) { }
    public void setBinocularMode(boolean enable) { }
    public void setGyroscope(float angleX, float angleY, float speedX, float speedY) { }
    public void setGyroscopeActive(boolean active) { }
    public void setRotationMatrix(int eye, float[] angles) { }
    public void panGuesture(int eye, float dx, float dy) { }
    public void pinchForZoom(int eye, float fov) { }
    public void resetPanoramic() { }
    public void preloadDataSource(String url, int bitStreamType) { }
    public void setAfterVideoUrl(String url, float seconds, int adId) { }
    public void setMidADDataSource(String url) { }
    public void setMidAdUrl(String url) { }
    public void prepareMidAD() { }
    public void playMidADConfirm(int videoTime, int adTime) { }
    public void playPostAD() { }
    public void playBackupAD(String url, int type) { }
    public void skipAllAd() { }
    public void skipCurPreAd() { }
    public void onAdInteract() { }
    public int generateCacheFile(String url, String path) { return -1; }
    public int getDownloadSpeed(int[] units) { return -1; }
    public double getAvgKeyFrameSize() { return -1; }
    public double getAvgVideoBitrate() { return -1; }
    public double getVideoFrameRate() { return -1; }
    public int getVideoCode() { return -1; }
    public String getHLSVariantList() { return null; }
    public String getPlayerInfoByKey(int key) { return null; }
    public int combineVideoBegin(String files, int begin, int end, String videoPath, String audioPath, int a, int b, int c, int d, int e, int f, int g, int h) { return -1; }
    public int combineVideoEnd() { return -1; }
    public int screenShotOneFrame(AssetManager assets, String url, int time, int begin, int end, String out, int a, int b, int c, int d) { return -1; }
    public int screenShotMultiFramesBegin(AssetManager assets, String url, int time, int begin, int end, String out, int a, int b, int c, int d) { return -1; }
    public int screenShotMultiFramesBegin(String url, int width, int height, String mode, int minTime, int maxTime, int count) { return -1; }
    public int screenShotMultiFramesEnd() { return -1; }
    public int screenShotMultiFramesEnd(int left, int top, int width, int height, int a, int b, int c, int d, String mark, int e, int f, int g, int h) { return -1; }
}
