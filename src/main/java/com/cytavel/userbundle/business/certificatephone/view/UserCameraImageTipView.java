/*
 * Horizontal strip of example images whose addresses come from a string-array resource. Each
 * string becomes one inflated item, and its image is loaded with ImageLoader.
 */
package com.cytavel.userbundle.business.certificatephone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hello.rover.R;
import com.cytavel.imageloader.ImageLoader;

public class UserCameraImageTipView extends LinearLayout {

    private Context context;

    public UserCameraImageTipView(Context context){
        this(context,null);
    }

    public UserCameraImageTipView(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }

    public UserCameraImageTipView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * imageResId must name a string array, with each string used as an image address. Calling
     * again removes all earlier images first.
     */
    public void setItem(int imageResId){
        if (context == null){
            return;
        }
        removeAllViews();
        try {
            String[] resArray = context.getResources().getStringArray(imageResId);
            for (String res : resArray){
                View itemView = LayoutInflater.from(context).inflate(R.layout.user_item_camera_image_tip,this,false);
                addView(itemView);
                ImageView ivTip = itemView.findViewById(R.id.iv_tip);
                ImageLoader.Companion.loadUrlInto(res,ivTip);
            }
        }catch (Exception e){}
    }
}
