package com.cytavel.component.hlrouter.protocol;

import android.content.Context;

import com.cytavel.component.hlrouter.callback.HLInterceptorCallback;
import com.cytavel.component.hlrouter.core.HLPostcard;

/**
 * A step every route goes through before its page opens.
 */
public interface IInterceptor {

    void init(Context context);

    void process(HLPostcard postcard, HLInterceptorCallback callback);
}
