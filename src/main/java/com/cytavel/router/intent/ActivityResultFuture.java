package com.cytavel.router.intent;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.sankuai.waimai.router.activity.StartActivityAction;
import com.sankuai.waimai.router.core.UriRequest;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Acts as a router callback and a Future whose result is whether the route resolved to something;
 * cancellation is never supported.
 */
public class ActivityResultFuture implements StartActivityAction, com.sankuai.waimai.router.core.OnCompleteListener, Future {
    private boolean finished = false;
    private boolean resolved;

    @Override
    public boolean startActivity(UriRequest router, Intent intent) throws ActivityNotFoundException, SecurityException {
        // Marks completion before resolving, so a failed resolveActivity still leaves isDone()
        // true.
        finished = true;
        boolean b = intent.resolveActivity(router.getContext().getPackageManager()) != null;
        resolved = b;
        return b;
    }

    @Override
    public void onSuccess(UriRequest router) {
        finished = true;
        resolved = true;
    }

    @Override
    public void onError(UriRequest router, int i) {
        finished = true;
        resolved = false;
    }

    @Override
    public boolean cancel(boolean b) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public Object get() throws ExecutionException, InterruptedException {
        return awaitResult();
    }

    @Override
    public Object get(long l, TimeUnit timeUnit) throws ExecutionException, InterruptedException, TimeoutException {
        return awaitResultTimed(l, timeUnit);
    }

    @Override
    public boolean isDone() {
        return finished;
    }

    public Boolean awaitResult() throws InterruptedException {
        return waitForResult(null);
    }

    /**
     * A null timeout waits with no limit; a positive one waits that many millis per round; zero or
     * negative skips waiting and recurses at once.
     */
    private synchronized Boolean waitForResult(Long l) throws InterruptedException {
        if (isDone()) {
            return resolved;
        }
        if (l == null) {
            wait(0);
        } else if (l > 0) {
            wait(l);
        }
        // Recursing re-checks isDone after every wakeup, so a spurious notify just waits again;
        // nothing here raises TimeoutException.
        return waitForResult(l);
    }

    public Boolean awaitResultTimed(long timeout, TimeUnit timeUnit) throws InterruptedException {
        // Sub-millisecond timeouts convert to 0, e.g. 500 microseconds gives 0 millis and no wait.
        final long millis = TimeUnit.MILLISECONDS.convert(timeout, timeUnit);
        return waitForResult(millis);
    }
}
