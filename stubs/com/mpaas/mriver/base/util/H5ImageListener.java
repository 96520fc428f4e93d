// Stand-in for com.mpaas.mriver.base.util.H5ImageListener of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.base.util;

import android.graphics.Bitmap;

public interface H5ImageListener {
    void onImage(Bitmap bitmap);
}
