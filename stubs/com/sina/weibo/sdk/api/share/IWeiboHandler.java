// Stand-in for the Weibo share SDK (com.sina.weibo.sdk 3.x API), which no registry serves: receives the
// Weibo client's answer.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse baseResp);
    }
}
