/*
 * Server query that CacheLoadCommand configures with a direction, an anchor time and a limit, and
 * then starts with execute(). Results or failures arrive on the ResultListener.
 */
package com.cytavel.bundlelibrary.cacheloader.command;

import com.cytavel.bundlelibrary.cacheloader.Timestamped;
import com.cytavel.corebundle.net.command.inter.DestroyCheck;
import com.cytavel.corebundle.net.command.inter.FailureCallback2;
import com.cytavel.corebundle.net.command.inter.TaskCommand;

import java.util.List;

public interface CacheQuery<Item extends Timestamped> extends TaskCommand {
    /**
     * CacheLoadCommand uses FORWARD for refreshes anchored near the newest cached time and
     * BACKWARD when fetching older items.
     */
    int FORWARD = 1;
    int BACKWARD = -1;

    void setDirection(int direction);
    void setTime(long time);
    <T extends Item> void setListener(ResultListener<T> listener);
    void setLimit(int limit);

    interface ResultListener<Item extends Timestamped>
            extends FailureCallback2, DestroyCheck {
        void onLoaded(List<Item> result);
    }
}
