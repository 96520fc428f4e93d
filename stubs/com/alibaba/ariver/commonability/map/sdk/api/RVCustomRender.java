// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.RVCustomRender of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.api;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/** Draws on the map's GL surface. */
public interface RVCustomRender {
    void onMapReferenceChanged();

    void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig);

    void onSurfaceChanged(GL10 gl10, int width, int height);

    void onDrawFrame(GL10 gl10);
}
