/*
 * A compound view built from an inflated layout. The layout holds a refresh icon, a line image, a
 * top bar with a message text, a navigation text and a divider, and a frame for a view supplied by
 * the caller. startAnim spins the icon. closeAnim stops the spin, hides the top bar and plays a
 * frame animation on the line image, and 300 ms later it puts back the still images and shows the
 * bar again. Taps on the message and navigation texts are passed to two separate listeners of the
 * same interface. The message helpers show or hide the bar from the text and the left icon given.
 */
package com.cytavel.bundlelibrary.business.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hello.rover.R;
import com.cytavel.publicbundle.logger.Logger2;
import com.cytavel.publicbundle.util.DensityUtils;

/**
 * 中心点UI
 */

public class TargetCenterView extends LinearLayout {

    @BindView(R.id.target_refresh_img)
    ImageView refreshImgView;
    @BindView(R.id.view_bottom_img)
    ImageView lineImgView;
    @BindView(R.id.view_top_llt)
    LinearLayout topLltView;
    @BindView(R.id.target_top_info)
    LinearLayout infoLltView;
    @BindView(R.id.target_top_msg)
    TextView msgTxtView;
    @BindView(R.id.target_top_navi)
    TextView naviTxtView;
    @BindView(R.id.target_info_split)
    View splitView;
    @BindView(R.id.fl_top_info)
    FrameLayout flTopInfo;
    private OnNaviClickListener clickListener;
    private OnNaviClickListener messageListener;

    private AnimationDrawable animationDrawable;
    private int count;
    /**
     * A Handler made with no looper binds to the looper of the thread that builds the view, and
     * the delayed restore and close tasks run there.
     */
    private Handler mHandler = new Handler();
    public TargetCenterView(Context context) {
        super(context);
        init(context, null);
    }

    public TargetCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TargetCenterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context,  AttributeSet attrs) {
        // The layout is inflated into this view as root, and binding comes after it so the ids
        // looked up by ButterKnife already exist.
        LayoutInflater.from(context).inflate(R.layout.view_center_targetsite, this);
        ButterKnife.bind(this);
        // Attribute index 0 of the styleable controls the navigation text and defaults to visible;
        // when the view is built in code, attrs is null and the defaults from the layout stay.
        final TypedArray typedArray = attrs == null ? null : getContext()
                                                                    .obtainStyledAttributes(attrs, com.cytavel.hellobikeatlas.R.styleable.TargetCenterView);
        if (typedArray != null) {
            setTargetNaviVisible(typedArray.getBoolean(0, true));
            typedArray.recycle();
        }
    }

    /**
     * Views added here stack inside the frame until removeTopInfoView clears all of them.
     */
    public void initTopInfoView(View view) {
        flTopInfo.addView(view);
    }

    public void removeTopInfoView() {
        flTopInfo.removeAllViews();
    }

    public void setOnNaviClickListener(OnNaviClickListener clickListener){
        this.clickListener = clickListener;
    }


    public void setOnMessageListener(OnNaviClickListener messageListener){
        this.messageListener = messageListener;
    }


    /**
     * 开始动画
     */
    public void startAnim() {
        refreshImgView.setImageResource(R.drawable.shuaxin_loading);
        // The rotation is loaded from a resource and given a linear interpolator so it spins at an
        // even speed; a failure to start it is logged rather than thrown.
        Animation operatingAnim = AnimationUtils
                                          .loadAnimation(getContext(), R.anim.image_rotate);
        if (operatingAnim != null) {
            operatingAnim.setInterpolator(new LinearInterpolator());
        }
        try {
            refreshImgView.startAnimation(operatingAnim);
        } catch (Exception e) {
            Logger2.logError("TargetCenterView", e);
        }
    }

    /**
     * Each call posts its own delayed closeAnim, so two calls 1000 and 3000 ms apart close the
     * animation twice.
     */
    public void startAnimForTime(long delayTime){
        startAnim();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeAnim();
            }
        },delayTime);
    }

    /**
     * 关闭动画
     */
    public void closeAnim() {
        refreshImgView.clearAnimation();
        initCloseAnim();
    }

    /**
     * Hides the top bar, then plays the frame animation on the line image; the earlier
     * AnimationDrawable is stopped before it is replaced, so two runs never overlap.
     */
    private void initCloseAnim() {
        topLltView.setVisibility(GONE);
        lineImgView.setImageResource(R.drawable.anim_target);
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }

        // The cast requires R.drawable.anim_target to be an animation-list drawable; any other
        // type throws ClassCastException here.
        animationDrawable = (AnimationDrawable) lineImgView.getDrawable();
        if(animationDrawable!=null){
            animationDrawable.start();
        }

        // After 300 ms the icon and line get their still images back and the top bar is shown
        // again, which ends the closing sequence.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshImgView.setImageResource(R.drawable.shuaxin_yuanxin);
                lineImgView.setImageResource(R.drawable.shuaxin_line);
                topLltView.setVisibility(VISIBLE);
            }
        }, 300);
    }

    /**
     * 开始旋转动画
     */
    private void startInit() {
        Animation operatingAnim = AnimationUtils
                                          .loadAnimation(getContext(), R.anim.image_rotate_15s);
        operatingAnim.setInterpolator(new LinearInterpolator());
        refreshImgView.startAnimation(operatingAnim);

    }

    @OnClick(R.id.target_top_navi)
    public void onTargetNaviClick() {
        if (clickListener != null) {
            clickListener.onNaviClick();
        }
    }

    @OnClick(R.id.target_top_msg)
    public void onMessageClick() {
        if (messageListener != null) {
            messageListener.onNaviClick();
        }
    }

    public void setTargetInfoVisible(boolean visible) {
        infoLltView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTargetMessage(String text) {
        msgTxtView.setText(text);
    }

    public void setTargetMsgAndLeftDrawable(CharSequence text, int leftDrawable) {
        // The info bar is hidden only when there is neither text nor icon; for example, empty text
        // with a non-zero icon id still shows the bar and the message.
        if (TextUtils.isEmpty(text) && leftDrawable == 0) {
            infoLltView.setVisibility(GONE);
        } else {
            infoLltView.setVisibility(VISIBLE);
            msgTxtView.setVisibility(VISIBLE);
        }

        msgTxtView.setText(text);
        // A value of 0 removes any icon set before; otherwise the icon goes on the left with 5 dp
        // of padding converted to pixels.
        if (leftDrawable == 0) {
            msgTxtView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            Drawable drawable = ContextCompat.getDrawable(msgTxtView.getContext(), leftDrawable);
            msgTxtView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            msgTxtView.setCompoundDrawablePadding(DensityUtils.dp2px(msgTxtView.getContext(), 5.0F));
        }

    }

    /**
     * 判断有没有展示提示文字
     */
    public boolean isShowedMessage() {
        // True when any of the three holds, so hidden info with leftover text or an icon still
        // counts as showing a message.
        return infoLltView.getVisibility() == VISIBLE || !TextUtils.isEmpty(msgTxtView.getText()) || !
                checkMsgTextViewDrawablesIsEmpty();
    }

    private boolean checkMsgTextViewDrawablesIsEmpty() {
        // TextView returns its four compound drawables in the order left, top, right, bottom; the
        // result is false as soon as one of them is set.
        Drawable[] drawables = msgTxtView.getCompoundDrawables();
        if (drawables == null || drawables.length == 0) {
            return true;
        }
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                return false;
            }
        }
        return true;
    }

    public void setTargetMsgVisible(boolean visible) {
        msgTxtView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTargetNaviVisible(boolean visible) {
        naviTxtView.setVisibility(visible ? VISIBLE : GONE);
        // The divider always follows the navigation text, so it is never shown without the text it
        // separates.
        splitView.setVisibility(!visible ? GONE : VISIBLE);
    }

    public void setNearBikeCount(int count) {
        this.count = count;
    }

    /**
     * Clears only the icon's rotation; delayed tasks already posted on mHandler still run.
     */
    public void destroy(){
        refreshImgView.clearAnimation();
    }

    /**
     * Used for both the navigation tap and the message tap, each through its own listener field.
     */
    public interface OnNaviClickListener {
        void onNaviClick();
    }
}
