/*
 * Covers the whole player area with an ImageView that shows a placeholder image before playback.
 * setPlaceHolderDrawable stores the image id and default drawable, and viewInflated applies them
 * together with any touch listener saved earlier, so both setters work whether they run before or
 * after inflation. A tap on the image forwards to the operation listener's onPlay, when one is
 * set.
 */
package com.alipay.mobile.beehive.video.plugin.plugins.extend;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;
import com.alipay.mobile.beehive.video.utils.BeeImageLoader;
import com.alipay.mobile.beevideo.R;

public class PlaceHolderPlugin extends BaseUIPlugin {

    private ImageView ivPlaceHolder;

    private String mPlaceHolderId;

    private Drawable mPlaceDrawable;

    private OnTouchListener mTouchListener;

    private BeeImageLoader mBeeImageLoader = new BeeImageLoader("beehive");

    public PlaceHolderPlugin(Context context) {
        super(context);
    }

    public PlaceHolderPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlaceHolderPlugin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static PlaceHolderPlugin createPlugin(Context context, UIConfig uiConfig, VideoConfig videoConfig, FrameLayout parentView){
        PlaceHolderPlugin placeHolderPlugin = new PlaceHolderPlugin(context);
        placeHolderPlugin.setPlaceHolderDrawable(uiConfig.placeHolderId, uiConfig.placeHolderDefaultDrawable, videoConfig.businessId);
        parentView.addView(placeHolderPlugin, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added to fill the parent and shown straight away, rather than starting hidden like the
        // other overlays.
        placeHolderPlugin.showControl(false, false);
        return placeHolderPlugin;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_place_holder;
    }

    @Override
    protected void viewInflated(Context context, View view) {
        ivPlaceHolder = (ImageView) findViewById(R.id.iv_place_holder);
        ivPlaceHolder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOperListener != null) {
                    mOperListener.onPlay();
                }
            }
        });
        if (mTouchListener != null) {
            ivPlaceHolder.setOnTouchListener(mTouchListener);
        }
        // The default drawable is set first so the image is not blank. The loader then receives
        // the placeholder id along with that same drawable.
        if (mPlaceDrawable != null) {
            ivPlaceHolder.setImageDrawable(mPlaceDrawable);
        }
        mBeeImageLoader.loadFrameFromLocalId(ivPlaceHolder, mPlaceHolderId, mPlaceDrawable);
    }

    public void setPlaceHolderDrawable(String placeHolderId, Drawable placeHolderDrawable, String bizId) {
        mPlaceHolderId = placeHolderId;
        mPlaceDrawable = placeHolderDrawable;
    }

    @Override
    public void setOnTouchListener(OnTouchListener touchListener) {
        mTouchListener = touchListener;
        if (ivPlaceHolder != null) {
            ivPlaceHolder.setOnTouchListener(touchListener);
        }
    }
}
