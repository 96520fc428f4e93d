/*
 * Callback for a cache-backed load that also gets login errors and list updates through its parent
 * interfaces, plus a typed Result through onResult.
 */
package com.cytavel.bundlelibrary.cacheloader;

import com.cytavel.bundlelibrary.business.command.callback.BusinessCallback;
import com.cytavel.bundlelibrary.cacheloader.command.CacheLoadCallbacks;
import com.cytavel.bundlelibrary.cacheloader.model.entity.LoaderResult;

public interface LoaderCallback<Data extends Timestamped, Result extends LoaderResult<Data>>
        extends BusinessCallback.FullCallback, CacheLoadCallbacks.LoadCallback<Data> {
    void onResult(Result result);
}
