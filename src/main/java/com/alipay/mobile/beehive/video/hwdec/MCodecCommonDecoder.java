/*
 * A pass-through MCodecDecoderProxy over one MediaCodec, with no pooling. Each call forwards to
 * the codec when it is non-null; with a null codec, calls do nothing, dequeues return -1, and
 * getOutputFormat, getInputBuffers, getOutputBuffers and getName return null. isReusedDecoder is
 * always false, so each configure is a fresh one.
 */
package com.alipay.mobile.beehive.video.hwdec;

import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import com.alipay.mobile.beehive.utils.LogUtils;

import java.nio.ByteBuffer;

/**
 * 普通解码器
 */
public class MCodecCommonDecoder implements MCodecDecoderProxy {

  private final MediaCodec mCodec;
  /**
   * The hash code in the tag tells apart several decoder instances in the logs.
   */
  private String TAG = "MCodecCommonDecoder["+hashCode()+"]";

    public MCodecCommonDecoder(final MediaCodec codec) {
        mCodec = codec;
    }

    @Override
    public void configure(final MediaFormat format, final Surface surface, final MediaCrypto crypto,
        final int flags) {
        if (mCodec != null) {
            mCodec.configure(format, surface, crypto, flags);
        }
    }

    /**
     * appId, bizType, width and height are ignored; this behaves exactly like the four-argument
     * configure.
     */
    @Override
    public void configure(MediaFormat format, Surface surface, MediaCrypto crypto, final int flags,
        String appId, final int bizType, final int width, final int height) {
        if (mCodec != null) {
            mCodec.configure(format, surface, crypto, flags);
        }
    }

    @Override
    public void start() {
        if (mCodec != null) {
            mCodec.start();
        }
    }

    @Override
    public void stop() {
        if (mCodec != null) {
            mCodec.stop();
        }
    }

    @Override
    public void flush() {
        if (mCodec != null) {
            mCodec.flush();
        }
    }

    @Override
    public void release() {
        if (mCodec != null) {
            mCodec.release();
        }
    }

    @Override
    public void queueInputBuffer(final int index, final int offset, final int size,
        final long presentationTimeUs, final int flags) {
        if (mCodec != null) {
            mCodec.queueInputBuffer(index, offset, size, presentationTimeUs, flags);
        }
    }

    @Override
    public int dequeueInputBuffer(final long timeoutUs) {
        if (mCodec != null) {
            return mCodec.dequeueInputBuffer(timeoutUs);
        } else {
            // -1 is the value of MediaCodec.INFO_TRY_AGAIN_LATER, so a caller sees a null codec as
            // "no buffer available yet".
            return -1;
        }
    }

    @Override
    public int dequeueOutputBuffer(final MediaCodec.BufferInfo info, final long timeoutUs) {
        if (mCodec != null) {
            return mCodec.dequeueOutputBuffer(info, timeoutUs);
        } else {
            return -1;
        }
    }

    @Override
    public void releaseOutputBuffer(final int index, final boolean render) {
        if (mCodec != null) {
            mCodec.releaseOutputBuffer(index, render);
        }
    }

    @Override
    public MediaFormat getOutputFormat() {
        if (mCodec != null) {
            return mCodec.getOutputFormat();
        } else {
            return null;
        }
    }

    @Override
    public ByteBuffer[] getInputBuffers() {
        if (mCodec != null) {
            return mCodec.getInputBuffers();
        } else {
            return null;
        }
    }

    @Override
    public ByteBuffer[] getOutputBuffers() {
        if (mCodec != null) {
            return mCodec.getOutputBuffers();
        } else {
            return null;
        }
    }

    @Override
    public boolean isReusedDecoder() {
        // Always false, because this wrapper never keeps a codec between uses.
        return false;
    }

    @Override
    public String getName() {
        LogUtils.warn(TAG, "getName()");
        if (mCodec == null) {
            return null;
        }
        return mCodec.getName();
    }
}
