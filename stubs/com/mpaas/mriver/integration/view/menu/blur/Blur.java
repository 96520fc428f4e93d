// Stand-in for com.mpaas.mriver.integration.view.menu.blur.Blur of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration.view.menu.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/**
 * A blurred copy of a bitmap: scaled down by the sampling factor (the scaling averages pixels),
 * back up to the asked size, then tinted with the factor's colour.
 */
public final class Blur {
    private Blur() {
    }

    public static Bitmap of(Context context, Bitmap source, BlurFactor factor) {
        if (source == null) {
            return null;
        }
        int width = factor.width > 0 ? factor.width : source.getWidth();
        int height = factor.height > 0 ? factor.height : source.getHeight();
        int sampling = Math.max(1, factor.sampling);
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, width / sampling), Math.max(1, height / sampling), true);
        Bitmap result = Bitmap.createScaledBitmap(small, width, height, true);
        if (!result.isMutable()) {
            result = result.copy(Bitmap.Config.ARGB_8888, true);
        }
        if (factor.color != 0) {
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setColorFilter(new PorterDuffColorFilter(factor.color, PorterDuff.Mode.SRC_ATOP));
            canvas.drawBitmap(result, 0, 0, paint);
        }
        return result;
    }
}
