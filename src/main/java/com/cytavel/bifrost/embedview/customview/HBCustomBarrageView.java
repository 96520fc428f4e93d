/*
 * A frame view that covers a live player. It holds one vertical column and fills it with rows of
 * colored text labels built from a JSON array. When the player goes full screen, it widens the
 * column's top and left padding. Every constructor runs init, so mChildLayout and mBarragies exist
 * before getCoverChild, notifyScreenChanged or setData is called. setData rebuilds the whole
 * column from scratch on each call.
 */
package com.cytavel.bifrost.embedview.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alipay.mobile.beehive.video.h5.live.MRLivePlayerCover;

import java.util.ArrayList;
import java.util.List;

public class HBCustomBarrageView extends FrameLayout
        implements MRLivePlayerCover {

    /**
     * Vertical column returned as the cover child. Each of its children is a horizontal row
     * holding up to three labels.
     */
    private LinearLayout mChildLayout;

    /**
     * Strings from the latest setData call, in array order. The list is cleared and refilled on
     * every call.
     */
    private List<String> mBarragies;

    public HBCustomBarrageView(Context context) {
        super(context);
        init();
    }

    public HBCustomBarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HBCustomBarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        mChildLayout = new LinearLayout(getContext());
        mChildLayout.setOrientation(LinearLayout.VERTICAL);
        // The starting padding matches the non-full-screen value in notifyScreenChanged: 50 px
        // left and top, 0 right and bottom.
        mChildLayout.setPadding(50, 50, 0, 0);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mChildLayout, layoutParams);
        mBarragies = new ArrayList<>();
    }

    @Override
    public View getCoverChild() {
        return mChildLayout;
    }

    @Override
    public void notifyScreenChanged(boolean isFullScreen) {
        Log.i("CustomBarrageView", "notifyScreen: " + isFullScreen);
        // Only left and top padding change here, to 100 in full screen and back to 50 otherwise.
        // Right and bottom stay 0.
        if (isFullScreen){
            mChildLayout.setPadding(100, 100, 0, 0);
        }else{
            mChildLayout.setPadding(50, 50, 0, 0);
        }

    }

    /**
     * Drops every existing row before adding new ones, so calling twice does not stack labels. A
     * null array leaves the column empty.
     */
    public void setData(JSONArray barrages) {
        mChildLayout.removeAllViews();
        mBarragies.clear();
        Log.i("EmneCustomV","customBarrage post run");
        if(null != barrages) {
            for (int i = 0; i < barrages.size(); i++) {
                mBarragies.add(barrages.getString(i));
            }
        }
        invalidate();

        LinearLayout linearLayout = null;
        int count = 0;
        for(String data : mBarragies) {
            // count % 3 picks both the row and the color. With five items, indexes 0, 1 and 2 fill
            // the first row in red, green and blue, and indexes 3 and 4 start a second row in red
            // and green.
            int mode = count % 3;
            if(mode == 0){
                // A new row starts on mode 0, which the first item always hits. That guarantees
                // linearLayout is non-null by the time a label is added to it below.
                linearLayout = new LinearLayout(getContext());
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setPadding(20,20,20,20);
                mChildLayout.addView(linearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            TextView tv = new TextView(getContext());
            tv.setText(data);
            tv.setTextColor(Color.WHITE);
            tv.setPadding(10,10,10,10);
            tv.setBackgroundColor(mode == 0?Color.RED:mode == 1?Color.GREEN:Color.BLUE);
            LinearLayout.LayoutParams lp =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(20,0,20,0);
            linearLayout.addView(tv,lp);
            count++;
        }
    }

    @Override
    public FrameLayout getCoverParent() {
        return this;
    }


}
