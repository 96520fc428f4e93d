/*
 * Initializes third-party login SDKs after DatabaseTask. run applies three guards: privacy must be
 * agreed, a logged-in user skips init when isInitWithoutLogin is set, and a static flag lets
 * initConfig run at most once. Each early exit, and the completed initConfig, appends a point to
 * AuthTracker. initConfig clears the quick-login cache, registers three platform configs, enables
 * SDK debug logging and sets a ready callback before calling HelloThirdPartyAuth.init.
 */
package com.cytavel.atlas.application.task;

import android.text.TextUtils;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cytavel.atlas.business.config.QuickLoginConfig;
import com.cytavel.atlas.utils.AppStartConfigApplier;
import com.cytavel.atlas.utils.PrivacyAgreementStore;
import com.cytavel.carrier.ReadyCallback;
import com.cytavel.carrier.SdkStateTracker;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.startup.task.Task;
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth;
import com.cytavel.thirdpartyauth.init.config.PlatformConfig;
import com.cytavel.userbundle.business.login.quicklogin.QuickLoginHelper;
import com.cytavel.userbundle.constants.AuthTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * init 第三方登陆授权 sdk
 */
public class HelloThirdPartyAuthTask extends Task {
    private boolean isInitWithoutLogin = true;

    /**
     * Static, so every instance shares the guard. getAndSet flips it atomically, so among
     * concurrent callers only the first sees false.
     */
    private static AtomicBoolean isAuthInit = new AtomicBoolean(false);

    public HelloThirdPartyAuthTask() {

    }

    public HelloThirdPartyAuthTask(boolean isInitWithoutLogin) {
        this.isInitWithoutLogin = isInitWithoutLogin;
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> tasks = new ArrayList<>();
        tasks.add(DatabaseTask.class);
        return tasks;
    }

    @Override
    public void run() {
        if (!isAgreePrivacy()) {
            AuthTracker.INSTANCE.appendPoint("notAgreePrivacy");
            return;
        }
        // The default constructor leaves this check active, so an existing token ends run before
        // the one-shot flag is touched.
        if (!TextUtils.isEmpty(AccountManager.getInstance().getUserInfo().getToken()) && this.isInitWithoutLogin) {
            AuthTracker.INSTANCE.appendPoint("hasLoginAndInitWithoutLogin");
            return;
        }

        // The flag is set before initConfig, so a failed init is never retried by later runs.
        if (isAuthInit.getAndSet(true)) {
            AuthTracker.INSTANCE.appendPoint("hasAuthInit");
            return;
        }

        initConfig();
    }

    private void initConfig() {
        QuickLoginHelper.clearQuickLoginCache(mContext);

        final HashMap<String, PlatformConfig> configs = new HashMap<>();
        // 移动
        final PlatformConfig chinaMobileAPPID = new PlatformConfig("CMCC");
        chinaMobileAPPID.init("YOUR_CMCC_APP_ID", "YOUR_CMCC_APP_KEY");
        // ShareSDK
        final PlatformConfig MobAPPID = new PlatformConfig("MOBTECH");
        MobAPPID.init("YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");

        configs.put("CMCC", chinaMobileAPPID);
        configs.put("MOBTECH", MobAPPID);

        // 打开SDK日志
        AuthnHelper.setDebugMode(true);

        //支付宝登录
        configs.put("ALIPAY", new PlatformConfig("ALIPAY"));

        // Registered before HelloThirdPartyAuth.init is called, so the callback is already in
        // place before init starts.
        SdkStateTracker.INSTANCE.setCallback(new ReadyCallback() {
            @Override
            public void onReady() {
                QuickLoginConfig.applyQuickLoginConfig(mContext);
            }
        });

        // Init failures are printed and swallowed, and the initConfig tracking point is still
        // appended afterwards.
        try {
            HelloThirdPartyAuth.init(mContext, configs);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        AuthTracker.INSTANCE.appendPoint("initConfig");
    }

    private boolean isAgreePrivacy() {
        // Privacy counts as agreed when this is not the first activation or when a stored
        // agreement exists.
        return !AppStartConfigApplier.isFirstActive(mContext) || PrivacyAgreementStore.isUserAgreedPrivacy(mContext);
    }

    @Override
    public boolean needWait() {
        return false;
    }
}
