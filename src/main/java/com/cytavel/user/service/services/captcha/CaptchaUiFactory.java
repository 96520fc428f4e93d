/*
 * Interface that builds the image captcha UI from a Context: a dialog to host it, a view that
 * shows the captcha image, and a view for typed input.
 */
package com.cytavel.user.service.services.captcha;

import android.app.Dialog;
import android.content.Context;

import com.cytavel.user.service.services.captcha.view.CaptchaView;
import com.cytavel.user.service.services.captcha.view.PinInputView;

/**
 * 定制图片验证码的UI
 * 生成图片验证码的Dialog
 * 生成View1，显示图片验证码
 * 生成View2，输入图片验证码
 */
public interface CaptchaUiFactory {
    Dialog createDialog(Context context);

    // 图片展示的view
    CaptchaView createCaptchaView(Context context);

    // 验证码输入的view
    PinInputView createPinInputView(Context context);
}
