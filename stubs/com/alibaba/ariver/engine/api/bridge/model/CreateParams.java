// Stand-in for com.alibaba.ariver.engine.api.bridge.model.CreateParams of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.engine.api.bridge.model;

import android.os.Bundle;

/** What a page's render is made with. */
public class CreateParams {
    public Bundle startParams;
    public Bundle sceneParams;
    public String renderId;
    public boolean useForEmbed;
    /** The size of the container the render is drawn in (0: not known yet). */
    public int containerWidth;
    public int containerHeight;
}
