package com.cytavel.component.hlrouter;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.cytavel.component.hlrouter.callback.HLInterceptorCallback;
import com.cytavel.component.hlrouter.callback.HLRouterCallback;
import com.cytavel.component.hlrouter.callback.HLSafetyHandlerCallback;
import com.cytavel.component.hlrouter.core.HLActivityManager;
import com.cytavel.component.hlrouter.core.HLInterceptorLink;
import com.cytavel.component.hlrouter.core.HLLauncher;
import com.cytavel.component.hlrouter.core.HLPostcard;
import com.cytavel.component.hlrouter.core.HLUriParser;
import com.cytavel.component.hlrouter.model.entity.HLRouterListInfo;
import com.cytavel.component.hlrouter.protocol.IInterceptor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Opens pages by address through the remote route table: an address in the table goes through
 * the interceptors and opens its page; an address the table lacks goes to the safety handler
 * (the old router).
 */
public final class HLRouter {

    private static final List<IInterceptor> interceptors = new CopyOnWriteArrayList<>();
    private static final HLLauncher launcher = new HLLauncher();
    private static volatile HLRouterListInfo routerListInfo;
    private static volatile HLSafetyHandlerCallback safetyHandler;
    private static volatile Context appContext;

    private HLRouter() {
    }

    public static void init(Application application) {
        appContext = application;
        HLActivityManager.getInstance().init(application);
        for (IInterceptor interceptor : interceptors) {
            interceptor.init(application);
        }
    }

    public static void addInterceptor(IInterceptor interceptor) {
        interceptors.add(interceptor);
        if (appContext != null) {
            interceptor.init(appContext);
        }
    }

    public static void setUrlHandleCallback(HLSafetyHandlerCallback callback) {
        safetyHandler = callback;
    }

    public static void setRouterListInfo(HLRouterListInfo info) {
        routerListInfo = info;
    }

    public static HLRouterListInfo getRouterListInfo() {
        return routerListInfo;
    }

    /** A postcard for the address, read against the route table as it is now. */
    public static HLPostcard build(Context context, String url) {
        return new HLPostcard(context, new HLUriParser(url == null ? null : Uri.parse(url), routerListInfo));
    }

    /** True (and the callback told of the loss) when there is no postcard or no context. */
    public static boolean isEmpty(HLPostcard postcard, HLRouterCallback callback) {
        if (postcard == null || postcard.getContext() == null) {
            if (callback != null) {
                callback.onLost();
            }
            return true;
        }
        return false;
    }

    /** Opens the postcard's page; a fragment page is returned, anything else gives null. */
    public static Object open(HLPostcard postcard, final HLRouterCallback callback) {
        if (isEmpty(postcard, callback)) {
            return null;
        }
        HLUriParser parser = postcard.getUriParser();
        boolean routable = parser != null && parser.isMatched()
                && (parser.getType() != com.cytavel.component.hlrouter.enums.RouterType.NATIVE
                || postcard.getDestination() != null);
        if (!routable) {
            HLSafetyHandlerCallback handler = safetyHandler;
            if (handler != null) {
                handler.onOldRouterSafetyHandler(postcard, callback);
            } else if (callback != null) {
                callback.onLost();
            }
            return null;
        }
        final Object[] result = new Object[1];
        new HLInterceptorLink(interceptors).doInterceptions(postcard, new HLInterceptorCallback() {
            @Override
            public void onNext(HLPostcard nextPostcard) {
                result[0] = launcher.open(nextPostcard, callback);
            }

            @Override
            public void onStop(Throwable exception) {
                if (exception != null) {
                    HLSafetyHandlerCallback handler = safetyHandler;
                    if (handler != null) {
                        handler.onSafetyHandler();
                    }
                    if (callback != null) {
                        callback.onLost();
                    }
                }
            }
        });
        return result[0];
    }

    public static void close(HLPostcard postcard, HLRouterCallback callback) {
        launcher.close(postcard, callback);
    }

    public static void back(HLPostcard postcard, HLRouterCallback callback) {
        launcher.back(postcard, callback);
    }
}
