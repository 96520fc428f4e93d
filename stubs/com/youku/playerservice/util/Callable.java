// Stand-in for the youku player SDK's callback (com.youku.playerservice.util.Callable), which no registry serves.
package com.youku.playerservice.util;

/** A value worked out for a URL. */
public interface Callable<T> {
    T call(String url);
}
