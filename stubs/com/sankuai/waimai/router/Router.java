// Stand-in for WMRouter (com.sankuai.waimai.router), which no Maven registry serves: only the members the app calls.
package com.sankuai.waimai.router;

import android.content.Context;

import com.sankuai.waimai.router.common.DefaultUriRequest;
import com.sankuai.waimai.router.core.Debugger;
import com.sankuai.waimai.router.core.RootUriHandler;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.service.ServiceLoader;

import java.util.List;

public class Router {
    private static RootUriHandler ROOT_HANDLER;

    public static void init(RootUriHandler rootUriHandler) {
        if (ROOT_HANDLER == null) {
            ROOT_HANDLER = rootUriHandler;
        } else {
            Debugger.fatal("请勿重复初始化UriRouter");
        }
    }

    /** Loads the service registrations and route tables now instead of on first use. */
    public static void lazyInit() {
        ServiceLoader.lazyInit();
        if (ROOT_HANDLER != null) ROOT_HANDLER.lazyInit();
    }

    public static RootUriHandler getRootHandler() {
        if (ROOT_HANDLER == null) {
            throw new RuntimeException("请先调用init初始化UriRouter");
        }
        return ROOT_HANDLER;
    }

    public static void startUri(UriRequest request) {
        getRootHandler().startUri(request);
    }

    public static void startUri(Context context, String uri) {
        getRootHandler().startUri(new DefaultUriRequest(context, uri));
    }

    public static <I, T extends I> ServiceLoader<T> loadService(Class<I> clazz) {
        @SuppressWarnings("unchecked")
        ServiceLoader<T> loader = (ServiceLoader<T>) ServiceLoader.load(clazz);
        return loader;
    }

    public static <I, T extends I> T getService(Class<I> clazz, String key) {
        return ServiceLoader.load(clazz).get(key);
    }

    public static <I, T extends I> List<T> getAllServices(Class<I> clazz) {
        return ServiceLoader.load(clazz).getAll();
    }

    public static <I, T extends I> Class<T> getServiceClass(Class<I> clazz, String key) {
        return ServiceLoader.load(clazz).getClass(key);
    }

    public static <I, T extends I> List<Class<T>> getAllServiceClasses(Class<I> clazz) {
        return ServiceLoader.load(clazz).getAllClasses();
    }
}
