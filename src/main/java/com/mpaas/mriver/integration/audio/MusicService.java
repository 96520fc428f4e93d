/*
 * Takes start commands that carry an "action" string extra and maps each known action onto the
 * shared GlobalAudioPlayer instance: toggle play or pause, go to the previous or next track, or
 * stop.
 */
package com.mpaas.mriver.integration.audio;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class MusicService extends Service {

    private static final String TAG = "audio:MusicService";

    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns null, so the service is only driven through start commands.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        String action = null;

        // The intent can be null when the system restarts the service, and a missing or empty
        // action is skipped in the same way.
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("action"))) {
                action = intent.getStringExtra("action");
                RVLogger.d(TAG, "action = " + action + "|startId = " + startId);
                HandlerAction(action);
        } else {
            RVLogger.d(TAG, "onStartCommand### Intent null, Service is restart by system.");
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Action names match without regard to case, and an unknown action is only logged.
     */
    void HandlerAction(String action) {
        if ("music_play_pause".equalsIgnoreCase(action)) {
            // Reads the current playing state and switches it, so one action serves as both play
            // and pause.
            if (true == GlobalAudioPlayer.getInstance().isPlaying()) {
                GlobalAudioPlayer.getInstance().pauseAudio();
            } else {
                GlobalAudioPlayer.getInstance().playAudio();
            }
        } else if ("music_intro".equalsIgnoreCase(action)) {
            // intro action is accepted but needs no handling
        } else if ("music_preview".equalsIgnoreCase(action)) {
            // Despite its name, "music_preview" moves to the previous track.
            GlobalAudioPlayer.getInstance().prevAudio();
        } else if ("music_next".equalsIgnoreCase(action)) {
            GlobalAudioPlayer.getInstance().nextAudio();
        } else if ("music_close".equalsIgnoreCase(action)) {
            GlobalAudioPlayer.getInstance().stopAudio();
        } else {
            RVLogger.e(TAG, "unexpect action from notification = " + action);
        }
    }
}
