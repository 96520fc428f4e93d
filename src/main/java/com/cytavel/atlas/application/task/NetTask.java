/*
 * Builds the app's HTTP stack at startup, after UbtTask. run calls initNet, which picks a gateway
 * URL from envTag and builds one OkHttpClient through createClient. That client goes to both the
 * CKNetworking socket layer and HttpManager. The __sysTag preference, systemCode and isRelease
 * feed both InitData and NetworkConfig. After HttpManager is initialized, Retrofit instances from
 * GatewayUrlManager are passed to ApiClient, SwipeCaptchaNetClient and SecurityKitNetClient.
 */
package com.cytavel.atlas.application.task;

import android.text.TextUtils;

import com.talrelia.cknetworking.socketmanager.CKNetworking;
import com.cytavel.atlas.config.GlobalConfig;
import com.cytavel.atlas.utils.AppStartConfigApplier;
import com.cytavel.atlas.utils.PrivacyAgreementStore;
import com.cytavel.atlas.utils.PublicIpMonitor;
import com.cytavel.atlas.utils.RequestInterceptor;
import com.cytavel.bundlelibrary.env.manager.EnvManager;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.AppInfoUtils;
import com.cytavel.corebundle.net.CKNetworkingHelper;
import com.cytavel.corebundle.net.model.data.InitData;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.devicefingerprint.FingerprintManager;
import com.cytavel.doraemonkitnoop.DoraemonKitStub;
import com.cytavel.gateway.GatewayUrlManager;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.httpdns.DnsResultListener;
import com.cytavel.httpdns.CytaVelDns;
import com.cytavel.httpdns.cache.CacheConfig;
import com.cytavel.logger.interceptor.LoggerNetInterceptor;
import com.cytavel.networking.http.core.CommonParams;
import com.cytavel.networking.http.core.HttpManager;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.platform.accountinfo.api.ApiClient;
import com.cytavel.publicbundle.logger.Logger2;
import com.cytavel.publicbundle.preference.PreferenceHelper;
import com.cytavel.publicbundle.util.AppUtils;
import com.cytavel.securitykit.net.SecurityKitNetClient;
import com.cytavel.startup.task.MainTask;
import com.cytavel.startup.task.Task;
import com.cytavel.swipecaptchaimpl.net.SwipeCaptchaNetClient;
import com.cytavel.thread.pool.HelloThreadPoolExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class NetTask extends MainTask {
    private static final int PET_APP_ID = 2;
    private boolean isRelease;
    private String envTag;
    private String __sysTag = null;
    /**
     * Sent both as InitData's system code and as NetworkConfig's app version.
     */
    private String systemCode = "Vp2";

    public NetTask(boolean isRelease, String envTag) {
        this.isRelease = isRelease;
        this.envTag = envTag;
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        // Declares UbtTask as the only prerequisite of this task.
        List<Class<? extends Task>> result = new ArrayList<>();
        result.add(UbtTask.class);
        return result;
    }

    @Override
    public void run() {
        initNet();
    }

    private void initNet() {
        // Fingerprinting is on when the user has agreed to the privacy terms or this is not the
        // first activation, so it stays off only on a first launch without agreement.
        // UbtTask.isEnableUbt applies the same two checks.
        FingerprintManager.setEnabled(PrivacyAgreementStore.isUserAgreedPrivacy(mContext) || !AppStartConfigApplier.isFirstActive(mContext));
        // Null when the preference was never written. The value goes to InitData and to
        // NetworkConfig's signature.
        __sysTag = PreferenceHelper.getInstance(mContext).getString("__sysTag", null);
        // Starts at the fat URL, so an envTag outside dev, fat, uat and pro falls back to fat.
        // equals is called on the literals, so a null envTag also lands on fat instead of
        // throwing.
        String gatewayUrl = "https://fat-api.travelapp.example/secretkey";
        if ("dev".equals(envTag)) {
            gatewayUrl = "https://newdev-api.travelapp.example/secretkey";
        } else if ("fat".equals(envTag)) {
            gatewayUrl = "https://fat-api.travelapp.example/secretkey";
        } else if ("uat".equals(envTag)) {
            gatewayUrl = "https://uat-api.travelapp.example/secretkey";
        } else if ("pro".equals(envTag)) {
            gatewayUrl = "https://api.travelapp.example/secretkey";
        }

        EnvManager.getInstance().setEnvTag(envTag);
        // One client is handed to both CKNetworking.buildClient and NetworkConfig.setOkHttpClient
        // below, so both get the DNS, dispatcher and RequestInterceptor from createClient.
        OkHttpClient okHttpClient = createClient();
        InitData initData = new InitData();
        // InitData logging is on only for non-release builds.
        initData.setHasEnableLog(!isRelease);
        initData.setChannel(AppInfoUtils.getChannel(mContext));
        initData.setVersionName(AppInfoUtils.getVersionName(mContext));
        initData.setVersionCode(AppUtils.getVersionCode(mContext));
        initData.setSystemCode(systemCode);
        initData.setRelease(isRelease);
        initData.set__sysTag(__sysTag);
        initData.setTcpReceiverPermission(GlobalConfig.TCP_BROADCAST_PERMISSION);
        // buildClient receives the shared client before the client() call below reads it.
        CKNetworking.getInstance().buildClient(okHttpClient);
        CKNetworking.getInstance().enableDynamicCrypto(true, gatewayUrl);
        CKNetworkingHelper.init(mContext, initData);
        CKNetworking.client().addHttpCallListener(PublicIpMonitor.getInstance(mContext));

        // Any Throwable from preInit, including Errors, is swallowed so startup continues.
        try {
            DoraemonKitStub.preInit();
        } catch (Throwable e) {
        }
        //网络框架初始化
        NetworkConfig config = new NetworkConfig();
        // Token and user agent are read from AccountManager on every call rather than captured
        // here, so they follow the current login.
        config.setCommonParams(new CommonParams() {

            @Override
            public String getHeaderValue() {
                return AccountManager.getInstance().getAccountInfo().getToken();
            }

            @Override
            public String getUserAgentValue() {
                return AccountManager.getInstance().getAccountInfo().getUserAgent();
            }

            @Override
            public String getHeaderKey() {
                return "";
            }
        });
        // Response caching can be turned off through the NetCacheControl preference. It is on when
        // the key is absent.
        config.setCacheEnabled(PreferenceHelper.getInstance(mContext).getBoolean("NetCacheControl", true));
        config.setAppVersion(systemCode);
        config.setSignature(__sysTag);
        config.setRetryEnabled(true);
        // Encryption is on only in release builds.
        config.setEncryptEnabled(isRelease);
        // The same PublicIpMonitor instance is also registered on CKNetworking above.
        config.setCallListener(PublicIpMonitor.getInstance(mContext));
        config.setApplicationInterceptors(Collections.singletonList(new LoggerNetInterceptor(mContext)));
        config.setOkHttpClient(okHttpClient);
        config.setLogEnabled(true);
        config.setUserAgent(gatewayUrl);
        // Stays after every config setter above, since init receives the finished config.
        HttpManager.INSTANCE.init(mContext, config);
        // preInit and postInit bracket HttpManager.init, and failures in either are ignored.
        try {
            DoraemonKitStub.postInit();
        } catch (Throwable e) {
        }
        // These run after HttpManager.init. Each fetches a Retrofit by business type from
        // GatewayUrlManager: platform for ApiClient, then the slide-captcha and risk-control
        // types.
        ApiClient.INSTANCE.setRetrofit(GatewayUrlManager.Companion.getInstance().getRetrofit("platform"));
        SwipeCaptchaNetClient.INSTANCE.initEnv(GatewayUrlManager.Companion.getInstance().getRetrofit(BizTypeEnum.SLIDECAPTCHA.getBizType()));
        SecurityKitNetClient.INSTANCE.initEnv(GatewayUrlManager.Companion.getInstance().getRetrofit(BizTypeEnum.RISKCONTROL.getBizType()));
    }

    /**
     * The custom DNS is added only when the http_dns_abtest preference is true, and that
     * preference defaults to false.
     */
    private OkHttpClient createClient() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        if (PreferenceHelper.getInstance(mContext).getBoolean("http_dns_abtest", false)) {
            CytaVelDns cytaVelDns = new CytaVelDns(mContext);
            cytaVelDns.setListener(new DnsResultListener() {
                @Override
                public void onResolved(String value, String host, boolean isCache) {
                    Logger2.info("haveHttpDnsResult", "haveHttpDnsResult:" + host + "   cache time:" + CacheConfig.INSTANCE.getHostTtl(value));

                    HashMap<String, String> customEventMap = new HashMap<>();
                    // success is "1" for a non-empty resolved value and "0" for an empty or null
                    // one. The raw value, the host and the cache flag go into the same
                    // httpdns_result event.
                    customEventMap.put("success", TextUtils.isEmpty(value) ? "0" : "1");
                    customEventMap.put("result", value);
                    customEventMap.put("host", host);
                    customEventMap.put("isCache", String.valueOf(isCache));
                    UbtUtil.addPlatformCustomEvent("httpdns_result", customEventMap);
                }
            });
            builder.dns(cytaVelDns);
        }

        // Requests run on the shared thread pool executor instead of OkHttp's default one.
        Dispatcher dispatcher = new Dispatcher(HelloThreadPoolExecutor.INSTANCE.getInstanceLazy());
        // The per-host limit scales with cores: on an 8-core device it is 8 × 4 = 32 concurrent
        // requests per host.
        dispatcher.setMaxRequestsPerHost(Runtime.getRuntime().availableProcessors() * 4);
        builder.dispatcher(dispatcher);

        // RequestInterceptor is added as an application interceptor, so OkHttp calls it once per
        // call, before redirects and retries.
        return builder.addInterceptor(new RequestInterceptor(mContext)).build();
    }
}
