/*
 * Joins the business-callback and cache-query contracts into one command type, with a nested
 * callback type that only extends FullCallback.
 */
package com.cytavel.bundlelibrary.cacheloader.command2;

import com.cytavel.bundlelibrary.business.command.callback.BusinessCallback;
import com.cytavel.bundlelibrary.cacheloader.Timestamped;
import com.cytavel.bundlelibrary.cacheloader.command.CacheQuery;

/**
 * 带缓存的加载命令
 */

public interface CacheLoaderCommand<Data extends Timestamped> extends BusinessCallback, CacheQuery<Data> {

    interface CommandCallback extends FullCallback {

    }
}
