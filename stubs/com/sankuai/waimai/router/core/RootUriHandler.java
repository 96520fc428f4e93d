// Stand-in for WMRouter (com.sankuai.waimai.router), which no Maven registry serves: only the members the app calls.
package com.sankuai.waimai.router.core;

import android.content.Context;

public class RootUriHandler extends ChainedHandler {
    private final Context mContext;
    private OnCompleteListener mGlobalOnCompleteListener;

    public RootUriHandler(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return mContext;
    }

    public void setGlobalOnCompleteListener(OnCompleteListener listener) {
        mGlobalOnCompleteListener = listener;
    }

    public OnCompleteListener getGlobalOnCompleteListener() {
        return mGlobalOnCompleteListener;
    }

    public void lazyInit() {
    }

    public void startUri(final UriRequest request) {
        if (request == null) {
            Debugger.fatal("UriRequest为空");
            return;
        }
        if (request.getContext() == null) {
            Debugger.fatal("UriRequest.Context为空");
            onError(request, UriResult.CODE_BAD_REQUEST);
            return;
        }
        if (request.isUriEmpty()) {
            Debugger.fatal("跳转链接为空");
            onError(request, UriResult.CODE_BAD_REQUEST);
            return;
        }
        handle(request, new UriCallback() {
            @Override
            public void onNext() {
                onComplete(UriResult.CODE_NOT_FOUND);
            }

            @Override
            public void onComplete(int resultCode) {
                if (resultCode == UriResult.CODE_SUCCESS) {
                    onSuccess(request);
                } else {
                    onError(request, resultCode);
                }
            }
        });
    }

    protected void onSuccess(UriRequest request) {
        request.putField(UriRequest.FIELD_RESULT_CODE, UriResult.CODE_SUCCESS);
        if (mGlobalOnCompleteListener != null) mGlobalOnCompleteListener.onSuccess(request);
        OnCompleteListener listener = request.getOnCompleteListener();
        if (listener != null) listener.onSuccess(request);
    }

    protected void onError(UriRequest request, int code) {
        request.putField(UriRequest.FIELD_RESULT_CODE, code);
        if (mGlobalOnCompleteListener != null) mGlobalOnCompleteListener.onError(request, code);
        OnCompleteListener listener = request.getOnCompleteListener();
        if (listener != null) listener.onError(request, code);
    }
}
