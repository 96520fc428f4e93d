/*
 * Wraps a path and opens its ResourceSource lazily. create only stores the path, and the first
 * openStream builds the source under the instance lock so that concurrent callers share one.
 */
package com.cytavel.h5offline.core.vo;

import com.cytavel.h5offline.download.ResourceSource;

import java.io.IOException;
import java.io.InputStream;

/**
 * 用来加载资源输入流的辅助类
 */
public class OfflineStream {

    private String path;
    private ResourceSource archive;

    public static OfflineStream create(String path) {
        OfflineStream offlineStream = new OfflineStream();
        offlineStream.path = path;
        return offlineStream;
    }

    public InputStream openStream() throws IOException {
        return loadArchive().openStream();
    }

    public String getPath() {
        return this.path;
    }

    /**
     * The null check sits inside the lock so that two threads cannot each build a source.
     */
    private ResourceSource loadArchive() {
        synchronized (this) {
            if (this.archive == null) {
                this.archive = ResourceSource.of(path);
            }
        }
        return archive;
    }

    private void clear() {
        this.path = null;
        this.archive = null;
    }
}
