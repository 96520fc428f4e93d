// Stand-in for the mPaaS multimedia SDK's video surface (widget), which no registry serves.
package com.alipay.android.phone.mobilecommon.multimedia.widget;

import android.content.Context;
import android.view.TextureView;

/** The surface a sight video is drawn on; its current frame can be read. */
public class SightPlayView extends TextureView {
    public SightPlayView(Context context) {
        super(context);
    }
}

