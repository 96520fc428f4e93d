/*
 * Stacks one AdvertGroupView per advert group vertically, each full width with a 6dp bottom gap.
 * Tile clicks are forwarded to an AdvertWidgetListener, except clicks on the padding item, which
 * are dropped.
 */
package com.cytavel.advertbundle.business.bikebottombanner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cytavel.advertbundle.business.bikebottombanner.model.entity.AdvertGroup;
import com.cytavel.advertbundle.business.bikebottombanner.model.entity.AdvertItem;
import com.cytavel.publicbundle.util.DensityUtils;

import java.util.List;

/**
 *
 * <p>
 * 详细描述： 底部广告 View
 *
 */
public class BottomAdvertWidget extends LinearLayout {

    public BottomAdvertWidget(Context context) {
        this(context,null);
    }

    public BottomAdvertWidget(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BottomAdvertWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    public void setData(List<AdvertGroup> data) {
        // Uses business type 1, matching the presenter's default.
        setData(data,1);
    }

    public void setData(List<AdvertGroup> data,int businessType) {
        // Views are appended to any existing children; nothing is removed first.
        for(AdvertGroup group : data){
            AdvertGroupView groupView = new AdvertGroupView(getContext());
            groupView.setBusinessType(businessType);
            groupView.setAdvertGroupData(group);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = DensityUtils.dip2px(getContext(),6);
            groupView.setLayoutParams(layoutParams);
            groupView.setAdvertListener(new AdvertGroupView.AdvertListener() {
                @Override
                public void onAdvertClick(AdvertItem advertItem) {
                    // Identity check against the shared EMPTY padding item that AdvertGroupView
                    // adds to odd two-column groups, so filler tiles do nothing.
                    if(advertItem == AdvertItem.Companion.getEMPTY()) {
                        return;
                    }
                    // The listener is read at click time, so it may be registered after setData.
                    if(listener != null) {
                        listener.onAdvertItemClick(advertItem);
                    }
                }
            });
            addView(groupView);
        }
    }

    private AdvertWidgetListener listener;

    public void setAdvertWidgetListener(AdvertWidgetListener l) {
        this.listener = l;
    }

    public interface AdvertWidgetListener {
        void onAdvertItemClick(AdvertItem advertItem);
    }
}
