// Stand-in for com.alibaba.ariver.resource.api.content.OfflineResource of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api.content;

import android.webkit.MimeTypeMap;

import com.alibaba.ariver.engine.api.resources.Resource;

/** A resource held in memory (from a package or built by the container). */
public class OfflineResource implements Resource {
    private final String mUrl;
    private final byte[] mBytes;

    public OfflineResource(String url, byte[] bytes) {
        mUrl = url;
        mBytes = bytes;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public byte[] getBytes() {
        return mBytes;
    }

    @Override
    public String getMimeType() {
        String ext = MimeTypeMap.getFileExtensionFromUrl(mUrl);
        String type = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type == null ? "text/html" : type;
    }
}
