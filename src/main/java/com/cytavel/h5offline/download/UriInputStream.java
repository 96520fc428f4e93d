package com.cytavel.h5offline.download;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * The body of a web resource, fetched from the network when it is first read.
 */
public class UriInputStream extends InputStream {

    private final Uri uri;
    private InputStream delegate;

    public UriInputStream(Uri uri) {
        this.uri = uri;
    }

    private InputStream open() throws IOException {
        if (delegate == null) {
            delegate = new URL(uri.toString()).openStream();
        }
        return delegate;
    }

    @Override
    public int read() throws IOException {
        return open().read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return open().read(b, off, len);
    }

    @Override
    public int available() throws IOException {
        return delegate == null ? 0 : delegate.available();
    }

    @Override
    public void close() throws IOException {
        if (delegate != null) {
            delegate.close();
        }
    }
}
