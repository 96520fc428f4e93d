package com.cytavel.component.hlrouter.callback;

import com.cytavel.component.hlrouter.core.HLPostcard;

/**
 * Handles what HLRouter cannot: a failed route, and a page that is not in the route table (handed
 * to the old router).
 */
public interface HLSafetyHandlerCallback {

    void onSafetyHandler();

    void onOldRouterSafetyHandler(HLPostcard postcard, HLRouterCallback routerCallback);
}
