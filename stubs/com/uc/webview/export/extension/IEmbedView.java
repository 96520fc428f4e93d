// Stand-in for com.uc.webview.export.extension.IEmbedView of the UC web kernel, which no registry serves.
package com.uc.webview.export.extension;

import android.graphics.Bitmap;
import android.view.View;

/** A native view the kernel places in a page's layer. */
public interface IEmbedView {
    View getView();

    Bitmap getSnapShot();
}
