/*
 * A loading overlay inflated from a layout into itself that shows a message text. Its hit behavior
 * decides touches: dispatchTouchEvent never forwards them to children, returning true in OPAQUE
 * mode to swallow every touch and false in TRANSLUCENT mode so the touch is not consumed here.
 */
package com.mpaas.mriver.integration.view.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mpaas.mriver.integration.MriverResourceIds;

public class H5LoadingView extends RelativeLayout {

    private TextView textView;

    /**
     * Defaults to OPAQUE, so a new view blocks touches until setModal(false) is called.
     */
    private HitBehavior hitBehavior = HitBehavior.OPAQUE;

    enum HitBehavior {
        OPAQUE,
        TRANSLUCENT
    }

    public H5LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public H5LoadingView(Context context) {
        this(context, null);
    }

    public H5LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(MriverResourceIds.layout.mriver_loading_view, this);
        textView = findViewById(MriverResourceIds.id.h5_loading_message);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setModal(boolean modal) {
        this.hitBehavior = modal ? HitBehavior.OPAQUE : HitBehavior.TRANSLUCENT;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning without calling super means child views never receive touch events in either
        // mode.
        return hitBehavior == HitBehavior.OPAQUE;
    }

}
