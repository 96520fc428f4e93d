/*
 * Base for API commands that need a login. Once the parent has found a stored user, onUserInfo
 * asks the subclass to send its request through requestApi and then sorts the network reply. Good
 * replies go to onApiResponse and expired tokens to onNotLoggedIn. Other server errors go to
 * handleCustomError and then notifyFailed, and transport failures also start a network test.
 * Failures reach callback2 on the main thread and are dropped once it is destroyed.
 */
package com.cytavel.bundlelibrary.business.command.impl;

import android.content.Context;
import android.text.TextUtils;

import com.talrelia.cknetworking.api.BaseApiResponse;
import com.talrelia.cknetworking.socketmanager.NetCallback;
import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.command.callback.BusinessCallback;
import com.cytavel.bundlelibrary.business.command.model.entity.UserInfo;
import com.cytavel.corebundle.util.ResponseUtil;
import com.cytavel.corebundle.net.command.inter.NetTestCommand;
import com.cytavel.corebundle.net.command.impl.TestNetCommand;
import com.cytavel.publicbundle.logger.Logger2;

import java.util.Date;

/**
 * Api请求命令基础业务类（自动登录）
 *
 * @see AbstractMustLoginCommandImpl
 */
public abstract class AbstractMustLoginApiCommandImpl<Response extends BaseApiResponse> extends AbstractMustLoginCommandImpl implements BusinessCallback {

    private static final String TAG = "AbstractMustLoginApiCom";
    private BusinessCallback.FullCallback callback2;
    /**
     * Constructors without this flag leave it true; it is passed to ResponseUtil.isSuccess when
     * judging replies.
     */
    protected boolean allowEmpty = true;

    private String apiPath;
    private String apiTag;
    private long startTime;
    /**
     * This is handed to the network test started on failures and stays null unless setListener was
     * called.
     */
    private NetTestCommand.TestNetCallback listener;

    /**
     * Constructors without a callback leave callback2 null, so failures and cancellation reach no
     * one and the parent gets no login error listener.
     */
    public AbstractMustLoginApiCommandImpl(Context context) {
        super(context);
    }

    public AbstractMustLoginApiCommandImpl(Context context, boolean allowEmpty) {
        super(context);
        this.allowEmpty = allowEmpty;
    }

    public AbstractMustLoginApiCommandImpl(Context context, BusinessCallback.FullCallback callback) {
        super(context, callback);
        this.callback2 = callback;
    }

    public AbstractMustLoginApiCommandImpl(Context context, boolean allowEmpty, BusinessCallback.FullCallback callback) {
        super(context, callback);
        this.callback2 = callback;
        this.allowEmpty = allowEmpty;
    }

    protected void notifyFailed(final int errCode, final String msg) {
        // The callback is checked before posting and again inside the runnable, because it may be
        // destroyed between the two.
        if (callback2 == null || callback2.isDestroy()) {
            return;
        }
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (callback2 != null && !callback2.isDestroy()) {
                    callback2.onFailed(errCode, msg);
                }
            }
        });

    }

    @Override
    public void onUserInfo(final UserInfo userInfo) {
        try {
            requestApi(userInfo, new NetCallback<Response>() {

                // handleResponse is a plain method, reached only through onSuccess, which casts
                // the untyped reply to Response.
                public void handleResponse(Response response) {
                    if (ResponseUtil.isSuccess(response, allowEmpty)) {
                        try {
                            // Exceptions thrown by the subclass while handling a good reply are
                            // logged and become failure -999999 instead of reaching the network
                            // layer.
                            onApiResponse(response);
                        } catch (Exception e) {
                            Logger2.logException(AbstractMustLoginApiCommandImpl.this.getClass().getName(), "must login api command callback error!", e);
                            notifyFailed(-999999, "");
                        }
                    } else if (ResponseUtil.isTokenExpired(response)) {
                        // An expired token takes the not-logged-in path, but the call is made
                        // directly here rather than posted to the main thread as in run.
                        onNotLoggedIn();
                    } else {
                        // A non-null error reply passes on its own code and message unless
                        // handleCustomError returns true; a null reply uses -10002 with an empty
                        // message.
                        if (response != null) {
                            if (!handleCustomError(response)) {
                                notifyFailed(response.getCode(), response.getMsg());
                            }
                        } else {
                            if (!handleCustomError(null)) {
                                notifyFailed(-10002, "");
                            }
                        }
                    }
                }

                @Override
                public void onSuccess(Object response) {
                    handleResponse((Response) response);
                }

                @Override
                public void onFail(int errCode, String msg) {
                    // The callback gets -10001 with a localized network error message, while the
                    // real code and message are only logged; a network test then starts.
                    notifyFailed(-10001, getString(R.string.network_error));
                    Logger2.logError(AbstractMustLoginApiCommandImpl.this.getClass().getName(), "errCode: " + errCode + " msg: " + msg);
                    reportFailure();
                }

                @Override
                public void onCancel() {
                    // Cancellation is forwarded directly rather than posted, and only to a
                    // callback that is not destroyed.
                    if (callback2 != null && !callback2.isDestroy()) {
                        callback2.onCanceled();
                    }
                }
            });
        } catch (Exception e) {
            // Errors thrown while building or submitting the request are logged, start a network
            // test and are reported as -999999.
            Logger2.logException(getClass().getName(), "must login api command call api error!", e);
            reportFailure();
            notifyFailed(-999999, "");
        }

    }

    private void reportFailure() {
        // A new TestNetCommand is created and executed for each failure.
        new TestNetCommand(context2, listener).execute();
    }

    public void setListener(NetTestCommand.TestNetCallback listener) {
        this.listener = listener;
    }

    /**
     * 自定义异常错误处理
     *
     * @return true 表示处理，不交由父类处理，false 表示交由父类处理
     */
    protected boolean handleCustomError(Response response) {
        // By default no error is handled here, so notifyFailed runs unless a subclass returns
        // true.
        return false;
    }

    /**
     * 请求方法回调
     */
    protected abstract void requestApi(UserInfo userInfo, NetCallback<Response> callback);

    /**
     * Api接口返回回调
     */
    protected abstract void onApiResponse(Response response);

    /**
     * 设置接口信息
     */
    protected void setApiInfo(String apiPath, String apiTag) {
        // The action and tag are always stored, but the start time is recorded only when apiPath
        // is non-empty; otherwise the earlier startTime stays.
        this.apiPath = apiPath;
        this.apiTag = apiTag;
        recordStartTime();
    }

    private void recordStartTime() {
        if (!TextUtils.isEmpty(apiPath)) {
            startTime = new Date().getTime();
        }
    }

}
