// Stand-in for com.alipay.mobile.map.web.model.BitmapDescriptorFactory of the wallet's web map SDK, which no registry serves.
package com.alipay.mobile.map.web.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.ariver.kernel.common.utils.ProcessUtils;

/** Makes marker images. */
public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }

    /** A picture of the view, measured at its wanted size. */
    public static BitmapDescriptor fromView(android.view.View view) {
        if (view == null) {
            return null;
        }
        view.measure(android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED),
                android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED));
        int width = Math.max(1, view.getMeasuredWidth());
        int height = Math.max(1, view.getMeasuredHeight());
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        return new BitmapDescriptor(bitmap);
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(BitmapFactory.decodeResource(ProcessUtils.getContext().getResources(), resourceId));
    }
}
