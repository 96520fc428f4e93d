/*
 * Builds a PayComponents bundle and passes it to AllPayEntry.init. The bundle holds a location
 * provider, an image loader, a scheme launcher that routes through UrlRouter, a return-scheme
 * config, and the platform Retrofit instance from GatewayUrlManager. The env tag is used as the
 * channel key, and isRelease drives setEnabled. NetTask is the prerequisite, and needWait reports
 * true.
 */
package com.cytavel.atlas.application.task;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cytavel.allpay.AllPayEntry;
import com.cytavel.allpay.init.GeoLocationProvider;
import com.cytavel.allpay.init.ImageLoader;
import com.cytavel.allpay.init.PayComponents;
import com.cytavel.allpay.init.SchemeLauncher;
import com.cytavel.allpay.init.SchemePayConfig;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.gateway.GatewayUrlManager;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.imageloader.ImageRequestConfig;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.startup.task.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * 全聚合支付 SDK init
 */
public class HelloAllPayTask extends Task {

    /**
     * With the no-arg constructor this stays true and envTag stays null, so a null channel key is
     * passed.
     */
    private boolean isRelease = true;

    private String envTag;

    public HelloAllPayTask() {
    }

    public HelloAllPayTask(boolean isRelease, String envTag) {
        this.isRelease = isRelease;
        this.envTag = envTag;
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> tasks = new ArrayList<>();
        tasks.add(NetTask.class);
        return tasks;
    }

    @Override
    public void run() {
        initPay();
    }

    private void initPay() {
        PayComponents components = new PayComponents();
        components.setEnabled(isRelease);
        components.setChannelKey(envTag);
        // Each getter reads LocationManager when it is called. Latitude and longitude are boxed
        // into Double from the current LatLng.
        components.setLocationProvider(new GeoLocationProvider() {
            @Override
            public String getCityName() {
                return LocationManager.getInstance().getCityCode2();
            }

            @Override
            public String getAddress() {
                return LocationManager.getInstance().getAdCode2();
            }

            @Override
            public Double getLatitude() {
                return LocationManager.getInstance().getLatLng().latitude;
            }

            @Override
            public Double getLongitude() {
                return LocationManager.getInstance().getLatLng().longitude;
            }
        });

        // loadDrawable goes through the app image loader using a config built from the URL, while
        // loadImage passes the URL straight to Glide for the target view.
        components.setImageLoader(new ImageLoader() {
            @Override
            public Drawable loadDrawable(Context context, String url) {
                ImageRequestConfig imageRequestConfig = ImageRequestConfig.fromUrl(url);
                return com.cytavel.imageloader.ImageLoader.Companion.loadDrawable(imageRequestConfig, context);
            }

            @Override
            public void loadImage(Context context, String url, ImageView imageView) {
                Glide.with(context).load(url).into(imageView);
            }
        });
        // Scheme strings from the SDK are opened with UrlRouter in the context it supplies.
        components.setSchemeLauncher(new SchemeLauncher() {
            @Override
            public void launchScheme(Context context, String schema) {
                UrlRouter.with(context).url(schema).start();
            }
        });
        components.setPayTag("YOUR_WECHAT_APP_ID");
        SchemePayConfig schemePayConfig = new SchemePayConfig();
        schemePayConfig.setScheme("hellorover");
        // Sign and pay-and-grant return links are this path plus "/sign", "/paysign/success", ...
        schemePayConfig.setSchemePath("hellorover://travelapp.example");
        components.setSchemeConfig(schemePayConfig);
        // The API service is the Retrofit instance registered for the PLATFORM business type.
        components.setApiService(GatewayUrlManager.Companion.getInstance().getRetrofit(BizTypeEnum.PLATFORM.getBizType()));
        // Called last, so every component above is set before the SDK receives the bundle.
        AllPayEntry.init(mContext, components);
    }

    @Override
    public boolean needWait() {
        return true;
    }
}
