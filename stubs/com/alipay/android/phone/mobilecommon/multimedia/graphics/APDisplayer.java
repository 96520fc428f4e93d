// Stand-in for com.alipay.android.phone.mobilecommon.multimedia.graphics.APDisplayer of the mPaaS multimedia service, which no registry serves.
package com.alipay.android.phone.mobilecommon.multimedia.graphics;

import android.graphics.drawable.Drawable;
import android.view.View;

/** Shows a loaded image (in place of setting it on the view). */
public interface APDisplayer {
    void display(View view, Drawable drawable, String imageKey);
}
