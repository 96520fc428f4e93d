/*
 * Groups the cache-load callback types. ListCallback delivers a first page through onLoaded and
 * older pages through onMore, and it can also report failures and whether it was destroyed.
 */
package com.cytavel.bundlelibrary.cacheloader.command;

import com.cytavel.bundlelibrary.cacheloader.Timestamped;
import com.cytavel.corebundle.net.command.inter.Command;
import com.cytavel.corebundle.net.command.inter.DestroyCheck;
import com.cytavel.corebundle.net.command.inter.FailureCallback2;

import java.util.List;

public interface CacheCallbacks extends Command {
    interface ListCallback<Item extends Timestamped>
            extends FailureCallback2, DestroyCheck {
        void onLoaded(List<Item> data);
        void onMore(List<Item> data);
    }
}
