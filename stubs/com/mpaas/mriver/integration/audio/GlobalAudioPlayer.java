// Stand-in for com.mpaas.mriver.integration.audio.GlobalAudioPlayer of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration.audio;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.multimedia.apxmmusic.APMusicPlayerService;
import com.alipay.multimedia.mediaplayer.service.APMediaPlayerService;

/**
 * The background (global) audio player of the container: one song at a time, played by a player of
 * the media service; the notification's buttons (MusicService) steer it. There is no play list
 * here, so previous and next start the current song again.
 */
public final class GlobalAudioPlayer {
    private static final GlobalAudioPlayer INSTANCE = new GlobalAudioPlayer();
    private APMediaPlayerService mPlayer;
    private AudioDetail mLatest;

    private GlobalAudioPlayer() {
    }

    public static GlobalAudioPlayer getInstance() {
        return INSTANCE;
    }

    /** Plays the song (it becomes the latest one). */
    public synchronized void playAudio(AudioDetail detail) {
        mLatest = detail;
        if (mPlayer == null) {
            APMusicPlayerService music = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                    .findServiceByInterface(APMusicPlayerService.class.getName());
            if (music == null) {
                return;
            }
            mPlayer = music.createPlayService(null);
        }
        mPlayer.setDataSource(detail.rawSrc, null);
        mPlayer.start();
    }

    public synchronized void playAudio() {
        if (mPlayer != null && mPlayer.getDataSource() != null) {
            mPlayer.start();
        }
    }

    public synchronized void pauseAudio() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    public synchronized void stopAudio() {
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }

    public synchronized void prevAudio() {
        restart();
    }

    public synchronized void nextAudio() {
        restart();
    }

    private void restart() {
        if (mPlayer != null && mPlayer.getDataSource() != null) {
            mPlayer.seekTo(0);
            mPlayer.start();
        }
    }

    public synchronized boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    public synchronized AudioDetail getLatestSongDetail() {
        return mLatest;
    }

    public synchronized void seekTo(int position) {
        if (mPlayer != null) {
            mPlayer.seekTo(position);
        }
    }

    /** Position and length of the song in ms (0 when none). */
    public synchronized int getCurrentPosition() {
        return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
    }

    public synchronized int getDuration() {
        return mPlayer == null ? 0 : mPlayer.getDuration();
    }

    /** The media service's player state (STATE_IDLE when there is no player). */
    public synchronized int getPlayerState() {
        return mPlayer == null ? APMediaPlayerService.STATE_IDLE : mPlayer.getMediaPlayerState();
    }
}
