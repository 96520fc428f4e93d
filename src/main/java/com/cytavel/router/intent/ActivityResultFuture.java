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
    private volatile boolean finished = false;
    private boolean resolved;

    @Override
    public synchronized boolean startActivity(UriRequest router, Intent intent) throws ActivityNotFoundException, SecurityException {
        // Marks completion before resolving, so a failed resolveActivity still leaves isDone()
        // true.
        finished = true;
        boolean b = intent.resolveActivity(router.getContext().getPackageManager()) != null;
        resolved = b;
        return b;
    }

    @Override
    public synchronized void onSuccess(UriRequest router) {
        finished = true;
        resolved = true;
        notifyAll();
    }

    @Override
    public synchronized void onError(UriRequest router, int i) {
        finished = true;
        resolved = false;
        notifyAll();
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
        Boolean result = awaitResultTimed(l, timeUnit);
        if (result == null) {
            throw new TimeoutException();
        }
        return result;
    }

    @Override
    public boolean isDone() {
        return finished;
    }

    public Boolean awaitResult() throws InterruptedException {
        return waitForResult(null);
    }

    /**
     * A null timeout waits with no limit; a positive one waits that many millis once; zero or
     * negative skips waiting. A timed wait that ends before completion returns null.
     */
    private synchronized Boolean waitForResult(Long l) throws InterruptedException {
        if (isDone()) {
            return resolved;
        }
        if (l == null) {
            wait(0);
        } else if (l > 0) {
            wait(l);
            l = 0L;
        } else {
            return null;
        }
        // Recursing re-checks isDone after every wakeup, so an untimed wait just waits again on a
        // spurious wakeup.
        return waitForResult(l);
    }

    public Boolean awaitResultTimed(long timeout, TimeUnit timeUnit) throws InterruptedException {
        // Sub-millisecond timeouts convert to 0, e.g. 500 microseconds gives 0 millis and no wait;
        // null means the wait ended before the route completed.
        final long millis = TimeUnit.MILLISECONDS.convert(timeout, timeUnit);
        return waitForResult(millis);
    }
}
