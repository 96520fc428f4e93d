// Stand-in for the media-flow player SDK's multi-player booster (com.alipay.mediaflow.booster), which no registry serves.
package com.alipay.mediaflow.booster;

import android.content.Context;
import android.view.View;

/** Ties a player view to its core; this stand-in boosts nothing. */
public class MFMultiBoosterWidget {
    public MFMultiBoosterWidget(Context context, View playerView, String coreName) {
    }
}
