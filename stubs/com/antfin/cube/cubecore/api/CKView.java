// Stand-in for com.antfin.cube.cubecore.api.CKView of the Cube native render engine, which no registry serves.
package com.antfin.cube.cubecore.api;

import android.content.Context;
import android.widget.FrameLayout;

/** A Cube page's view. */
public class CKView extends FrameLayout {
    public CKView(Context context) {
        super(context);
    }
}
