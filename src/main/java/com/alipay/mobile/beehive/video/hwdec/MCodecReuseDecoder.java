/*
 * Wraps a MediaCodec that MediaCodecReuseFactory can pool and hand out again. A forward-only state
 * (Init, then Configured, then Started) makes a repeated configure on API 23+ just swap the output
 * surface, and makes a repeated start a no-op. stop and release are routed to the factory, which
 * either pools this object under its reuse hash or stops or releases the codec itself. mIsReused
 * tells the caller whether the last configure was only a surface swap.
 */
package com.alipay.mobile.beehive.video.hwdec;

import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import com.alipay.mobile.beehive.utils.LogUtils;

import java.nio.ByteBuffer;

/**
 * 支持解码器复用的解码器
 */
public class MCodecReuseDecoder implements MCodecDecoderProxy
{   
    private final MediaCodec mCodec;
    private String TAG = "MCodecReuseDecoder["+hashCode()+"]";
    private DecoderReuseHash mReuseHash;
    /**
     * Advanced by configure and start only; nothing in this class moves it back to Init.
     */
    private DecoderState mState;
    private boolean mIsReused;

    private boolean isAdaptivePlaybackSupport;

    public MCodecReuseDecoder(final MediaCodec codec)
    {
        this.mCodec = codec;
        this.mState = DecoderState.Init;
        LogUtils.debug2(TAG, "construct, codec=" + codec);
    }

    @Override
    public void configure(final MediaFormat format, final Surface surface, final MediaCrypto crypto, final int flags)
    {
        LogUtils.debug2(TAG, "configure, mState=" + this.mState + ", format=" + format + ", surface=" + surface + ", crypto=" + crypto + ", flags=" + flags);
        if (mCodec != null) 
        {
            // Configured or Started both count as configured because of the ordinal order. On API
            // 23+ only the surface is replaced, and format, crypto and flags are ignored; on older
            // APIs this falls through to a full configure.
            if (this.mState.ordinal() >= DecoderState.Configured.ordinal() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                LogUtils.warn(TAG, "configure, already configured, mState=" + this.mState);
                //setOutputSurface 需要 API 23
                mCodec.setOutputSurface(surface);
                mIsReused = true;
            }
            else 
            {
                // On API 22, a Started decoder is configured again here and drops back to
                // Configured, so the next start() calls the codec's start again.
                mCodec.configure(format, surface, crypto, flags);
                this.mState = DecoderState.Configured;
                mIsReused = false;
            }
        }
    }
    
    @Override
    public void configure(MediaFormat format, Surface surface, MediaCrypto crypto, final int flags, String appId, final int bizType, final int width, final int height)
    {
        LogUtils.debug2(TAG, "configure, mState=" + this.mState + ", format=" + format + ", surface=" + surface + ", crypto=" + crypto + ", flags=" + flags);
        if (mCodec != null) 
        {
            // Same rule as the four-argument configure; appId, bizType, width and height are
            // ignored.
            if (this.mState.ordinal() >= DecoderState.Configured.ordinal() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                LogUtils.warn(TAG, "configure, already configured, mState=" + this.mState);
                //setOutputSurface 需要 API 23
                mCodec.setOutputSurface(surface);
                mIsReused = true;
            }
            else 
            {
                mCodec.configure(format, surface, crypto, flags);
                this.mState = DecoderState.Configured;
                mIsReused = false;
            }
        }
    }
    
    @Override
    public void start()
    {
        LogUtils.debug2(TAG, "start, codec=" + this.mCodec + ", mState=" + this.mState);
        if (mCodec != null) 
        {
            // A pooled codec handed out again is still running, so a second start is skipped and
            // no start call goes to the codec.
            if (this.mState.ordinal() >= DecoderState.Started.ordinal())
            {
                LogUtils.warn(TAG, "start, already started, mState=" + this.mState);
            }
            else
            {
                mCodec.start();
                this.mState = DecoderState.Started;
            }
        }
    }

    @Override
    public void stop()
    {
        LogUtils.debug2(TAG, "stop, codec=" + this.mCodec + ", mState=" + this.mState);
        // The codec is not stopped here: the factory either pools this wrapper, leaving it
        // Started, or stops the codec when pooling is off.
        MediaCodecReuseFactory.getInstance().stopDecoder(this);
    }

    @Override
    public void flush() 
    {
        LogUtils.debug2(TAG, "flush, codec=" + this.mCodec + ", mState=" + this.mState);
        if (mCodec != null) 
        {
            mCodec.flush();
        }
    }
    
    @Override
    public void release()
    {
        LogUtils.debug2(TAG, "release, codec=" + this.mCodec + ", mState=" + this.mState);
        // With pooling on, the codec stays alive in the factory's map instead of being released.
        MediaCodecReuseFactory.getInstance().releaseDecoder(this);
    }

    public void setReuseHash(final DecoderReuseHash hash)
    {
        // The hash is the factory's pool key; stop and release put this object into the map under
        // it.
        this.mReuseHash = hash;
    }

    public DecoderReuseHash getReuseHash()
    {
        return mReuseHash;
    }

    public void setAdaptivePlaybackSupport(boolean adaptivePlaybackSupport) {
        isAdaptivePlaybackSupport = adaptivePlaybackSupport;
    }

    public MediaCodec getDecoder()
    {
        // Gives the factory the raw codec, so it can stop or release it when pooling is off or the
        // pool is drained.
        return mCodec;
    }
    
    @Override
    public void queueInputBuffer(final int index, final int offset, final int size, final long presentationTimeUs, final int flags) 
    {
        if (mCodec != null) 
        {
            mCodec.queueInputBuffer(index, offset, size, presentationTimeUs, flags);
        }
    }

    @Override
    public int dequeueInputBuffer(final long timeoutUs) 
    {
        if (mCodec != null) 
        {
            return mCodec.dequeueInputBuffer(timeoutUs);
        }
        else 
        {
            return -1;
        }
    }

    @Override
    public int dequeueOutputBuffer(final MediaCodec.BufferInfo info, final long timeoutUs) 
    {
        if (mCodec != null) 
        {
            return mCodec.dequeueOutputBuffer(info, timeoutUs);
        }
        else 
        {
            return -1;
        }
    }

    @Override
    public void releaseOutputBuffer(final int index, final boolean render) 
    {
        if (mCodec != null) 
        {
            mCodec.releaseOutputBuffer(index, render);
        }
    }

    @Override
    public MediaFormat getOutputFormat() 
    {
        if (mCodec != null) 
        {
            return mCodec.getOutputFormat();
        }
        else 
        {
            return null;
        }
    }

    @Override
    public ByteBuffer[] getInputBuffers() 
    {
        if (mCodec != null) 
        {
            return mCodec.getInputBuffers();
        }
        else 
        {
            return null;
        }
    }

    @Override
    public ByteBuffer[] getOutputBuffers() 
    {
        if (mCodec != null) 
        {
            return mCodec.getOutputBuffers();
        }
        else 
        {
            return null;
        }
    }

    @Override
    public boolean isReusedDecoder() {
        return mIsReused;
    }

    @Override
    public String getName()
    {
        LogUtils.warn(TAG, "getName()");
        if (mCodec == null)
        {
            return null;
        }

        return mCodec.getName();
    }

    /**
     * The order of the constants matters, because configure and start compare ordinals.
     */
    private enum DecoderState 
    {
        Init,
        
        //有了一个surface
        Configured,
        
        //已经开启了解码器
        Started,
    }
}
