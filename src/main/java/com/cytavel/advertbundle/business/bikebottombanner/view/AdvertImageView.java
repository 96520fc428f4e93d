/*
 * Rounded image view with 6dp corners whose height can be tied to its width by a ratio.
 */
package com.cytavel.advertbundle.business.bikebottombanner.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.cytavel.publicbundle.util.DensityUtils;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 *
 * <p>
 * 详细描述： 自定义ImageView
 */
public class AdvertImageView extends RoundedImageView {


    /**
     * -1 means unset, which leaves the height spec untouched.
     */
    private double ratio = AdvertImageView.UNSET_RATION;
    private static final float UNSET_RATION = -1;

    public AdvertImageView(Context context) {
        this(context, null);
    }

    public AdvertImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvertImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        float radius = DensityUtils.dip2px(getContext(),6);
        setCornerRadius(radius,radius,radius,radius);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setRatio(double ratio){
        this.ratio = ratio;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a ratio set, height is forced to width times ratio: a 720 px wide tile at 192/720
        // becomes exactly 192 px tall. The int cast drops any fraction.
        super.onMeasure(widthMeasureSpec,ratio != AdvertImageView.UNSET_RATION ?
                MeasureSpec.makeMeasureSpec((int)(MeasureSpec.getSize(widthMeasureSpec) * ratio), MeasureSpec.EXACTLY): heightMeasureSpec);
    }
}
