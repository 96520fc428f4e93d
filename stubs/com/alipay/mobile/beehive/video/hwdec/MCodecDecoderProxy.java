// Stands in for the beehive video SDK's decoder interface (not served by any registry): the calls a
// hardware decoder wrapper makes on a MediaCodec, so that a plain and a pooled decoder can stand for it.
package com.alipay.mobile.beehive.video.hwdec;

import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import java.nio.ByteBuffer;

public interface MCodecDecoderProxy {
    void configure(MediaFormat format, Surface surface, MediaCrypto crypto, int flags);

    void configure(MediaFormat format, Surface surface, MediaCrypto crypto, int flags,
                   String appId, int bizType, int width, int height);

    void start();

    void stop();

    void flush();

    void release();

    void queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags);

    int dequeueInputBuffer(long timeoutUs);

    int dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs);

    void releaseOutputBuffer(int index, boolean render);

    MediaFormat getOutputFormat();

    ByteBuffer[] getInputBuffers();

    ByteBuffer[] getOutputBuffers();

    boolean isReusedDecoder();

    String getName();
}
