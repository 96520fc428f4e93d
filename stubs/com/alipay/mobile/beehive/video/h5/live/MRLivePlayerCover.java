// Stand-in for the beehive live player's cover contract (com.alipay.mobile.beehive.video.h5.live), which no registry serves.
package com.alipay.mobile.beehive.video.h5.live;

import android.view.View;
import android.widget.FrameLayout;

/** A view laid over a live player (e.g. barrage): its child moves with the player between page and full screen. */
public interface MRLivePlayerCover {
    View getCoverChild();

    FrameLayout getCoverParent();

    void notifyScreenChanged(boolean isFullScreen);
}
