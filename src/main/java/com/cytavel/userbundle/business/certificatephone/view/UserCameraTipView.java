/*
 * Tip panel for taking an ID photo. It inflates a layout holding a large example image, a title, a
 * strip of small example images, a list of text tips and a take-picture button. setType fills
 * these in: type 1 uses the front resources and type 2 the back ones. The button only forwards to
 * TakePictureListener.onTipClose. The setters return this, so callers such as UserCameraTipDialog
 * chain setType and setTakePictureVisibility.
 */
package com.cytavel.userbundle.business.certificatephone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.hello.rover.R;
import com.cytavel.imageloader.ImageLoader;
import com.cytavel.publicbundle.util.DensityUtils;
import com.cytavel.userbundle.business.certificatephone.listener.TakePictureListener;
import com.cytavel.userbundle.business.certificatephone.model.UserCameraContentTipItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 档案采集照片提示框
 */
public class UserCameraTipView extends LinearLayout implements View.OnClickListener{

    private UserCameraImageTipView imageTipView;
    private UserCameraContentTipView contentTipView;
    private TakePictureListener listener;
    private ImageView tipView;
    private TextView titleView,takePictureView;
    private Context context;
    public UserCameraTipView(Context context){
        this(context,null);
    }

    public UserCameraTipView(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }

    public UserCameraTipView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context){
        this.context = context;
        // The layout is inflated with attachToRoot false and added only at the end of init, so all
        // view fields are set before any setter runs.
        View view = LayoutInflater.from(context).inflate(R.layout.user_view_camera_tip,this,false);
        imageTipView = view.findViewById(R.id.image_tip);
        contentTipView = view.findViewById(R.id.content_tip);
        tipView = view.findViewById(R.id.iv_tip);
        titleView = view.findViewById(R.id.tv_title);
        takePictureView = view.findViewById(R.id.tv_take_picture);
        // Sizes the example image from the shorter screen side: height is 57% of it and width is
        // 1.59 times the height. For example, 1080 px gives a height of 615 and a width of 977.
        int size = Math.min(DensityUtils.getScreenWidth(context), DensityUtils.getScreenHeight(context));
        float tipImageHeight = (int) ((float) size * 0.57);
        float tipImageWidth = 1.59f * tipImageHeight;
        // The cast requires iv_tip's parent in the layout to be a ConstraintLayout; any other
        // parent type throws a ClassCastException.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tipView.getLayoutParams();
        params.height = (int) tipImageHeight;
        params.width = (int) tipImageWidth;
        tipView.setLayoutParams(params);
        addView(view);

        takePictureView.setOnClickListener(this);
    }


    /**
     * Both photo types get the same three text tips, each with the same round drawable as its
     * icon.
     */
    private void initContentTip(){
        if (context == null || contentTipView == null){
            return;
        }
        List<UserCameraContentTipItem> itemList = new ArrayList<>();
        itemList.add(new UserCameraContentTipItem(R.drawable.shape_bg_user_camera_round,context.getString(R.string.user_camera_tip_1)));
        itemList.add(new UserCameraContentTipItem(R.drawable.shape_bg_user_camera_round,context.getString(R.string.user_camera_tip_2)));
        itemList.add(new UserCameraContentTipItem(R.drawable.shape_bg_user_camera_round,context.getString(R.string.user_camera_tip_3)));
        contentTipView.setItem(itemList);
    }


    private void initFrontImageTip(){
        if (context == null || imageTipView == null){
            return;
        }
        // Passes an array resource, and UserCameraImageTipView loads one image for each string in
        // it.
        imageTipView.setItem(R.array.user_camera_front);
    }

    private void initBackImageTip(){
        if (context == null || imageTipView == null){
            return;
        }
        imageTipView.setItem(R.array.user_camera_back);
    }

    public UserCameraTipView setListener(TakePictureListener listener) {
        this.listener = listener;
        return this;
    }


    public UserCameraTipView setTakePictureVisibility(int visibility){
        if (takePictureView != null){
            takePictureView.setVisibility(visibility);
        }
        return this;
    }

    /**
     * Returns without effect if the views or the context are missing, and a type other than 1 or 2
     * also changes nothing. A valid type may be applied again, because both child tip views clear
     * themselves before adding items.
     */
    public UserCameraTipView setType(int type){
        if (tipView == null || titleView == null || context == null){
            return this;
        }
        switch (type){
            case 1:
            // Loads this type's fixed remote example image into the large image view.
            ImageLoader.Companion.loadUrlInto("https://static.example/informationCollection_frontPhoto.webp", tipView);
                titleView.setText(context.getString(R.string.user_camera_front_title));
                initContentTip();
                initFrontImageTip();
                break;
            case 2:
                ImageLoader.Companion.loadUrlInto("https://static.example/informationCollection_backPhoto.webp",tipView);
                titleView.setText(context.getString(R.string.user_camera_back_title));
                initContentTip();
                initBackImageTip();
                break;
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps on the button do nothing.
        if (listener == null){
            return;
        }
        if (v.getId() == R.id.tv_take_picture){
            listener.onTipClose();
        }
    }
}
