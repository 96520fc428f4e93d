/*
 * Supplies the long time that cached items are stored and ordered by.
 */
package com.cytavel.bundlelibrary.cacheloader;

public interface Timestamped {
    long getTime();
}
