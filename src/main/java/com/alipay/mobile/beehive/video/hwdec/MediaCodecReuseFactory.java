/*
 * A singleton that creates decoder proxies. When reuse is on, it keeps stopped or released
 * MCodecReuseDecoder objects in a map keyed by DecoderReuseHash, so a later request with an equal
 * key gets the same codec back. createByCodecName takes from the pool or builds a new decoder;
 * stopDecoder and releaseDecoder put a decoder back or really stop or release it; releaseAll
 * drains the map and frees every codec. The pooling flag is read once, when the instance is built,
 * while createDecoderByType reads the config on each call.
 */
package com.alipay.mobile.beehive.video.hwdec;

import android.media.MediaCodec;

import com.alipay.mobile.beehive.utils.ConfigUtils;
import com.alipay.mobile.beehive.utils.LogUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 解码器复用工厂
 */
public class MediaCodecReuseFactory 
{
    private static final String TAG = "MediaCodecReuseFactory"; 
    private static volatile MediaCodecReuseFactory sInstance;
    
    /**
     * Set once by the constructor at the first getInstance, and read by createByCodecName,
     * stopDecoder and releaseDecoder.
     */
    private static boolean sReuseSupport = false;
    
    //Key=指定参数的hash, Value=Decoder
    private Map<DecoderReuseHash, MCodecReuseDecoder> sHashMap;
    
    /**
     * Double-checked lazy init; sInstance is volatile.
     */
    public static MediaCodecReuseFactory getInstance() {
        if (null == sInstance) {
            synchronized (MediaCodecReuseFactory.class) {
                if (null == sInstance) {
                    sInstance = new MediaCodecReuseFactory();
                }
            }
        }
        
        return sInstance;
    }
    
    //Private constructor
    private MediaCodecReuseFactory() {
        sReuseSupport = ConfigUtils.getBooleanConfig("beevideo_reuse_media_codec_enabled", false);
        
        // ConcurrentHashMap makes each put and remove atomic; a later put with an equal hash
        // replaces the earlier entry.
        this.sHashMap = new ConcurrentHashMap<DecoderReuseHash, MCodecReuseDecoder>();
    }

    public MCodecDecoderProxy createByCodecName(
        final String name, final boolean enableAdaptivePlaybackSupport, final String mime,
        final int width, final int height, final int maxInstanceCount)
    {
        try {
            LogUtils.info2(TAG, "createByCodecName, name=" + name + ", isAdaptivePlaybackSupport=" + enableAdaptivePlaybackSupport);

            if (sReuseSupport)
            {
                // The key is built from mime, width, height and maxInstanceCount only.
                final DecoderReuseHash hash = new DecoderReuseHash(mime, width, height, maxInstanceCount);
                // The pooled decoder is taken out of the map when it is handed out, so only one
                // caller gets it. The name argument is not part of the
                // key.
                final MCodecReuseDecoder pooled = this.sHashMap.remove(hash);
                // The pooled decoder comes back as it is, still configured and started, so its
                // next configure on API 23+ only swaps the surface.
                if (pooled != null)
                {
                    //有则复用旧的
                    LogUtils.info2(TAG, "found a decoder, hash=" + hash);
                    final MCodecReuseDecoder decoder = pooled;
                    decoder.setAdaptivePlaybackSupport(enableAdaptivePlaybackSupport);
                    return decoder;
                }
                else
                {
                    //无则新建
                    final MCodecReuseDecoder decoder = new MCodecReuseDecoder(MediaCodec.createByCodecName(name));
                    // The new decoder gets its key now, so a later stop or release can pool it.
                    decoder.setReuseHash(hash);
                    decoder.setAdaptivePlaybackSupport(enableAdaptivePlaybackSupport);
                    return decoder;
                }
            }
            else
            {
                // With pooling off, the plain wrapper is used, and its stop and release act on the
                // codec directly.
                return new MCodecCommonDecoder(MediaCodec.createByCodecName(name));
            }
        }
        catch (Throwable ex)
        {
            // Rethrows the original exception, such as the IOException from createByCodecName,
            // unchanged and without wrapping.
            throw rethrowUnchecked(ex);
        }
    }
    
    /**
     * Reads the reuse config every call and sets a reuse hash from the type, size and count, so a
     * reuse decoder made here can later be pooled by stop or release.
     */
    public MCodecDecoderProxy createDecoderByType(final String type, final boolean isAdaptivePlaybackSupport,
        final int width, final int height, final int maxInstanceCount)
    {
        try
        {
            final boolean reuse = ConfigUtils.getBooleanConfig("beevideo_reuse_media_codec_enabled", false);
            if (reuse)
            {
                // This path never looks in the pool; it always creates a fresh codec, and only
                // sets the hash for later pooling.
                final MCodecReuseDecoder decoder = new MCodecReuseDecoder(MediaCodec.createDecoderByType(type));
                decoder.setReuseHash(new DecoderReuseHash(type, width, height, maxInstanceCount));
                return decoder;
            }
            return new MCodecCommonDecoder(MediaCodec.createDecoderByType(type));
        }
        catch (Throwable ex)
        {
            throw rethrowUnchecked(ex);
        }
    }
    
    /**
     * 停止解码器，如果复用，则复用之
     */
    public void stopDecoder(final MCodecReuseDecoder decoder)
    {
        if (decoder == null)
        {
            //NONE
        }
        else if (sReuseSupport)
        {
            // The decoder is pooled without stopping its codec, so it is handed out again still
            // running.
            this.sHashMap.put(decoder.getReuseHash(), decoder);
            LogUtils.info2(TAG, "stopDecoder, decoder=" + decoder + ", reuse it, sHashMap.size=" + sHashMap.size());
        }
        else
        {
            LogUtils.debug2(TAG, "stopDecoder, decoder=" + decoder + ", stop it");
            if (decoder.getDecoder() != null)
            {
                // With pooling off, the codec is stopped directly, but the wrapper's state is left
                // as it was.
                decoder.getDecoder().stop();
            }
        }
    }
    
    /**
     * 释放解码器，如果复用，则复用之
     */
    public void releaseDecoder(final MCodecReuseDecoder decoder)
    {
        if (decoder == null)
        {
            //NONE
        }
        else if (sReuseSupport)
        {
            // The codec is kept alive rather than released; only releaseAll frees pooled codecs.
            this.sHashMap.put(decoder.getReuseHash(), decoder);
            LogUtils.info2(TAG, "releaseDecoder, decoder=" + decoder + ", reuse it, sHashMap.size=" + sHashMap.size());
        }
        else
        {
            LogUtils.debug2(TAG, "releaseDecoder, decoder=" + decoder + ", release it");
            if (decoder.getDecoder() != null)
            {
                decoder.getDecoder().release();
            }
        }
    }

    /**
     * 释放所有
     */
    public void releaseAll()
    {
        LogUtils.debug2(TAG, "releaseAll, sHashMap.size=" + sHashMap.size());

        // Each entry is taken with remove, so a decoder that createByCodecName claims at the same
        // time returns null here and is skipped.
        Iterator<DecoderReuseHash> it = this.sHashMap.keySet().iterator();
        while (it.hasNext())
        {
            DecoderReuseHash key = it.next();
            MCodecReuseDecoder value = this.sHashMap.remove(key);
            if (value != null)
            {
                try
                {
                    // Stop and release the underlying codec directly, bypassing the factory pool.
                    if (value.getDecoder() != null)
                    {
                        // The codec is stopped before it is released; an exception from either is
                        // logged, and the loop goes on to the next decoder.
                        value.getDecoder().stop();
                        value.getDecoder().release();
                    }
                }
                catch (Throwable e)
                {
                    LogUtils.error3(TAG, e);
                }
            }
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
    {
        // The generic cast is erased at runtime, so the original Throwable is thrown as it is; the
        // RuntimeException return type lets callers write "throw rethrowUnchecked(ex)", so the
        // method needs no return after it.
        throw (T) thrown;
    }
}
