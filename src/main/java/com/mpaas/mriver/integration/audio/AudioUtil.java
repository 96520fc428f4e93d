/*
 * Static audio helpers: one reads from the media environment service whether foreground audio
 * mixing is allowed, the other tells whether a URL uses the rtmp scheme.
 */
package com.mpaas.mriver.integration.audio;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.jsapi.beemedia.RVMediaEnvironmentService;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class AudioUtil {

    private static final String TAG = "jsapi:AudioUtil";

    public static boolean isAudioSupportMix() {
        // Stays true when the service, its params or the key is missing, or when reading them
        // throws.
        boolean supportMix = true;//默认
        try {
            RVMediaEnvironmentService environmentService = RVProxy.get(RVMediaEnvironmentService.class);
            if (environmentService != null && environmentService.getAudioEnvParams() != null) {
                Bundle envParams = environmentService.getAudioEnvParams();
                if (envParams != null) {
                    supportMix =  envParams.getBoolean("audio_foreground_mix", true);
                }
            }
        } catch (Throwable throwable) {
            RVLogger.e(TAG, new Throwable("Record isAudioSupportMix exception.", throwable));
        }
        RVLogger.d(TAG, "isAudioSupportMix return = " + supportMix);
        return supportMix;
    }


    public static boolean isRTMP(String url) {
        return !TextUtils.isEmpty(url) && url.length() >= 4
                && url.substring(0, 4).equalsIgnoreCase("rtmp");
    }

}
