package com.cytavel.userbundle.business.captcha;

import com.cytavel.bundlelibrary.business.presenter.common.ActivityView;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;
import com.cytavel.bundlelibrary.business.presenter.common.DialogView;

/**
 * Drives fetching the image captcha and the SMS captcha for one phone number.
 */
public interface CaptchaPresenter {

    /**
     * The host screen must provide context, dialogs, alerts and activity access, as well as
     * finish().
     */
    interface CaptchaView extends ContextView, DialogView, AlertView2, ActivityView {
        void finish();
    }

    /**
     * 获取验证码
     * 包括图形验证码和短信验证码
     *
     * @param areaCode     区号
     * @param phone        手机号
     * @param imageCaptcha 用户输入的图形验证码
     * @param useType      用途
     */
    void requestCaptcha(String areaCode, String phone,
                        String imageCaptcha, int useType, CaptchaCallback captchaCallback);

    /**
     * 刷新图形验证码
     *
     * @param refreshCallback 刷新结果回调
     */
    void refreshImageCaptcha(ImageRefreshCallback refreshCallback);

    /**
     * 关闭图形验证码的窗口
     */
    void dismissImageCaptcha();
}
