/*
 * Joins the login callbacks to the cache callbacks, so LoadCallback listeners get login errors as
 * well as list results.
 */
package com.cytavel.bundlelibrary.cacheloader.command;

import com.cytavel.bundlelibrary.business.command.callback.LoginCallback;
import com.cytavel.bundlelibrary.cacheloader.Timestamped;

public interface CacheLoadCallbacks extends LoginCallback, CacheCallbacks {
    interface LoadCallback<Item extends Timestamped>
        extends LoginErrorListener, CacheCallbacks.ListCallback<Item> {}
}
