// Stand-in for the youku player SDK's UPS request (com.youku.playerservice), which no registry serves.
package com.youku.playerservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.youku.playerservice.data.IVideoInfoRequest;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.data.request.OnVideoRequestListener;
import com.youku.playerservice.data.request.service.UpsService;
import com.youku.playerservice.error.VideoRequestError;
import com.youku.playerservice.statistics.PlayTimeTrack;
import com.youku.upsplayer.data.ConnectStat;
import com.youku.upsplayer.request.NetworkParameter;

/** Asks the UPS service for a video's streams and answers on the main thread. */
public class UpsVideoInfoRequest implements IVideoInfoRequest {
    private final Context context;
    private final PlayerConfig config;
    private final PlayTimeTrack playTimeTrack;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    public UpsVideoInfoRequest(Context context, PlayerConfig config, PlayTimeTrack playTimeTrack) {
        this.context = context;
        this.config = config;
        this.playTimeTrack = playTimeTrack;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public void request(PlayVideoInfo playVideoInfo, final Callback callback) {
        cancelled = false;
        if (playVideoInfo.ccode == null) {
            playVideoInfo.ccode = config.getCCode();
        }
        if (playVideoInfo.client_ts == null) {
            playVideoInfo.client_ts = String.valueOf(System.currentTimeMillis() / 1000);
        }
        NetworkParameter parameter = new NetworkParameter();
        parameter.userAgent = config.getUserAgent();
        UpsService service = new UpsService(context, config, playTimeTrack);
        service.getVideoUrl(playVideoInfo, null, parameter, new SdkVideoInfo(playVideoInfo), new OnVideoRequestListener() {
            @Override
            public void onSuccess(final SdkVideoInfo videoInfo) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled) {
                            callback.onSuccess(videoInfo);
                        }
                    }
                });
            }

            @Override
            public void onFailed(final VideoRequestError error) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled) {
                            callback.onFailure(error);
                        }
                    }
                });
            }

            @Override
            public void onStat(final ConnectStat stat) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled) {
                            callback.onStat(stat);
                        }
                    }
                });
            }
        }, null);
    }
}

