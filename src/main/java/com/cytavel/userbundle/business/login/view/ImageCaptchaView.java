/*
 * Shows a captcha image above a single VerificationCodeEditText and reports close taps, refresh
 * taps on the image and completed codes to an OnCaptchaImageListener. The image string is decoded
 * as a Base64 PNG data URI, as in the four-box variant. Focus and the soft keyboard are driven
 * through KeyboardUtil by active and inActive. With no listener set, every report is dropped.
 */
package com.cytavel.userbundle.business.login.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.hello.rover.R;
import com.hello.rover.R2;
import com.cytavel.ui.util.KeyboardUtil;

/**
 * 图片验证码
 */
public class ImageCaptchaView extends LinearLayout implements VerificationAction.OnVerificationCodeChangedListener {

    /**
     * Receives the user actions this view relays; onInputFinish gets the whole code once the edit
     * text reports it complete.
     */
    public interface OnCaptchaImageListener {
        void onCaptchaClose();

        void onInputFinish(String string);

        void onCaptchaRefresh();
    }

    @BindView(R2.id.verification_code_edit_text)
    VerificationCodeEditText captchaInputGroup;
    @BindView(R2.id.captcha_img)
    ImageView captchaImgView;

    private OnCaptchaImageListener imageListener;

    public ImageCaptchaView(Context context) {
        this(context, null);
    }

    public ImageCaptchaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageCaptchaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflation comes before binding so the ids exist, and the code listener can only be attached
     * once captchaInputGroup has been bound.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.user_view_captcha, this);
        ButterKnife.bind(this);
        captchaInputGroup.setOnVerificationCodeChangedListener(this);
    }

    public void setOnCaptchaImageListener(OnCaptchaImageListener listener) {
        this.imageListener = listener;
    }

    public void onCaptchaImage(String image) {
        if (TextUtils.isEmpty(image)) {
            return;
        }
        try {
            // Removes the PNG data-URI prefix before decoding; bad Base64 throws inside the try
            // and is only printed, leaving the previous image shown.
            image = image.replace("data:image/png;base64,", "");
            byte[] bytes = Base64.decode(image, Base64.DEFAULT);
            Glide.with(getContext()).load(bytes).into(captchaImgView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onCaptchaClear() {
        captchaInputGroup.setText("");
    }

    public void active() {
        KeyboardUtil.showSoftInput(captchaInputGroup, true);
    }

    public void inActive() {
        KeyboardUtil.hideSoftInput(captchaInputGroup);
    }

    @OnClick(R2.id.captcha_close)
    public void onCaptchaClose() {
        if (imageListener != null) {
            imageListener.onCaptchaClose();
        }
    }

    @OnClick(R2.id.captcha_img)
    public void onCaptchaRefresh() {
        if (imageListener != null) {
            imageListener.onCaptchaRefresh();
        }
    }

    /**
     * Per-character changes are ignored; only a completed code is reported.
     */
    @Override
    public void onVerCodeChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onInputCompleted(CharSequence charSequence) {
        if (imageListener != null) {
            imageListener.onInputFinish(charSequence.toString());
        }
    }
}
