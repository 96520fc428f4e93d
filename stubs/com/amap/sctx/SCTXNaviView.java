// Stand-in for the AMap ride-sharing ("SCTX") SDK's navigation view (not served by any registry).
// A plain view: the map renderer is not rebuilt.
package com.amap.sctx;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SCTXNaviView extends FrameLayout {
    public SCTXNaviView(Context context) {
        super(context);
    }

    public SCTXNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
