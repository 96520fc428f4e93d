// Stand-in for com.alipay.multimedia.apxmmusic.APMusicPlayerService of the mPaaS multimedia service, which no registry serves.
package com.alipay.multimedia.apxmmusic;

import android.content.Context;
import android.os.Bundle;

import com.alipay.multimedia.mediaplayer.service.APMediaPlayerService;

/** The media service's music side: it makes players and tells who listens when players are reused or audio focus is lost. */
public class APMusicPlayerService {
    public interface IPlayerInsListener {
        /** A player was made (1), reused (2) or destroyed (3). */
        void onUpdateIns(APMediaPlayerService service, int type);
    }

    public interface IAudioInterruptListener {
        void onBegin();

        void onEnd();
    }

    private final Context mContext;
    private IPlayerInsListener mPlayerInsListener;
    private IAudioInterruptListener mInterruptListener;

    public APMusicPlayerService(Context context) {
        mContext = context;
    }

    public APMediaPlayerService createPlayService(Bundle extra) {
        APMediaPlayerService service = new APMediaPlayerService(mContext.getCacheDir());
        if (mPlayerInsListener != null) {
            mPlayerInsListener.onUpdateIns(service, 1);
        }
        return service;
    }

    public void setPlayerInsListener(IPlayerInsListener listener) {
        mPlayerInsListener = listener;
    }

    public void setAudioInterruptListener(IAudioInterruptListener listener) {
        mInterruptListener = listener;
    }

    public IAudioInterruptListener getAudioInterruptListener() {
        return mInterruptListener;
    }
}
