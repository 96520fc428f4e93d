// Stand-in for com.alipay.mobile.antui.basic.AUTitleBar of the AntUI widget library, which no registry serves.
package com.alipay.mobile.antui.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** AntUI's title bar: a title and a right-hand text button (hidden until it is given text). */
public class AUTitleBar extends LinearLayout {
    private final TextView mTitle;
    private final Button mRightButton;

    public AUTitleBar(Context context) {
        this(context, null);
    }

    public AUTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mTitle = new TextView(context);
        addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mRightButton = new Button(context);
        mRightButton.setVisibility(View.GONE);
        addView(mRightButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitleText(CharSequence text) {
        mTitle.setText(text);
    }

    public void setRightButtonText(CharSequence text) {
        mRightButton.setText(text);
        mRightButton.setVisibility(View.VISIBLE);
    }

    public Button getRightButton() {
        return mRightButton;
    }
}
