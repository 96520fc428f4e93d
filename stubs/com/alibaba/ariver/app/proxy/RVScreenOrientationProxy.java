// Stand-in for com.alibaba.ariver.app.proxy.RVScreenOrientationProxy of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.proxy;

import android.content.Context;

import com.alibaba.ariver.kernel.common.Proxiable;

/** The screen orientation ("portrait" or "landscape") a page runs in. */
public interface RVScreenOrientationProxy extends Proxiable {
    String getScreenOrientation(Context context);
}
