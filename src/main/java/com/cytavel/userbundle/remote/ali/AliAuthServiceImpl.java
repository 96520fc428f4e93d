package com.cytavel.userbundle.remote.ali;

import android.app.Activity;
import android.content.Context;

import com.blankj.utilcode.util.ActivityUtils;
import com.cytavel.aliauth.model.AliAuthAgentGrantStatus;
import com.cytavel.aliauth.model.IAuthGrantListener;
import com.cytavel.aliauth.model.entity.AliAuthResultModel;
import com.cytavel.aliauth.model.entity.AuthOrderInfo;
import com.cytavel.networking.http.core.callback.ApiCallback;
import com.cytavel.user.service.services.execute.ali.AliAuthService;
import com.cytavel.user.service.services.execute.ali.callback.AliAuthResultListener;
import com.cytavel.user.service.services.execute.ali.callback.AuthInfoListener;
import com.cytavel.user.service.services.execute.ali.callback.ZmxyResultListener;
import com.cytavel.user.service.services.execute.ali.model.AliAuthResultRomate;
import com.cytavel.user.service.services.execute.ali.model.AuthInfoRemote;
import com.cytavel.user.service.services.execute.ali.model.ZmxyResultRemote;
import com.cytavel.userbundle.business.deposit.model.DepositService;
import com.cytavel.userbundle.business.deposit.model.entity.ZmxyResult;
import com.cytavel.userbundle.business.deposit.model.fetch.ZmxyFreeAction;
import com.cytavel.userbundle.business.login.api.UserLoginApi;
import com.cytavel.userbundle.business.login.model.api.AuthAction;
import com.cytavel.userbundle.business.login.model.entity.AuthInfo;
import com.cytavel.userbundle.gateway.ServiceFactory2;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The wallet-app authorisation other modules run in three steps: the signed order string from the
 * gateway, the grant in the wallet app (on the activity that asked, else the top one), then the
 * password-free credit check with the granted auth code.
 */
public class AliAuthServiceImpl implements AliAuthService {

    private Context context;

    @Override
    public void requestAuthInfo(Context context, AuthInfoListener authInfoListener) {
        this.context = context;
        ServiceFactory2.create(UserLoginApi.class).requestAuth(new AuthAction())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<AuthInfo>() {
                    @Override
                    public void onApiSuccess(AuthInfo data) {
                        AuthInfoRemote remote = new AuthInfoRemote();
                        remote.setInfoStr(data == null ? null : data.getInfoStr());
                        authInfoListener.onAuthInfoReceived(remote);
                    }

                    @Override
                    public void onApiFailed(int code, String msg) {
                        authInfoListener.onAuthInfoError(code, msg);
                    }
                });
    }

    @Override
    public void startAliAuth(String authInfo, AliAuthResultListener authResultListener) {
        Context activity = context instanceof Activity ? context : ActivityUtils.getTopActivity();
        AuthOrderInfo orderInfo = new AuthOrderInfo();
        orderInfo.setOrderInfo(authInfo);
        new AliAuthAgentGrantStatus(activity).startGrantAuthRequest(orderInfo, new IAuthGrantListener() {
            @Override
            public void grantSuccess(AliAuthResultModel model) {
                authResultListener.onAuthSuccess(toRemote(model));
            }

            @Override
            public void grantFail(AliAuthResultModel model) {
                int code = -1;
                try {
                    code = Integer.parseInt(model.getResultStatus());
                } catch (Exception ignored) {
                }
                authResultListener.onAuthError(code, model.getMemo());
            }
        });
    }

    @Override
    public void requestZmxyAuth(Context context, String aliAuthResult, ZmxyResultListener zmxyResultListener) {
        ServiceFactory2.create(DepositService.class).zmxyFree(new ZmxyFreeAction("1", aliAuthResult))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<ZmxyResult>() {
                    @Override
                    public void onApiSuccess(ZmxyResult data) {
                        ZmxyResultRemote remote = new ZmxyResultRemote();
                        remote.setZmxyFreeResult(data != null && data.isZmxyFreeResult());
                        zmxyResultListener.onZmxyResult(remote);
                    }

                    @Override
                    public void onApiFailed(int code, String msg) {
                        zmxyResultListener.onZmxyError(code, msg);
                    }
                });
    }

    private static AliAuthResultRomate toRemote(AliAuthResultModel model) {
        AliAuthResultRomate remote = new AliAuthResultRomate();
        remote.setResultStatus(model.getResultStatus());
        remote.setResult(model.getResult());
        remote.setMemo(model.getMemo());
        remote.setAuthCode(model.getAuthCode());
        remote.setResultCode(model.getResultCode());
        remote.setAlipayOpenId(model.getAlipayOpenId());
        remote.setUserId(model.getUserId());
        return remote;
    }
}
