package com.cytavel.swipecaptcha.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The error line under the slider: an icon, then the error text to its right.
 */
public class SwipeCaptchaErrorView extends LinearLayout {

    private final ImageView errorImage;
    private final TextView errorText;

    public SwipeCaptchaErrorView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        errorImage = new ImageView(context);
        addView(errorImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        errorText = new TextView(context);
        addView(errorText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setErrorImageWidth(int width) {
        LayoutParams params = (LayoutParams) errorImage.getLayoutParams();
        params.width = width;
        errorImage.setLayoutParams(params);
    }

    public void setErrorImageHeight(int height) {
        LayoutParams params = (LayoutParams) errorImage.getLayoutParams();
        params.height = height;
        errorImage.setLayoutParams(params);
    }

    public void setErrorImageResId(int resId) {
        errorImage.setImageResource(resId);
    }

    public void setErrorTextColor(int color) {
        errorText.setTextColor(color);
    }

    /** @param size in dp */
    public void setErrorTextSize(int size) {
        errorText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public void setTextLeftMargin(int margin) {
        LayoutParams params = (LayoutParams) errorText.getLayoutParams();
        params.leftMargin = margin;
        errorText.setLayoutParams(params);
    }

    public void setErrorText(String text) {
        errorText.setText(text);
    }
}
