/*
 * Sets up the survey and NPS engines after NetTask finishes. run maps envTag to a CDN base URL and
 * builds a Retrofit whose URL comes from the current bundle. It bundles both, with a plain
 * OkHttpClient and a router-based URL opener, into one SNConfig for SurveyManager and
 * NpsNetworkClient.
 */
package com.cytavel.atlas.application.task;

import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.gateway.GatewayConfig;
import com.cytavel.networking.http.core.HttpManager;
import com.cytavel.networking.http.core.UrlProvider;
import com.cytavel.startup.task.Task;
import com.cytavel.userbundle.url.BundleManager;
import com.rentatix.sinan.engine.SNConfig;
import com.rentatix.sinan.engine.SurveyManager;
import com.rentatix.sinan.nps.engine.network.NpsNetworkClient;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class SNInitTask extends Task {

    private boolean isRelease;
    private String envTag;

    public SNInitTask(boolean isRelease, String envTag) {
        this.isRelease = isRelease;
        this.envTag = envTag;
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> result = new ArrayList<>();
        // NetTask initializes HttpManager, whose createService this task calls.
        result.add(NetTask.class);
        return result;
    }

    @Override
    public boolean needWait() {
        return true;
    }

    @Override
    public void run() {
        String baseUrl;
        // envTag must be non-null, since switching on a null String throws NullPointerException.
        // dev and any unrecognized tag share the dev CDN path.
        switch (envTag) {
            case "pro":
                baseUrl = "http://compass-cdn.travelapp.example/compass/pro/";
                break;
            case "uat":
                baseUrl = "http://compass-cdn.travelapp.example/compass/uat/";
                break;
            case "fat":
                baseUrl = "http://compass-cdn.travelapp.example/compass/fat/";
                break;
            case GatewayConfig.ENV_LOCAL:
                // The local environment builds its path on the configured local host instead of
                // the CDN.
                baseUrl = GatewayConfig.getInstance().getLocalHost() + "/compass/local/";
                break;
            case "dev":
            default:
                baseUrl = "http://compass-cdn.travelapp.example/compass/dev/";
                break;
        }
        //sinan
        OkHttpClient client = new OkHttpClient.Builder().build();
        Retrofit retrofit = HttpManager.createService(new UrlProvider() {
            @Override
            public String url() {
                // The URL is looked up from the current bundle on each call. It is separate from
                // baseUrl above, which goes only into SNConfig.
                return BundleManager.getInstance().getBundle().getBaseUrl();
            }

            @Override
            public void onTestFailed() {

            }
        });

        SNConfig config = SNConfig.builder()
                .okHttpClient(client)
                .retrofit(retrofit)
                .baseUrl(baseUrl)
                .urlOpener((context, path) -> UrlRouter.from(context).setUrl(path).start())
                .build();

        // Both engines receive the same SNConfig instance.
        SurveyManager.init(config);
        NpsNetworkClient.initialize(config);
    }

}
