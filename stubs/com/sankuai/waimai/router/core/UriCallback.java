// Stand-in for WMRouter (com.sankuai.waimai.router), which no Maven registry serves: only the members the app calls.
package com.sankuai.waimai.router.core;

public interface UriCallback {
    /** Passes the request on to the next handler or interceptor. */
    void onNext();

    /** Ends the request with a result code (see UriResult). */
    void onComplete(int resultCode);
}
