// Stand-in for com.alibaba.ariver.engine.api.common.CommonBackPerform of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.engine.api.common;

import com.alibaba.ariver.engine.api.Render;

/** What a render does on a back press: by default nothing, and the page goes back. */
public abstract class CommonBackPerform {
    protected final Render mRender;

    public CommonBackPerform(Render render) {
        mRender = render;
    }

    /** Whether the render took the back press itself. */
    public boolean performBack() {
        return false;
    }
}
