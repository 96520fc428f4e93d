// Stand-in for com.alibaba.ariver.jsapi.beemedia.RVMediaEnvironmentService of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.jsapi.beemedia;

import android.os.Bundle;

import com.alibaba.ariver.kernel.common.Proxiable;

/** The host's settings for media playback (audio environment parameters; null: none). */
public interface RVMediaEnvironmentService extends Proxiable {
    Bundle getAudioEnvParams();
}
