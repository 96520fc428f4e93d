/*
 * Slide-to-match captcha view that stacks a full-size background image, a movable piece image and
 * a refresh button pinned to the right edge. setBitmap records both bitmaps' sizes and, after the
 * next layout, scales the piece by the ratio of the displayed background to its bitmap. It also
 * moves the piece down by the vertical offset in that scale. createCaptcha sets that offset and
 * returns the piece to the left edge, setCurrentSwipeValue slides it in view pixels, and
 * getXOffset converts the slide back into background-bitmap pixels. Taps on the refresh button go
 * to an optional listener.
 */
package com.cytavel.swipecaptcha.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cytavel.hellobikeatlas.R;

public class SwipeCaptchaMatchView extends RelativeLayout {
    private ImageView bgIv;
    private int bgBitmapHeight;
    private int bgBitmapWidth;
    /**
     * Displayed background height divided by bitmap height; stays 0 until the first layout after
     * setBitmap, and createCaptcha skips the vertical move while it is 0.
     */
    private float heightPercent;
    /**
     * Last size reported by onSizeChanged; getMaxSwipeValue and getXOffset read the width.
     */
    private int mHeight;
    private int mWidth;
    /**
     * Current horizontal translation of the piece in view pixels.
     */
    private int mXOffset;
    /**
     * Vertical offset in background-bitmap pixels, multiplied by heightPercent whenever it is
     * applied.
     */
    private int mYOffset;
    private OnRefreshClick onRefreshClickListener;
    private int refreshImageHeight;
    private int refreshImageResId;
    private int refreshImageRightMargin;
    private int refreshImageTopMargin;
    private int refreshImageWidth;
    private ImageView refreshIv;
    private int swipeBitmapHeight;
    private int swipeBitmapWidth;
    private int swipeHeight;
    private ImageView swipeIv;
    private int swipeWidth;
    private float widthPercent;

    public interface OnRefreshClick {
        void OnClick();
    }

    public SwipeCaptchaMatchView(Context context) {
        this(context, null);
    }

    public SwipeCaptchaMatchView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public SwipeCaptchaMatchView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context, attributeSet, defStyleAttr);
    }

    private void init(Context context, AttributeSet attributeSet, int defStyleAttr) {
        // Attributes are read by index into the SwipeCaptchaMatchView styleable, and a missing one
        // reads as 0; the array is recycled only after every read.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.SwipeCaptchaMatchView, defStyleAttr, 0);
        if (typedArray != null) {
            this.refreshImageWidth = typedArray.getDimensionPixelSize(4, 0);
            this.refreshImageHeight = typedArray.getDimensionPixelSize(2, 0);
            this.refreshImageTopMargin = typedArray.getDimensionPixelSize(3, 0);
            this.refreshImageRightMargin = typedArray.getDimensionPixelSize(0, 0);
            this.refreshImageResId = typedArray.getResourceId(1, 0);
            typedArray.recycle();
        }
        generateView(context);
    }

    /**
     * Children are added in this order, so the piece draws above the background and the refresh
     * button above both.
     */
    private void generateView(Context context) {
        this.bgIv = generateBgView(context);
        this.swipeIv = generateSwipeView(context);
        this.refreshIv = generateRefreshView(context);
    }

    private ImageView generateSwipeView(Context context) {
        ImageView imageView = new ImageView(context);
        // Its size stays at the default until the layout listener in setBitmap sets it to the
        // scaled piece size.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView);
        return imageView;
    }

    private ImageView generateRefreshView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView);
        // addView without params gave the child default RelativeLayout params, which is why this
        // cast succeeds.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        int resId = this.refreshImageResId;
        // Size and margins from attributes are applied only when a refresh image was given; a size
        // of 0 becomes wrap content (-2).
        if (resId != 0) {
            imageView.setImageResource(resId);
            int width = this.refreshImageWidth;
            if (width == 0) {
                width = -2;
            }
            layoutParams.width = width;
            int height = this.refreshImageHeight;
            if (height == 0) {
                height = -2;
            }
            layoutParams.height = height;
            layoutParams.topMargin = this.refreshImageTopMargin;
            layoutParams.rightMargin = this.refreshImageRightMargin;
        }
        // Rule 11 is RelativeLayout.ALIGN_PARENT_RIGHT and is added even without an image.
        layoutParams.addRule(11);
        imageView.setLayoutParams(layoutParams);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at tap time, so it can be set or cleared at any point after
                // construction.
                if (SwipeCaptchaMatchView.this.onRefreshClickListener != null) {
                    SwipeCaptchaMatchView.this.onRefreshClickListener.OnClick();
                }
            }
        });
        return imageView;
    }

    private ImageView generateBgView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Match parent in both directions, so the background's displayed size is the view's size,
        // which the ratios in setBitmap rely on.
        layoutParams.width = -1;
        layoutParams.height = -1;
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        this.mWidth = width;
        this.mHeight = height;
    }

    /**
     * Starts a new round with the piece back at the left edge. Example: yOffset 40 with the
     * background shown at 1.5 times its bitmap height puts the piece 60 px down. If no layout has
     * happened since setBitmap, the listener applies this offset later.
     */
    public void createCaptcha(int yOffset) {
        this.mYOffset = yOffset;
        this.mXOffset = 0;
        this.swipeIv.setTranslationX(0.0f);
        float percent = this.heightPercent;
        if (percent != 0.0f) {
            this.swipeIv.setTranslationY(this.mYOffset * percent);
        }
    }

    public void setBitmap(Bitmap swipeBitmap, Bitmap bgBitmap) {
        // Both bitmaps must be non-null; a null one throws NullPointerException here.
        this.bgBitmapWidth = bgBitmap.getWidth();
        this.bgBitmapHeight = bgBitmap.getHeight();
        this.swipeBitmapWidth = swipeBitmap.getWidth();
        this.swipeBitmapHeight = swipeBitmap.getHeight();
        this.bgIv.setImageBitmap(bgBitmap);
        this.swipeIv.setImageBitmap(swipeBitmap);
        // Displayed sizes exist only after layout, so scaling waits for the next global layout.
        // Each call registers a new listener, and the listener removes itself after running once.
        this.bgIv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Example: a 300x150 background shown at 900x450 gives both ratios 3, so a 60x60
                // piece is sized to 180x180.
                SwipeCaptchaMatchView.this.widthPercent = (float) SwipeCaptchaMatchView.this.bgIv.getWidth() / SwipeCaptchaMatchView.this.bgBitmapWidth;
                SwipeCaptchaMatchView.this.heightPercent = (float) SwipeCaptchaMatchView.this.bgIv.getHeight() / SwipeCaptchaMatchView.this.bgBitmapHeight;
                // The int cast truncates, so the scaled piece can be up to a pixel smaller than
                // the exact product.
                SwipeCaptchaMatchView.this.swipeWidth = (int) (SwipeCaptchaMatchView.this.swipeBitmapWidth * SwipeCaptchaMatchView.this.widthPercent);
                SwipeCaptchaMatchView.this.swipeHeight = (int) (SwipeCaptchaMatchView.this.swipeBitmapHeight * SwipeCaptchaMatchView.this.heightPercent);
                ViewGroup.LayoutParams layoutParams = SwipeCaptchaMatchView.this.swipeIv.getLayoutParams();
                layoutParams.width = SwipeCaptchaMatchView.this.swipeWidth;
                layoutParams.height = SwipeCaptchaMatchView.this.swipeHeight;
                SwipeCaptchaMatchView.this.swipeIv.setLayoutParams(layoutParams);
                // Reapplies the stored vertical offset now that the ratio is known, covering
                // createCaptcha calls made before this layout.
                SwipeCaptchaMatchView.this.swipeIv.setTranslationY(SwipeCaptchaMatchView.this.mYOffset * SwipeCaptchaMatchView.this.heightPercent);
                SwipeCaptchaMatchView.this.bgIv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    public void resetCaptcha() {
        createCaptcha(this.mYOffset);
    }

    /**
     * Farthest slide that keeps the piece inside the view: view width minus scaled piece width
     * (900 - 180 = 720 in the example), or the full width before the piece has been scaled.
     */
    public int getMaxSwipeValue() {
        int width = this.swipeWidth;
        return width != 0 ? this.mWidth - width : this.mWidth;
    }

    /**
     * The value is not clamped here; callers keep it within 0 to getMaxSwipeValue.
     */
    public void setCurrentSwipeValue(int xOffset) {
        this.mXOffset = xOffset;
        this.swipeIv.setTranslationX(xOffset);
    }

    /**
     * Example: a slide of 450 in a 900-wide view over a 300-wide bitmap gives 150. When the widths
     * are equal, the offset is returned unchanged.
     */
    public int getXOffset() {
        int bitmapWidth = this.bgBitmapWidth;
        int viewWidth = this.mWidth;
        // scale the view offset back to the background bitmap's coordinates
        return bitmapWidth != viewWidth ? (int) ((float) this.mXOffset / viewWidth * bitmapWidth) : this.mXOffset;
    }

    public void setOnRefreshClickListener(OnRefreshClick onRefreshClick) {
        this.onRefreshClickListener = onRefreshClick;
    }

    /**
     * This and the following margin setters store the value and rewrite the button's params at
     * once; unlike the attribute path, 0 is applied as-is rather than turned into wrap content.
     */
    public void setRefreshImageWidth(int width) {
        this.refreshImageWidth = width;
        ImageView imageView = this.refreshIv;
        if (imageView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = width;
            this.refreshIv.setLayoutParams(layoutParams);
        }
    }

    public void setRefreshImageHeight(int height) {
        this.refreshImageHeight = height;
        ImageView imageView = this.refreshIv;
        if (imageView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.height = height;
            this.refreshIv.setLayoutParams(layoutParams);
        }
    }

    public void setRefreshImageTopMargin(int topMargin) {
        this.refreshImageTopMargin = topMargin;
        ImageView imageView = this.refreshIv;
        if (imageView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.topMargin = topMargin;
            this.refreshIv.setLayoutParams(layoutParams);
        }
    }

    public void setRefreshImageRightMargin(int rightMargin) {
        this.refreshImageRightMargin = rightMargin;
        ImageView imageView = this.refreshIv;
        if (imageView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.rightMargin = rightMargin;
            this.refreshIv.setLayoutParams(layoutParams);
        }
    }

    /**
     * Only the drawable changes; if no image was given through attributes, the button keeps its
     * wrap-content size and zero margins.
     */
    public void setRefreshImageResId(int resId) {
        this.refreshImageResId = resId;
        ImageView imageView = this.refreshIv;
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }
}
