/*
 * Shows a captcha image above a four-box code entry and relays user actions to a CaptchaListener.
 * A captcha that arrives as a Base64 PNG string is decoded and handed to Glide. A tap on the image
 * asks for a new captcha and a tap on the close control asks to dismiss. When the box group
 * reports four characters, the code is passed on. Every relay is dropped while no listener is set,
 * so setOnCaptchaImageListener must be called first for any action to be reported.
 */
package com.cytavel.userbundle.business.login.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.hello.rover.R;
import com.hello.rover.R2;
import com.cytavel.user.service.services.captcha.view.CaptchaView;
import com.cytavel.user.service.services.captcha.view.PinInputView;

public class ImageCaptchaLoginView extends LinearLayout implements CaptchaView,
        PinInputView.InputFinishedListener {
    @BindView(R2.id.captcha_input_edittext_group)
    InputEditTextGroup captchaInputEditTextGroup;
    @BindView(R2.id.captcha_img)
    ImageView captchaImgView;

    private CaptchaListener imageListener;

    public ImageCaptchaLoginView(Context context) {
        this(context, null);
    }

    public ImageCaptchaLoginView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageCaptchaLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The layout is inflated into this view before binding, because binding looks up the image and
     * the box group among the inflated children; the finish listener is attached only after
     * binding has filled captchaInputEditTextGroup.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.user_view_captcha_login, this);
        ButterKnife.bind(this);
        captchaInputEditTextGroup.setOnInputFinishedListener(this);
    }

    @Override
    public void setOnCaptchaImageListener(CaptchaListener listener) {
        this.imageListener = listener;
    }

    @Override
    public void onCaptchaImage(String image) {
        // Null or empty input leaves the current image in place.
        if (TextUtils.isEmpty(image)) {
            return;
        }
        try {
            // Strips the PNG data-URI prefix so only the Base64 payload remains, and a bare Base64
            // string passes through unchanged; malformed Base64 makes decode throw, which is
            // caught and printed, leaving the old image shown.
            image = image.replace("data:image/png;base64,", "");
            byte[] bytes = Base64.decode(image, Base64.DEFAULT);
            Glide.with(getContext()).load(bytes).into(captchaImgView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCaptchaClear() {
        captchaInputEditTextGroup.clearInputString();
    }

    @Override
    public void active() {
        captchaInputEditTextGroup.active();
    }

    @Override
    public void inactive() {
        captchaInputEditTextGroup.inactive();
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

    @Override
    public void onInputFinished(String string) {
        if (imageListener != null) {
            imageListener.onInputFinish(string);
        }
    }

    @Override
    public View getView() {
        return this;
    }
}
