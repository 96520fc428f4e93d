package com.cytavel.user.service.services.account.check;

import android.app.Activity;
import android.content.Context;

import com.cytavel.user.service.services.account.check.callback.CheckPhoneCallback;
import com.cytavel.user.service.services.account.check.callback.IdCardCheckCallback;
import com.cytavel.user.service.services.account.check.callback.IdCardVerifyCallback;
import com.cytavel.user.service.services.account.check.callback.SimCheckCallback;

/**
 * <p>Title: CheckService</p>
 * <p>
 * 校验用户是否冻结
 */
public interface CheckService {
    /**
     * 启动身份验证
     * 有问题就直接提示了、不需要业务方再处理
     *
     * @param activity 上下文
     * @param phone    手机号
     */
    void startCheckPhone(Activity activity, String phone, CheckPhoneCallback callback);

    /**
     * 启动身份验证
     *
     * @param context    上下文
     * @param simContent SIM卡信息字符串
     * @param callback 手机号验证回调
     */
    void checkPhoneBySimCard(Context context, String simContent, SimCheckCallback callback);

    /**
     * 启动身份验证
     *
     * @param context    上下文
     * @param json       信息 参见IdCardCheckCallback
     * @param callback 启动身份验证回调
     */
    void startCheckIdCard(Context context, String json, IdCardCheckCallback callback);


    /**
     * 启动身份验证
     *
     * @param context 上下文
     * @param sign 参见IdCardVerifyCallback
     * @param callback 身份验证回调
     */
    void startCheckIdCard(Context context, String sign, IdCardVerifyCallback callback);

}
