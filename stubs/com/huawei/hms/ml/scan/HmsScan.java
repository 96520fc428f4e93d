// Stand-in for the vendor scan kit (com.huawei.hms:scanplus), which no registry serves here: one
// decoded code, its text, its border in the preview and the preview picture.
package com.huawei.hms.ml.scan;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class HmsScan {

    public final String originalValue;
    private final Rect borderRect;
    private final Bitmap originalBitmap;

    public HmsScan(String originalValue, Rect borderRect, Bitmap originalBitmap) {
        this.originalValue = originalValue;
        this.borderRect = borderRect;
        this.originalBitmap = originalBitmap;
    }

    public String getOriginalValue() {
        return originalValue;
    }

    public Rect getBorderRect() {
        return borderRect;
    }

    public Bitmap getOriginalBitmap() {
        return originalBitmap;
    }
}
