/*
 * Configures the remote config center once NetTask is done. run builds three condition matchers
 * that read the version, phone number and city or area codes live. It also builds a ClientInfo
 * carrying a hashed user ID and a Retrofit pointed at the environment's gateway with crypto turned
 * off. These go into one ConfigCenterConfig, applied through ConfigCenterManager after a
 * UserGuidProvider is registered for later GUID lookups.
 */
package com.cytavel.atlas.application.task;

import com.cytavel.bundlelibrary.util.AppInfoUtils;
import com.cytavel.configcenterclient.ClientInfo;
import com.cytavel.configcenterclient.ConfigCenterConfig;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.configcenterclient.util.ConfigKeyCodec;
import com.cytavel.configcenterclient.UserGuidProviderHolder;
import com.cytavel.configcenterclient.abtest.CityAdCodeConditionMatcher;
import com.cytavel.configcenterclient.abtest.PhoneNumberMatcher;
import com.cytavel.configcenterclient.abtest.VersionRangeConditionMatcher;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.gateway.GatewayConfig;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.networking.http.core.HttpManager;
import com.cytavel.networking.http.core.UrlProvider;
import com.cytavel.startup.task.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Retrofit;

/**
 * Tangram 配置中心初始化任务
 * 在 NetTask 完成网络初始化后执行
 */
public class TangramInitTask extends Task {

    private boolean isRelease;
    private String envTag;

    /**
     * Used both as ClientInfo's app code and as the only entry of appCodes.
     */
    private static final String TANGRAM_APP_CODE = "popin";
    private static final String TANGRAM_PLATFORM_CODE = "Android";

    public TangramInitTask(boolean isRelease, String envTag) {
        this.isRelease = isRelease;
        this.envTag = envTag;
    }

    @Override
    public void run() {

        // Read once here for ClientInfo, while versionMatcher below reads the version name again
        // on each call.
        String appVersion = AppInfoUtils.getVersionName(mContext);
        // A raw list, filled with the three matchers in the order version, phone number, then
        // city/area code.
        List conditionMatchers = new ArrayList<>();
        VersionRangeConditionMatcher versionMatcher = new VersionRangeConditionMatcher() {
            @Override
            public String getCurrentVersion() {
                return AppInfoUtils.getVersionName(mContext);
            }
        };
        PhoneNumberMatcher phoneNumberMatcher = new PhoneNumberMatcher() {
            @Override
            public String getPhoneNumber() {
                return AccountManager.getInstance().getAccountInfo().getMobile();
            }
        };

        CityAdCodeConditionMatcher cityAdCodeConditionMatcher = new CityAdCodeConditionMatcher() {
            @Override
            public String getCityCode() {
                // Both codes come from LocationManager at match time, so they reflect the location
                // known then.
                return LocationManager.getInstance().getCityCode2();
            }

            @Override
            public String getAdCode() {
                return LocationManager.getInstance().getAdCode2();
            }
        };

        String[] appCodes = new String[]{TANGRAM_APP_CODE};
        conditionMatchers.add(versionMatcher);
        conditionMatchers.add(phoneNumberMatcher);
        conditionMatchers.add(cityAdCodeConditionMatcher);

        String userId = AccountManager.getInstance().getAccountInfo().getGuid();
        String hashedUserId = null;
        // A null GUID leaves hashedUserId null. Otherwise ClientInfo gets the encoded form, not
        // the raw GUID.
        if (userId != null) {
            hashedUserId = ConfigKeyCodec.encode(userId);
        }

        // 配置中心网关地址
        String baseUrl = "https://mobileconfig-gateway.travelapp.example/api"; // pro default
        // envTag must be non-null, as a switch on a null String throws NullPointerException. An
        // unknown tag hits default and keeps the production URL set above.
        switch (envTag) {
            case "dev":
                baseUrl = "https://dev-mobileconfig-gateway.travelapp.example/api";
                break;
            case "fat":
                baseUrl = "https://fat-mobileconfig-gateway.travelapp.example/api";
                break;
            case "uat":
                baseUrl = "https://uat-mobileconfig-gateway.travelapp.example/api";
                break;
            case "pro":
                baseUrl = "https://mobileconfig-gateway.travelapp.example/api";
                break;
            case GatewayConfig.ENV_LOCAL:
                baseUrl = GatewayConfig.getInstance().getLocalHost() + "/api";
                break;
            default:
                break;
        }

        // baseUrl is reassigned in the switch and so is not effectively final. This copy lets the
        // anonymous UrlProvider capture it.
        String finalBaseUrl = baseUrl;
        ClientInfo clientInfo = new ClientInfo(TANGRAM_APP_CODE, TANGRAM_PLATFORM_CODE, appVersion, hashedUserId, appCodes);
        Retrofit retrofit = HttpManager.createService(new UrlProvider() {
            @Override
            public String url() {
                return finalBaseUrl;
            }

            @Override
            public void onTestFailed() {
            }

            @Override
            public UrlProvider.CryptoConfig customCryptoConfig() {
                // Crypto is disabled for the Retrofit built for the config center.
                UrlProvider.CryptoConfig config = new UrlProvider.CryptoConfig();
                config.setEnabled(false);
                return config;
            }
        });
        // 创建配置
        ConfigCenterConfig config = new ConfigCenterConfig(retrofit,conditionMatchers,clientInfo,!isRelease,baseUrl);

        // 设置标识获取回调
        UserGuidProviderHolder.INSTANCE.setUserGuidProvider(new UserGuidProviderHolder.UserGuidProvider() {
            @Override
            public Object getUserGuid() {
                return AccountManager.getInstance().getAccountInfo().getGuid();
            }
        });
        // 应用配置
        ConfigCenterManager.getInstance2().applyConfiguration(config);

    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        // An immutable single-element list: NetTask is the only prerequisite.
        return Collections.singletonList(NetTask.class);
    }
}
