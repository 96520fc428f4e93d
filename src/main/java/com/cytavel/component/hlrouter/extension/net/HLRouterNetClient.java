/*
 * Singleton that downloads the route table from a config gateway and hands it to HLRouter. init
 * stores the environment tag and registers a lifecycle checker, so moving to the background calls
 * onEnterBackground. It then builds Retrofit with the matching base URL and fetches the table
 * once. getService builds Retrofit lazily if init has not run.
 */
package com.cytavel.component.hlrouter.extension.net;

import android.text.TextUtils;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.cytavel.component.hlrouter.HLRouter;
import com.cytavel.component.hlrouter.callback.HLForegroundCallback;
import com.cytavel.component.hlrouter.core.HLLifecycleChecker;
import com.cytavel.component.hlrouter.model.api.HLRouterListRequest;
import com.cytavel.component.hlrouter.model.entity.HLRouterListInfo;
import com.cytavel.component.hlrouter.model.service.HLRouterNetService;
import com.cytavel.component.logger.Logger;
import com.cytavel.gateway.GatewayConfig;
import com.cytavel.networking.http.core.UrlProvider;
import com.cytavel.networking.http.core.HttpManager;
import com.cytavel.networking.http.core.subscriber.RichTextEntityDeserializer;

import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;

/**
 * 下载路由表网络请求
 */
public class HLRouterNetClient implements HLForegroundCallback {

    /**
     * Null until initRetrofit runs, either from init or from the first getService call.
     */
    Retrofit retrofit;

    /**
     * Chooses the gateway URL; only non-empty values from init replace it, so it is never null.
     */
    private String envTag = "";

    private static final String HL_ROUTER_APP_CODE = "HELLOAPP";
    private static final String HL_ROUTER_PLATFORM_CODE = "Android";
    private static final String DEMOTION_URL = "url";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile HLRouterNetClient instance;
    private HLRouterListInfo listInfo;

    private HLRouterNetClient() {
    }

    public static HLRouterNetClient getInstance() {
        if (instance == null) {
            synchronized (HLRouterNetClient.class) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from each creating an instance.
                if (instance == null) {
                    instance = new HLRouterNetClient();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化网络请求
     */
    public void init(String envTag) {
        if (!TextUtils.isEmpty(envTag)) {
            this.envTag = envTag;
        }

        // A lifecycle registration failure is only logged; setup continues, so the first download
        // still happens but background refreshes do not.
        try {
            HLLifecycleChecker checker = new HLLifecycleChecker();
            checker.setCallback(this);
            ProcessLifecycleOwner.get().getLifecycle().addObserver(checker);
        }catch (Exception e){
            Logger.e("HLRouterNetClient init error :"+e.getMessage());
        }
        
        // initRetrofit runs on every init, so a changed tag takes effect; getService alone would
        // keep an instance that already exists.
        initRetrofit();
        //初始化加载一次
        getRouteList();
    }

    public void initRetrofit() {
        String url = "https://mobileconfig-gateway.example/api";
        // A String switch throws NullPointerException on null, which envTag never is here.
        switch (envTag){
            case "dev":
                url = "https://dev-mobileconfig-gateway.example/api";
                break;
            case "fat":
                url = "https://fat-mobileconfig-gateway.example/api";
                break;
            case "uat":
                url = "https://uat-mobileconfig-gateway.example/api";
                break;
            case GatewayConfig.ENV_LOCAL:
                // The local environment takes its host from GatewayConfig and appends "/api".
                url = GatewayConfig.getInstance().getLocalHost() + "/api";
                break;
            case "pro":
            default:
                break;
        }
        // url is reassigned above, so the anonymous class needs this final copy.
        final String finalUrl = url;
        retrofit = HttpManager.createService(new UrlProvider() {
            @Override
            public void onTestFailed() {

            }

            @Override
            public String url() {
                return finalUrl;
            }

            @Override
            public CryptoConfig customCryptoConfig() {
                CryptoConfig cryptoConfig = new CryptoConfig();
                // Encryption is turned off for the route-table requests.
                cryptoConfig.setEnabled(false);//关闭加解密
                return cryptoConfig;
            }
        });
    }



    private void getRouteList(){
        //参数
        HLRouterListRequest request = new HLRouterListRequest();
        request.setPlatformCode(HL_ROUTER_PLATFORM_CODE);
        request.setAppCode(HL_ROUTER_APP_CODE);
        // subscribeOn moves the request to the IO scheduler; with no observeOn, the callbacks
        // below also run on that background thread.
        getInstance().getService(HLRouterNetService.class).getRouteList(request)
                .subscribeOn(Schedulers.io()).subscribe(new RichTextEntityDeserializer() {
                    @Override
                    public void onApiSuccess(Object data) {
                        // The cast fails with ClassCastException if the payload is not an
                        // HLRouterListInfo.
                        handleRouteList((HLRouterListInfo) data);
                    }

                    public void handleRouteList(HLRouterListInfo info){
                        // The parent's success handling runs first, then the table is handed to
                        // HLRouter.
                        super.onApiSuccess(info);
                        HLRouter.setRouterListInfo(info);//设置给HLRouter使用
                    }

                    @Override
                    public void onApiFailed(int code, String message) {
                        // A failure is only logged; nothing is passed to HLRouter.
                        super.onApiFailed(code, message);
                        Logger.d("getRouteList code:"+code+",msg:"+message);
                    }
                });
    }





    /**
     * Builds Retrofit if needed, then returns a Retrofit-generated implementation of the given
     * interface.
     */
    public <T> T getService(Class<T> clz) {
        if (retrofit == null) {
            initRetrofit();
        }
        return retrofit.create(clz);
    }

    //切换到后台时去刷新一下列表
    @Override
    public void onEnterBackground() {
        // Each move to the background starts a fresh download; onEnterForeground does nothing.
        getRouteList();
    }

    @Override
    public void onEnterForeground() {

    }
}
