package com.cytavel.paybundle;

import com.cytavel.paybundle.model.entity.HBPayData;

/**
 * A pay core a page's pay call runs through: set up with the account, the place, and the address
 * the pre-order goes to, then pays one HBPayData.
 */
public interface PayProcessor {

    void setAccount(String token, String userId);

    void setLocation(String cityCode, String adCode, String systemCode);

    void setDebug(boolean debug);

    void setApiConfig(String apiAddress, String version, String channel);

    /** Callbacks may come on a worker thread. */
    void pay(HBPayData payData, PayCallback callback);

    interface PayCallback {
        void onPayStart();

        /** code 0: paid; anything else: not paid, with the reason. */
        void onPayResult(int code, String msg);
    }
}
