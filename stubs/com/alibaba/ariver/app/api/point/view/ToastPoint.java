// Stand-in for com.alibaba.ariver.app.api.point.view.ToastPoint of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.api.point.view;

import android.content.Context;

import com.alibaba.ariver.kernel.api.extension.Extension;

/** Shows a short message over a page (duration in ms, an icon name, offsets in pixels). */
public interface ToastPoint extends Extension {
    void showToast(Context context, String message, int duration, String icon, int xOffset, int yOffset);
}
