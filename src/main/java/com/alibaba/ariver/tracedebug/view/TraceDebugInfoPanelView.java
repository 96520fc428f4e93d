/*
 * A small draggable status pill, made of a square colored indicator and a text label, that adds
 * itself to the activity's root view as soon as it is constructed. initView builds the children
 * and places the pill at the end edge below the height from
 * DisplayUtils.getTitleAndStatusBarHeight. It also records that height as the upper drag limit.
 * onInterceptTouchEvent tracks the pointer offset from touch-down, and updatePosition turns it
 * into clamped right and top margins so the pill follows a drag. A release after more than 3 px of
 * movement is consumed. The three setState methods switch the indicator color and the label text.
 */
package com.alibaba.ariver.tracedebug.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.ariver.kernel.common.utils.DimensionUtil;
import com.alibaba.ariver.kernel.common.utils.DisplayUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class TraceDebugInfoPanelView extends LinearLayout {

    /**
     * Root view of the hosting activity; the panel is added to it, and its width and height bound
     * the drag.
     */
    private ViewGroup container;
    /**
     * Pointer offset from the touch-down point, measured in this view's coordinates and reset on
     * each ACTION_DOWN.
     */
    private float dragDeltaX;
    private float dragDeltaY;
    private float touchDownX;
    private float touchDownY;
    /**
     * Smallest allowed top margin, equal to the height from getTitleAndStatusBarHeight.
     */
    private int topBound;

    private ImageView indicatorView;
    private TextView statusText;

    public TraceDebugInfoPanelView(Context context) {
        super(context);
        initView();
    }

    public TraceDebugInfoPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TraceDebugInfoPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        Context context = getContext();
        // The context must be an Activity, because its root view becomes the container.
        Activity activity = (Activity)context;
        container = (ViewGroup) activity.findViewById(android.R.id.content).getRootView();
        indicatorView = new ImageView(context);
        indicatorView.setBackgroundColor(Color.GREEN);
        LinearLayout.LayoutParams indicatorViewLP = new LayoutParams(
                (int) (4 * DimensionUtil.getDensity(context)),
                (int) (4 * DimensionUtil.getDensity(context)));
        indicatorViewLP.gravity = Gravity.CENTER_VERTICAL;
        indicatorViewLP.setMargins(25, 0, 25, 0);
        indicatorView.setLayoutParams(indicatorViewLP);

        statusText = new TextView(context);
        statusText.setMinWidth((int)(DimensionUtil.getDensity(context) * 100));
        statusText.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams statusTextLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        statusTextLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        statusTextLayoutParams.setMargins(0, 0, 25, 0);
        statusText.setLayoutParams(statusTextLayoutParams);
        statusText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        // This height sets both the initial top offset and topBound.
        int statusbarHeight = DisplayUtils.getTitleAndStatusBarHeight(activity);

        LinearLayout.LayoutParams infoPanelLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        infoPanelLayoutParams.gravity = Gravity.CENTER_VERTICAL;


        // FrameLayout params hold the panel in the root container; gravity END with rightMargin 20
        // pins it to the end edge, and updatePosition later edits these same margins.
        FrameLayout.LayoutParams adjustedLayoutParams= new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        adjustedLayoutParams.gravity = Gravity.END;
        adjustedLayoutParams.rightMargin = 20;
        adjustedLayoutParams.topMargin = statusbarHeight + 20;

        addView(indicatorView);
        addView(statusText);

        this.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable bg = new GradientDrawable();
        // Rounded background with 18 px corners.
        bg.setColor(Color.parseColor("#CC606066"));
        bg.setCornerRadius(18);
        this.setBackgroundDrawable(bg);

        this.topBound = statusbarHeight;

        // The panel is added here, so each construction puts it on screen immediately.
        container.addView(this, adjustedLayoutParams);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only DOWN, MOVE and UP are handled; other actions go straight to super.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts with zero deltas so that a stale drag cannot be mistaken
                // for the new one.
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                dragDeltaX = 0;
                dragDeltaY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                dragDeltaX = ev.getX() - touchDownX;
                dragDeltaY = ev.getY() - touchDownY;
                // Each MOVE passes the offset measured from the touch-down point to
                // updatePosition.
                updatePosition();
                break;
            case MotionEvent.ACTION_UP:
                // Movement over 3 px on either axis counts as a drag. For example, deltas (2, -5)
                // qualify because |-5| > 3, and returning true claims the release from child
                // views.
                if (Math.abs(dragDeltaX) > 3 || Math.abs(dragDeltaY) > 3) {
                    // the drag end will intercept all up events.
                    updatePosition();
                    touchDownX = 0;
                    touchDownY = 0;
                    return true;
                }
                // Releases under the threshold are not consumed here.
                touchDownX = 0;
                touchDownY = 0;
                break;
        }
        return super.onTouchEvent(ev);
    }


    private void updatePosition() {
        try {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)this.getLayoutParams();
            // drag to right
            lp.rightMargin = (int)(lp.rightMargin - dragDeltaX);
            lp.topMargin = (int)(lp.topMargin + dragDeltaY);

            int containerWidth = container.getWidth();
            // Clamps horizontally to [0, containerWidth - width]; for example, a 300 px panel in a
            // 1080 px container caps the right margin at 780.
            if (lp.rightMargin <= 0) {
                lp.rightMargin = 0;
            } else {
                if (lp.rightMargin + this.getWidth() > containerWidth) {
                    lp.rightMargin = containerWidth - this.getWidth();
                }
            }
            // Keeps the panel between topBound and the container's bottom edge.
            if (lp.topMargin < topBound) {
                lp.topMargin = topBound;
            } else {
                if (lp.topMargin + this.getHeight() > container.getHeight()) {
                    lp.topMargin = container.getHeight() - this.getHeight();
                }
            }

            container.updateViewLayout(this, lp);
        } catch (Throwable e) {
            RVLogger.e(TraceDebugInfoPanelView.class.getSimpleName(), "updateViewPosition...e=" + e);
        }
    }

    /**
     * A resource id of 0 is ignored and leaves both the indicator and the text unchanged; gray
     * marks connecting.
     */
    public void setStateConnecting(int stateResId) {
        if (stateResId == 0) {
            return;
        }
        indicatorView.setBackgroundColor(Color.GRAY);
        statusText.setText(stateResId);
    }

    public void setStateConnected(int stateResId) {
        if (stateResId == 0) {
            return;
        }
        // Green marks connected; id 0 is ignored as above.
        indicatorView.setBackgroundColor(Color.GREEN);
        statusText.setText(stateResId);
    }

    public void setStateConnectFailed(int stateResId) {
        if (stateResId == 0) {
            return;
        }
        // Red marks a failed connection; id 0 is ignored as above.
        indicatorView.setBackgroundColor(Color.RED);
        statusText.setText(stateResId);
    }
}
