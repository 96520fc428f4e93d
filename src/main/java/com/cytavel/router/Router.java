/*
 * Offers static entry points for routing. A path becomes a URI with the configured scheme and
 * host, while a full URL is parsed; either one becomes a RouterRequest that is started at once or
 * returned for further setup. It also wraps ServiceLoader for looking up and registering service
 * implementations by interface and key.
 */
package com.cytavel.router;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cytavel.router.config.AppInfo2;
import com.cytavel.router.config.RouterBootstrap;
import com.cytavel.router.intent.ActivityResultFuture;

import java.util.List;

/**
 * 路由请求发起类
 * 1.openUrl / openPath 直接跳转
 * 2.createUrlRequest / createPathRequest + start 自定义配置
 */
public class Router {

    public static void openUrl(Context context, String url) {
        createUrlRequest(context, url).start();
    }

    public static void openPath(Context context, String path) {
        createPathRequest(context, path).start();
    }

    public static RouterRequest createPathRequest(Context context, String path) {
        return new RouterRequest(context, buildPathUri(path));
    }

    public static RouterRequest createUrlRequest(Context context, String url) {
        return new RouterRequest(context, parseUrl(url));
    }

    /**
     * 阻塞打开path，直至请求结果返回
     *
     * @param path
     * @return 请求结果
     */
    public static boolean openBlocking(Context context, String path) throws InterruptedException {
        // The same future serves as the start-activity action and as the completion listener, so
        // awaitResult can block the calling thread until the request reports back.
        ActivityResultFuture future = new ActivityResultFuture();
        Router.createPathRequest(context, path)
                .setStartActivityAction(future)
                .onComplete(future)
                .start();
        return future.awaitResult();
    }

    public static <I> I getService(Class<I> interfaceClazz) {
        List<I> services = com.sankuai.waimai.router.service.ServiceLoader.load(interfaceClazz).getAll();
        services.size();
        // Returns the first implementation in the order getAll lists them, or null when none is
        // registered.
        return services.isEmpty() ? null : services.get(0);
    }

    public static <I> List<I> getServices(Class<I> interfaceClazz) {
        return com.sankuai.waimai.router.service.ServiceLoader.load(interfaceClazz).getAll();
    }

    public static <I> I getServiceByName(Class<I> interfaceClazz, String key) {
        // Any exception from the keyed lookup is printed and turned into null.
        try {
            return com.sankuai.waimai.router.service.ServiceLoader.load(interfaceClazz).get(key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static void registerService(Class<?> interfaceClazz, String key, Class<?> implClazz, boolean singleton) {
        // The singleton flag is handed to ServiceLoader along with the key and implementation
        // class.
        com.sankuai.waimai.router.service.ServiceLoader.put(interfaceClazz, key, implClazz, singleton);
    }

    private static Uri buildPathUri(String path) {
        AppInfo2 appInfo = RouterBootstrap.INSTANCE.getConfig().getAppInfo();
        String scheme = "";
        String authority = "";

        if ((appInfo != null)) {
            scheme = appInfo.getScheme();
            authority = appInfo.getHost();
        }
        return new Uri.Builder()
                .scheme(scheme)
                .authority(authority)
                .path(path)
                .build();
    }

    private static Uri parseUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            url = url.trim();
        }
        Uri uri = Uri.parse(url);
        String currentScheme = uri.getScheme();
        boolean customScheme = SchemeRouter.INSTANCE.isCustomScheme(currentScheme);
        if (customScheme) {
        }
        return uri;
    }


}
