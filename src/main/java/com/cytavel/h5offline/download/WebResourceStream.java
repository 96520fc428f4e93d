package com.cytavel.h5offline.download;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The stream handed to the WebView: a failed read ends the resource instead of throwing into
 * the WebView.
 */
public class WebResourceStream extends FilterInputStream {

    public WebResourceStream(InputStream in) {
        super(in);
    }

    @Override
    public int read() {
        try {
            return super.read();
        } catch (IOException e) {
            return -1;
        }
    }

    @Override
    public int read(byte[] b, int off, int len) {
        try {
            return super.read(b, off, len);
        } catch (IOException e) {
            return -1;
        }
    }

    @Override
    public void close() {
        try {
            super.close();
        } catch (IOException ignored) {
        }
    }
}
