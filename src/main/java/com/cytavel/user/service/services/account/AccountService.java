package com.cytavel.user.service.services.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cytavel.user.service.services.account.mineInfo.MineInfoService;
import com.cytavel.user.service.services.account.userinfo.UserInfoRemoteService;
import com.cytavel.user.service.services.account.userinfo.callback.AuthRequestCallback;
import com.cytavel.user.service.services.account.userinfo.callback.FzOpenCallback;
import com.cytavel.user.service.services.account.userinfo.callback.SecurityPswStatusCallback;
import com.cytavel.user.service.services.account.userinfo.callback.UserAuthCallback;

/**
 * <p>Title: AccountService</p>
 * <p>Description: 账户业务实现的接口</p>
 *
 */
public interface AccountService {

    /**
     * 获取用户实名认证等信息
     *
     * @param activity 上下文
     * @param type     0 什么都不传 (单车)    1 从电单车入口进的传递这个 推送   (电单车)
     * @param callback 用户实名认证信息回调
     */
    void getUserAuthInfo(Activity activity, int type, UserAuthCallback callback);

    /**
     * 获取用户实名认证等信息
     *
     * @param activity 上下文
     * @param type     0 什么都不传 (单车)    1 从电单车入口进的传递这个 推送   (电单车)
     */
    void getUserAuthInfo(Activity activity, String ignoreAuthScene, int type, UserAuthCallback callback);

    /**
     * 实名，芝麻信用，学生身份认证，交押金
     *
     * @param callback 回调
     */
    void requestAuth(AuthRequestCallback callback);

    /**
     * 取消认证
     */
    void cancelUserAuth(int type);

    /**
     * 返回账户信息查询
     *
     * @return 账户信息查询服务
     */
    UserInfoRemoteService getUserInfoRemoteService();

    /**
     * 返回我的页查询服务
     *
     * @return 我的页信息查询服务
     */
    MineInfoService getMineInfo();


    /**
     * 是否登录
     *
     * @return true 表示已经登录，false 表示未登录
     */
    boolean isLogin();


    /**
     * 是否已经有阿里巴巴授权
     *
     * @return true 表示已经授权，false 表示未授权
     */
    boolean hasAliBcAuth();

    /*============                    分  割          ======================*/

    /**
     * [检查是否设置安全密码]
     */
    void checkSecurityPswStatus(SecurityPswStatusCallback callback);

    /**
     * [打开飞猪链接]
     */
    void openFzUrl(Activity activity, String reqForm, WebView webView, WebViewClient webViewClient, WebChromeClient webChromeClient, FzOpenCallback callback);

    /**
     * [设置安全密码引导弹框]
     */
    Dialog getSetSecurityPSWGuideDialog(Context context);
}
