// Stands in for the beehive video SDK's decoder pool key (not served by any registry): decoders of
// the same mime type, size and instance limit are interchangeable, so the key compares those four.
package com.alipay.mobile.beehive.video.hwdec;

public class DecoderReuseHash {
    private final String mime;
    private final int width;
    private final int height;
    private final int maxInstanceCount;

    public DecoderReuseHash(String mime, int width, int height, int maxInstanceCount) {
        this.mime = mime;
        this.width = width;
        this.height = height;
        this.maxInstanceCount = maxInstanceCount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DecoderReuseHash)) return false;
        DecoderReuseHash other = (DecoderReuseHash) o;
        return width == other.width && height == other.height
                && maxInstanceCount == other.maxInstanceCount
                && (mime == null ? other.mime == null : mime.equals(other.mime));
    }

    @Override
    public int hashCode() {
        int h = mime == null ? 0 : mime.hashCode();
        h = 31 * h + width;
        h = 31 * h + height;
        return 31 * h + maxInstanceCount;
    }

    @Override
    public String toString() {
        return "DecoderReuseHash{" + mime + ", " + width + "x" + height + ", max=" + maxInstanceCount + "}";
    }
}
