/*
 * Registers itself with HLRouter as the safety-handler callback in init, after initialising
 * HLRouterNetClient with the app key. When onOldRouterSafetyHandler is called, it forwards the
 * postcard's URI to the com.cytavel.router Router. A URI with a host goes as a URL request and one
 * without a host as a path request, and a request error becomes onLost on the routing callback.
 * onSafetyHandler only logs.
 */
package com.cytavel.component.hlrouter.extension;

import android.text.TextUtils;

import com.cytavel.component.hlrouter.HLRouter;
import com.cytavel.component.hlrouter.callback.HLRouterCallback;
import com.cytavel.component.hlrouter.callback.HLSafetyHandlerCallback;
import com.cytavel.component.hlrouter.core.HLPostcard;
import com.cytavel.component.hlrouter.core.HLUriParser;
import com.cytavel.component.hlrouter.extension.net.HLRouterNetClient;
import com.cytavel.component.logger.Logger;
import com.cytavel.router.Router;
import com.cytavel.router.RouterRequest;
import com.cytavel.router.listener.RouteListener;

public class HLRouterExtension implements HLSafetyHandlerCallback {

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile HLRouterExtension instance = null;

    public static HLRouterExtension getInstance() {
        if (HLRouterExtension.instance == null) {
            synchronized (HLRouterExtension.class) {
                if (HLRouterExtension.instance == null) {
                    HLRouterExtension.instance = new HLRouterExtension();
                }
            }
        }
        return HLRouterExtension.instance;
    }

    /**
     * Until this runs, the object is not registered through setUrlHandleCallback. The logged
     * duration covers both the net client init and that registration.
     */
    public void init(String appKey) {
        long l = System.currentTimeMillis();
        HLRouterNetClient.getInstance().init(appKey);

        HLRouter.setUrlHandleCallback(this);
        Logger.d("HLRouterExtension init " + " 耗时:" + (System.currentTimeMillis() - l), "HLRouter");
    }

    @Override
    public void onSafetyHandler() {
        Logger.d(">>>>>>>>>>>>>>  HLCallback onLost  <<<<<<<<<<<<<<");
    }

    @Override
    public void onOldRouterSafetyHandler(HLPostcard postcard, HLRouterCallback routerCallback) {
        // Without a parser there is no URI to forward, so it returns without calling the routing
        // callback.
        if (postcard == null || postcard.getUriParser() == null) {
            return;
        }

        HLUriParser uriParser = postcard.getUriParser();
        if (!TextUtils.isEmpty(uriParser.getHost())) {
            startHelloRouterByUrl(postcard, uriParser, routerCallback);
        } else {
            startHelloRouterByPath(postcard, uriParser, routerCallback);
        }
    }


    private void startHelloRouterByUrl(HLPostcard postcard, HLUriParser uriParser, HLRouterCallback routerCallback) {
        Router.createUrlRequest(postcard.getContext(), uriParser.getUri().toString())
                .setListener(new RouteListener() {
                    // onRequest does nothing, so success is never reported and the routing
                    // callback only hears about errors.
                    @Override
                    public void onRequest(RouterRequest request) {
                    }

                    @Override
                    public void onRequestError(RouterRequest request, int error) {
                        if (null != routerCallback) {
                            routerCallback.onLost();
                        }
                    }
                }).start();
    }

    private void startHelloRouterByPath(HLPostcard postcard, HLUriParser uriParser, HLRouterCallback routerCallback) {
        Router.createPathRequest(postcard.getContext(), uriParser.getUri().toString())
                .setListener(new RouteListener() {
                    // Same as the URL listener: only onRequestError reaches the routing callback,
                    // as onLost.
                    @Override
                    public void onRequest(RouterRequest request) {
                    }

                    @Override
                    public void onRequestError(RouterRequest request, int error) {
                        if (null != routerCallback) {
                            routerCallback.onLost();
                        }
                    }
                }).start();
    }
}
