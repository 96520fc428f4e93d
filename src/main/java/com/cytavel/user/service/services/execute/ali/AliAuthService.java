package com.cytavel.user.service.services.execute.ali;

import android.content.Context;

import com.cytavel.user.service.services.execute.ali.callback.AliAuthResultListener;
import com.cytavel.user.service.services.execute.ali.callback.AuthInfoListener;
import com.cytavel.user.service.services.execute.ali.callback.ZmxyResultListener;

/**
 * 阿里相关授权逻辑
 */
public interface AliAuthService {

    /**
     * 阿里授权
     * 获取授权字段, 验证token
     * @param context           上下文
     * @param authInfoListener  获取授权信息回调
     */
    void requestAuthInfo(Context context, AuthInfoListener authInfoListener);

    /**
     * 调用阿里授权页
     * @param authInfo          授权信息
     * @param authResultListener    阿里授权结果回调
     */
    void startAliAuth(String authInfo, AliAuthResultListener authResultListener);

    /**
     * 芝麻授权相关
     * @param context               上下文
     * @param aliAuthResult         阿里的授权返回
     * @param zmxyResultListener    芝麻返回回调
     */
    void requestZmxyAuth(Context context, String aliAuthResult, ZmxyResultListener zmxyResultListener);
}
