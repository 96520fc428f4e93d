/*
 * Contract for the view that shows the captcha image: it takes captcha info to display, switches
 * between active and inactive styling, and reports events to a registered CaptchaListener.
 */
package com.cytavel.user.service.services.captcha.view;

/**
 * 负责Captcha的UI展示
 */
public interface CaptchaView extends ViewProvider {
    /**
     * 显示图片验证码
     * @param resultInfo 图形验证码的信息
     */
    void onCaptchaImage(String resultInfo);

    /**
     * 激活输入样式
     */
    void active();

    /**
     * 到达终点，恢复状态
     */
    void inactive();

    /**
     * 到达终点并清理样式
     */
    void onCaptchaClear();

    /**
     * 设置CaptchaListener
     */
    void setOnCaptchaImageListener(CaptchaListener onCaptchaImageListener);

    /**
     * 图片验证码的监听
     */
    interface CaptchaListener{
        /**
         * Gets the captcha text the user entered.
         */
        void onInputFinish(String imageCaptcha);
        void onCaptchaClose();
        void onCaptchaRefresh();
    }
}
