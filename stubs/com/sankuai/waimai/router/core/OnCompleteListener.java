// Stand-in for WMRouter (com.sankuai.waimai.router), which no Maven registry serves: only the members the app calls.
package com.sankuai.waimai.router.core;

public interface OnCompleteListener {
    void onSuccess(UriRequest request);

    void onError(UriRequest request, int resultCode);
}
