package com.cytavel.user.service.services.pay;

import android.content.Context;

import com.cytavel.user.service.services.pay.constants.TaskCallback;

import java.util.Map;

/**
 * Lifecycle: initPay before paying, releasePay when done; listeners registered with
 * registerPayListener should be unregistered to avoid leaks.
 */
public interface PayService {

    /**
     * 初始化支付服务
     * @param context
     */
    void initPay(Context context);

    /**
     * 免密绑卡
     * @param context
     * @param params
     */
    void startPay(Context context, Map<String, Object> params);

    /**
     * 判断免密绑卡状态，如果已绑卡，跳转支付结果；没绑卡，提示绑卡；
     * @param context 上下文
     * @param needOpenBindCardOption 是否需要开通绑卡
     * @return 是否已经绑卡
     */
    boolean checkPayState(Context context, boolean needOpenBindCardOption);

    /**
     * Same decision as checkPayState, but reports the outcome through statusListener instead of a
     * return value.
     */
    void payWithCallback(Context context, boolean needOpenBindCardOption, StatusListener statusListener);

    /**
     * 启动“存续期”签约项目的支付
     * @param context 上下文
     * @param params 支付所需的数据
     */
    void startSecondaryPay(Context context, Map<String, Object> params);

    /**
     * 注册支付回调
     * @param payListener 支付回调
     */
    void registerPayListener(TaskCallback payListener);

    /**
     * 注销支付回调
     * @param payListener 支付回调
     */
    void unregisterPayListener(TaskCallback payListener);

    /**
     * 释放支付资源
     * @param context 上下文
     */
    void releasePay(Context context);

    /**
     * 是否支持免密绑卡支付
     * @param context 上下文
     * @return boolean
     */
    boolean isPaySupported(Context context);
}
