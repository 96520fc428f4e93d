/*
 * Renders Android views into bitmaps off-screen. snapshot first measures and lays out the view
 * with layout, then paints it with draw. Calling draw alone needs a view that already has a size.
 * The class also supplies a one-pixel transparent bitmap.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.baidu.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class BitmapUtils {

    private static final String TAG = "BitmapUtils";

    /**
     * 获取透明图片
     */
    public static Bitmap getTransparentImage(){
        // A 1x1 ARGB_8888 pixel set to fully transparent.
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, Color.TRANSPARENT);
        return bitmap;
    }

    public static Bitmap snapshot(View view){
        BitmapUtils.layout(view);

        return BitmapUtils.draw(view);
    }

    /**
     * 布局view
     *
     * @param view 布局控件
     */
    public static void layout(View view) {
        if (view == null) {
            return;
        }
        int widthSize = 0;
        int heightSize = 0;

        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            // Only positive fixed sizes count. MATCH_PARENT and WRAP_CONTENT are negative, so they
            // stay 0 and are measured UNSPECIFIED. For example, width 120 gives EXACTLY 120, while
            // WRAP_CONTENT lets the view pick its own width.
            if (params.width > 0) {
                widthSize = params.width;
            }
            if (params.height > 0) {
                heightSize = params.height;
            }
        }

        int widthMeasure = View.MeasureSpec.makeMeasureSpec(widthSize, widthSize > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED);
        int heightMeasure = View.MeasureSpec.makeMeasureSpec(heightSize, heightSize > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasure, heightMeasure);
        // Placing the view at the origin with its measured size makes getWidth and getHeight in
        // draw match the measurement.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * 绘制view图形位图.
     *
     * @param view 绘制控件
     * @return 绘制图片
     */
    public static Bitmap draw(View view) {
        if (view == null) {
            return null;
        }
        try {
            // createBitmap throws for a zero width or height, as with a view never laid out. The
            // catch logs this, and errors such as out-of-memory, and returns null.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            return bitmap;
        } catch (Throwable e) {
            RVLogger.e(TAG, e);
            return null;
        }
    }
}
