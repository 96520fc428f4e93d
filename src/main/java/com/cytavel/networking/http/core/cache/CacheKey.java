package com.cytavel.networking.http.core.cache;

/**
 * Tag of a cached call naming the body fields that go into its cache key: keys by name, regexs
 * by pattern over the names; ignore keys the call by URL and action only.
 */
public interface CacheKey {
    String[] keys();

    String[] regexs();

    boolean ignore();
}
