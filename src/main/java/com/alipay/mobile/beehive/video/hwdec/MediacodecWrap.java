/*
 * Wraps one Android MediaCodec decoder, reached through an MCodecDecoderProxy from
 * MediaCodecReuseFactory, behind calls that return 0 or -1 and are gated by a CodecState field. A
 * caller first runs foundHwDecoder(mime), which records a hardware decoder name and whether it
 * supports adaptive playback. It then sets a surface with setVideoSurfaceObj, configures with
 * configureVideo or configureAudio, and calls start. Decoding loops through
 * dequeueInputBuffer/queueInputBuffer and dequeueOutputBuffer followed by
 * renderOutputBufferAndRelease or releaseOutputBuffer, then ends with stop and release. Output
 * buffer info and output format are stored in fields that the getters read back. Failures go to
 * HWDecReportEvent and the optional status listener; a runtime failure is reported once until
 * configureVideo resets the flag.
 */
package com.alipay.mobile.beehive.video.hwdec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.alipay.mobile.beehive.utils.ConfigUtils;
import com.alipay.mobile.beehive.utils.LogUtils;

import java.nio.ByteBuffer;

public class MediacodecWrap {

    /**
     * Built from hashCode() so log lines from several wrappers running at once can be told apart.
     */
    private String TAG = "MediaCodecWrap[" + hashCode() + "]";
    /**
     * Lifecycle gate: start and flush refuse Uninitialized and Released, while stop, queue,
     * dequeue and render accept only Started. Only configure, start, stop, release and dispose
     * change it.
     */
    private CodecState codecState = CodecState.Uninitialized;
    /**
     * Set by foundHwDecoder(mime). configureVideo reads it to choose between creating the decoder
     * by the recorded name and creating it by MIME type.
     */
    private boolean foundHwDecoder = false;
    /**
     * Tells getOutputFormat whether to fill the video fields (1) or the audio fields (0).
     * configureVideo sets it to 1 and configureAudio sets it to 0.
     */
    private int createForVideo = 1;// 1:video, 0:audio
    /**
     * Only read at configureVideo time, so a surface set later has no effect until the next
     * configure.
     */
    private Surface videoSurface = null;
    /**
     * The width, height and rotation last given to configureVideo. They are pushed to a
     * SurfaceWrap, and the width sizes the fallback buffer in getOutputBuffers.
     */
    private int configWidth;
    private int configHeight;
    private int configRotation;

    /**
     * Null until a configure creates it, and set back to null when creation fails or release
     * succeeds; most calls return -1 while it is null.
     */
    private MCodecDecoderProxy codec = null;

    /**
     * Exact decoder name chosen by foundHwDecoder, passed to the factory and to every report; it
     * stays null if no hardware decoder was ever matched.
     */
    private String hwDecoderName = null;
    /**
     * whether the hardware decoder supports adaptive playback.
     */
    private boolean isAdaptivePlaybackSupport = false;

    // for video format
    private int videoFormatWidth;
    /**
     * Filled by getOutputFormat when createForVideo is 1.
     */
    private int videoFormatHeight;
    private int videoFormatColorFormat;
    private int videoFormatMaxWidth;
    private int videoFormatMaxHeight;

    // for audio format
    private int audioFormatChannelCount;
    /**
     * Filled by getOutputFormat when createForVideo is 0.
     */
    private int audioFormatSampleRate;

    // for dequeue output buffer info
    private int dequeueOutputBufferOffset;
    /**
     * Snapshot of MediaCodec.BufferInfo from the last dequeueOutputBuffer that returned an index
     * of 0 or more. The flags field is also overwritten on calls that return no buffer.
     */
    private int dequeueOutputBufferSize;
    private long dequeueOutputBufferPresentationTimeUs;
    private int dequeueOutputBufferFlags;

    /**
     * Error codes used with it: 16001 configure failed, 16002 create failed, 16003 decoder not
     * found, 16004 runtime call failed. onCodecConfigure fires after a successful configureVideo
     * only.
     */
    public static interface IDecoderStatusListener {
        void onInitFailed(int errorCode, String errorMsg);
        void onRuntimeFailed(int errorCode, String errorMsg);
        void onCodecConfigure(String mime);
    }

    /**
     * Per-call counters log when count % 150 == 0, so calls 0, 150, 300 and so on are logged and
     * the rest stay quiet.
     */
    private static final int DEFAULT_LOG_INTERVAL = 150;
    private int queueInputLogCount = 0;
    private int dequeueInputLogCount = 0;
    private int dequeueOutputLogCount = 0;
    /**
     * Holds a presentation time in microseconds, while lastRenderPts holds wall-clock
     * milliseconds. A value of 0 means "not seeded yet" in both.
     */
    private long lastOutputPts = 0L;
    private long lastRenderPts = 0L;
    private int renderOutputLogCount = 0;
    private IDecoderStatusListener decoderStatusListener;
    private String mimeType;
    /**
     * Set on the first runtime failure so later failures skip the report and the listener.
     * configureVideo clears it; configureAudio does not.
     */
    private boolean reportRunningFailed = false;
    /**
     * Durations in milliseconds, measured in configureVideo and start, and reported together once
     * start succeeds.
     */
    private long createCodecCost = 0L;
    private long configureCodecCost = 0L;
    private long startCodecCost = 0L;

    public MediacodecWrap() {
        LogUtils.error2(TAG, "MediacodecWrap Construct called!");
    }

    /**
     * Static probe that never touches instance state. It selects a decoder whose supported type
     * equals mime ignoring case, or starts with mime case-sensitively, and whose upper-cased name
     * starts with "OMX." but not "OMX.GOOGLE.". The answer then comes from
     * HWDecUtils.canUseHWDecodeByDecoder for that name.
     */
    public static boolean hasHWDecoder(String mime) {
        LogUtils.error2("MediacodecWrap", "hasHWDecoder, mime=" + mime);
        int numCodecs = MediaCodecList.getCodecCount();
        // With no codecs at all, the report receives the literal "NULL" in place of a decoder
        // list.
        if (numCodecs <= 0) {
            HWDecReportEvent.reportDecoderNotFound(mime, "NULL");
            return false;
        }
        boolean foundHwDecoder = false;
        String allDecoders = "";
        String selDecoder = "";
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (codecInfo.isEncoder()) {
                continue;
            }
            String[] types = codecInfo.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                if ((types[j].equalsIgnoreCase(mime) || types[j].startsWith(mime))
                        && codecInfo.getName().toUpperCase().startsWith("OMX.")
                        && !codecInfo.getName().toUpperCase().startsWith("OMX.GOOGLE.")) {
                    foundHwDecoder = true;
                    selDecoder = codecInfo.getName().toUpperCase();
                    // This break leaves only the inner type loop, so the scan goes on and a later
                    // matching decoder overwrites selDecoder: the last match in the list wins.
                    break;
                }
                // Reached only for types that failed the hardware test, so allDecoders lists the
                // other decoders for this exact type, used in the not-found report.
                if (types[j].equalsIgnoreCase(mime)) {
                    allDecoders += codecInfo.getName().toUpperCase() + ";";
                }
            }
        }
        LogUtils.error2("MediacodecWrap", "hasHWDecoder, found=" + foundHwDecoder);
        if (!foundHwDecoder) {
            HWDecReportEvent.reportDecoderNotFound(mime, allDecoders);
        }

        // The scan flag is discarded here; the result depends only on whether a name was selected
        // and on the support check.
        foundHwDecoder = false;
        if (TextUtils.isEmpty(selDecoder)) {
            return foundHwDecoder;
        }

        foundHwDecoder = HWDecUtils.canUseHWDecodeByDecoder(mime, selDecoder);
        return foundHwDecoder;
    }

    public void setDecoderStatusListener(IDecoderStatusListener l) {
        this.decoderStatusListener = l;
    }

    /**
     * Stop and release share one try, so an exception from stop skips release. The state goes back
     * to Uninitialized either way, which makes start and flush refuse until the next configure.
     */
    public void dispose() {
        LogUtils.error2(TAG, "dispose()");
        if (codec != null) {
            try {
                codec.stop();
                codec.release();
            } catch (Exception e) {
                LogUtils.error3(TAG, e);
            }
            codecState = CodecState.Uninitialized;
        }
    }

    /**
     * Uninitialized covers both before creation and between creation and a successful configure.
     * Configured, Started and Stoped follow configure, start and stop, and Released follows
     * release.
     */
    public enum CodecState {
        Uninitialized,
        Configured,
        Started,
        Stoped,
        Released
    }

    /**
     * Instance version of the probe. It requires an exact case-insensitive type match, stops at
     * the first hardware decoder found, and records its name and adaptive-playback support in
     * fields for configureVideo. It returns the field after ANDing it with
     * HWDecUtils.canUseHWDecodeByDecoder.
     */
    public boolean foundHwDecoder(String mime) {
        int numCodecs = MediaCodecList.getCodecCount();
        LogUtils.debug2(TAG, "foundHwDecoder, mime=" + mime + ", numCodecs=" + numCodecs);
        if (numCodecs <= 0) {
            HWDecReportEvent.reportDecoderNotFound(mime, "NULL");
            // Notifies 16003 immediately when the platform lists no codecs.
            if (decoderStatusListener != null) {
                decoderStatusListener.onInitFailed(16003, "Decoder Not Found");
            }
            return false;
        }
        String allDecoders = "";
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (codecInfo.isEncoder()) {
                continue;
            }
            LogUtils.debug2(TAG, "\tfoundHwDecoder, find one decoder, name: " + codecInfo.getName());
            String[] types = codecInfo.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                LogUtils.debug2(TAG, "\t\tfoundHwDecoder, decoder support type:" + types[j]);
                if (types[j].equalsIgnoreCase(mime)
                        && codecInfo.getName().toUpperCase().startsWith("OMX.")
                        && !codecInfo.getName().toUpperCase().startsWith("OMX.GOOGLE.")) {
                    foundHwDecoder = true;
                    hwDecoderName = codecInfo.getName();
                    // getCapabilitiesForType and the adaptive-playback feature check need API 19
                    // (KITKAT).
                    if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.KITKAT){
                        MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(types[j]);
                        isAdaptivePlaybackSupport = capabilities.isFeatureSupported(MediaCodecInfo.CodecCapabilities.FEATURE_AdaptivePlayback);
                    }
                    LogUtils.error2(TAG, "\t\tfoundHwDecoder available hwDecoder: " + hwDecoderName
                                    + ", isAdaptivePlaybackSupport=" + isAdaptivePlaybackSupport
                    );
                    break;
                }
                if (types[j].equalsIgnoreCase(mime)) {
                    allDecoders += codecInfo.getName().toUpperCase() + ";";
                }
            }
            // Breaks the outer loop too, so the first matching decoder in list order is kept,
            // unlike the static probe.
            if (foundHwDecoder) {
                break;
            }
        }
        LogUtils.debug2(TAG, "foundHwDecoder, foundHwDecoder=" + foundHwDecoder + ", hwDecoderName=" + hwDecoderName + ", " +
                "isAdaptivePlaybackSupport=" + isAdaptivePlaybackSupport
        );
        if (!foundHwDecoder) {
            HWDecReportEvent.reportDecoderNotFound(mime, allDecoders);
        }

        // When nothing matched, this returns without calling the listener; only the not-found
        // report above has been sent.
        if (TextUtils.isEmpty(hwDecoderName)) {
            return false;
        }

        boolean isSupport = HWDecUtils.canUseHWDecodeByDecoder(mime, hwDecoderName.toUpperCase());
        // A matched decoder that the support check rejects still leaves hwDecoderName set, but the
        // field becomes false, so configureVideo will create the decoder by type.
        this.foundHwDecoder = this.foundHwDecoder && isSupport;

        if (!this.foundHwDecoder && decoderStatusListener != null) {
            decoderStatusListener.onInitFailed(16003, "Decoder Not Found");
        }

        return foundHwDecoder;

    }

    /**
     * Builds a MediaFormat, creates the codec, configures it against videoSurface, passes the size
     * to a SurfaceWrap, and then marks the state Configured. Each failing step reports, calls
     * onInitFailed (16002 create, 16001 configure) and returns -1, and success returns 0. Call
     * foundHwDecoder and setVideoSurfaceObj first, because both are read here.
     */
    public int configureVideo(String mimMe,
                              byte[] config,
                              String containerInfo,
                              int Adaptive,
                              int width,
                              int height,
                              int preferColorFormat,
                              int flags,
                              float frameRate,
                              int rotation
    ) {
        LogUtils.error2(TAG, "configureVideo, mimMe:"+ mimMe +", Adaptive:"+ Adaptive + ", width:" + width + ", height:" + height +
                        ", preferColorFormat:" + preferColorFormat + ", frameRate:" + frameRate + ", flags:" + flags +
                        ", containerInfo:" + containerInfo + ", rotation:" + rotation
        );

        // The upper bits of Adaptive carry the maximum input size. For example, Adaptive 0x10001
        // gives 0x1000 = 4096 bytes; the low four bits are dropped here, although the raw value is
        // also stored under the "Adaptive" key.
        int bufsize = Adaptive >> 4;
        MediaFormat mediaFormat = new MediaFormat();
        // This runs outside any try, so config must be non-null; the bytes become the csd-0
        // codec-specific data.
        ByteBuffer csdbytebuf = ByteBuffer.wrap(config);
        mediaFormat.setString(MediaFormat.KEY_MIME, mimMe);
        mediaFormat.setByteBuffer("csd-0", csdbytebuf);
        mediaFormat.setInteger("Adaptive", Adaptive);
        mediaFormat.setFloat(MediaFormat.KEY_FRAME_RATE, frameRate);
        mediaFormat.setInteger("width", width);
        mediaFormat.setInteger("height", height);
        mediaFormat.setString("containerInfo", containerInfo);
        // MediaFormat.KEY_ROTATION exists only from API 23, so older devices get no rotation in
        // the format.
        if (Build.VERSION.SDK_INT >= 23) {
            mediaFormat.setInteger(MediaFormat.KEY_ROTATION, rotation);
        }
        // Any Adaptive below 16 gives 0, and the key is left out so the codec keeps its own
        // default size.
        if (bufsize > 0) {
            mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, bufsize);
        }

        this.configWidth = width;
        this.configHeight = height;
        this.configRotation = rotation;
        this.mimeType = mimMe;

        long time1, time2;
        time1 = System.currentTimeMillis();
        if (foundHwDecoder) {
            try {
                codec = MediaCodecReuseFactory.getInstance().createByCodecName(hwDecoderName, isAdaptivePlaybackSupport,
                                                                               mimMe, width, height, rotation);
                time2 = System.currentTimeMillis();
                createCodecCost = time2 - time1;
            } catch (Exception e) {
                LogUtils.error2(TAG, "MediaCodec.createByCodecName failed, e=" + e);
                codec = null;

                HWDecReportEvent.reportDecoderCreateFailed(hwDecoderName, mimeType);
                if (decoderStatusListener != null) {
                    decoderStatusListener.onInitFailed(16002, "Decoder Create Failed");
                }
                return -1;
            }
        } else {
            Log.w(TAG, "not find hw decoder,will call createDecoderByType(), mime:" + mimMe);
            try {
                codec = MediaCodecReuseFactory.getInstance().createDecoderByType(mimMe, isAdaptivePlaybackSupport,
                                                                                 width, height, rotation);
                time2 = System.currentTimeMillis();
                createCodecCost = time2 - time1;
            } catch (Exception e) {
                codec = null;
                LogUtils.error2(TAG, "MediaCodec.createDecoderByType failed, e=" + e);

                HWDecReportEvent.reportDecoderCreateFailed("NULL", mimeType);
                if (decoderStatusListener != null) {
                    decoderStatusListener.onInitFailed(16002, "Decoder Create Failed");
                }
                return -1;
            }
        }
        // The state stays Uninitialized until configure succeeds, so after a configure failure
        // start refuses the half-built codec.
        codecState = CodecState.Uninitialized;

        time1 = System.currentTimeMillis();
        try {
            // The proxy overload also receives the MIME type, size and rotation alongside the
            // usual MediaFormat, surface, crypto and flags.
            codec.configure(mediaFormat, videoSurface, null, flags, mimMe, width, height, rotation);
            time2 = System.currentTimeMillis();
            configureCodecCost = time2 - time1;
        } catch (Exception e) {
            LogUtils.error3(TAG, e);

            HWDecReportEvent.reportDecoderOpenFailed(hwDecoderName, mimeType, config, containerInfo, Adaptive, width, height, flags, frameRate);
            if (decoderStatusListener != null) {
                decoderStatusListener.onInitFailed(16001, "Decoder Configure Failed");
            }
            return -1;
        }

        // Done only after configure succeeds, so a failed configure leaves the SurfaceWrap size
        // unchanged.
        if (videoSurface instanceof SurfaceWrap) {
            LogUtils.error2(TAG, "configureVideo, videoSurface is SurfaceWrap, set width and height for SurfaceWrap");
            ((SurfaceWrap) videoSurface).SetWidth(this.configWidth);
            ((SurfaceWrap) videoSurface).SetHeight(this.configHeight);
            ((SurfaceWrap) videoSurface).SetRotation(this.configRotation);
        }

        codecState = CodecState.Configured;
        createForVideo = 1;
        HWDecReportEvent.reportDecoderOpenSuccess(hwDecoderName, mimeType, config, containerInfo, Adaptive, width, height, flags, frameRate, codec.isReusedDecoder());

        // Starts a fresh session: runtime failures are reported again and the sampled logging
        // counters restart at 0.
        reportRunningFailed = false;
        queueInputLogCount = 0;
        dequeueInputLogCount = 0;
        dequeueOutputLogCount = 0;
        renderOutputLogCount = 0;
        if (decoderStatusListener != null) {
            decoderStatusListener.onCodecConfigure(mimMe);
        }
        return 0;
    }

    /**
     * Only stores the surface; nothing is applied to an already configured codec.
     */
    private int setVideoSurface(Surface surface) {
        LogUtils.error2(TAG, "setVideoSurface() surface:" + surface);
        this.videoSurface = surface;
        return 0;
    }

    /**
     * A SurfaceWrap and a plain Surface are stored the same way. Any other object is ignored with
     * a warning, and the method still returns 0.
     */
    public int setVideoSurfaceObj(Object surfaceObj) {
        LogUtils.error2(TAG, "setVideoSurfaceObj() surfaceObj:" + surfaceObj);
        if (surfaceObj instanceof SurfaceWrap) {
            setVideoSurface((Surface) surfaceObj);
        } else if (surfaceObj instanceof Surface) {
            setVideoSurface((Surface)surfaceObj);
        } else {
            Log.w(TAG, "setVideoSurfaceObj unsupport surfaceObj:" + surfaceObj);
        }

        return 0;
    }

    /**
     * Creates a decoder by MIME type with no adaptive support and zero size, and configures it
     * without a surface. On failure it returns -1 without reporting or calling the listener.
     */
    public int configureAudio(String mime, int channelCount, int sampleRate,
                              int flags) {
        LogUtils.error2(TAG, "configureAudio, mime=" + mime +
                        ", channelCount=" + channelCount + ", sampleRate=" + sampleRate +
                        ", flags=" + flags
        );

        // The format gets only channel count and sample rate; the MIME type is given to the
        // factory instead.
        MediaFormat audio = new MediaFormat();
        audio.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelCount);
        audio.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate);

        try {
            codec = MediaCodecReuseFactory.getInstance().createDecoderByType(mime,
                                        false,0,0,0);
        } catch (Exception e) {
            codec = null;
            LogUtils.error2(TAG, "createDecoderByType exception:" + e);
            return -1;
        }

        codecState = CodecState.Uninitialized;
        try {
            codec.configure(audio, null, null, flags);
        } catch (Exception e) {
            LogUtils.error2(TAG, "codec configure failed");
            return -1;
        }

        codecState = CodecState.Configured;
        // Switches getOutputFormat to read the audio keys.
        createForVideo = 0;
        return 0;
    }

    /**
     * Accepted from Configured, Started or Stoped. The start time is measured and reported along
     * with the create and configure times; a failure sends the 16004 runtime report once and
     * returns -1.
     */
    public int start() {
        LogUtils.error2(TAG, "start()");
        if (codec == null || codecState == CodecState.Uninitialized || codecState == CodecState.Released) {
            LogUtils.error2(TAG, "codec is null or not Configured! start failed!");
            return -1;
        }

        long time1 = 0, time2 = 0;
        time1 = System.currentTimeMillis();
        try {
            codec.start();
            time2 = System.currentTimeMillis();
            startCodecCost = time2 - time1;
            HWDecReportEvent.reportDecoderCost(hwDecoderName, mimeType, createCodecCost, configureCodecCost, startCodecCost, codec.isReusedDecoder());
        } catch (Exception e) {
            LogUtils.error2(TAG, "codec start exception:" + e);
            if (!reportRunningFailed) {
                HWDecReportEvent.reportDecoderRunningFailed(hwDecoderName, mimeType, "codec.start failed, e=" + e.getClass().getName());
                reportRunningFailed = true;
                if (decoderStatusListener!= null) {
                    decoderStatusListener.onRuntimeFailed(16004, "codec.start failed, e=" + e.getClass().getName());
                }
            }
            return -1;
        }

        // Only reached after codec.start returns, so a failed start leaves the previous state in
        // place.
        codecState = CodecState.Started;
        return 0;
    }

    /**
     * Only a Started codec is stopped. Success moves the state to Stoped, from which start is
     * allowed again.
     */
    public int stop() {
        LogUtils.error2(TAG, "stop()");
        if (codec == null || codecState != CodecState.Started) {
            LogUtils.error2(TAG, "codec is null or not Started! stop failed!");
            return -1;
        }

        try {
            codec.stop();
        } catch (Exception e) {
            LogUtils.error2(TAG, "codec stop exception:" + e);
            if (!reportRunningFailed) {
                HWDecReportEvent.reportDecoderRunningFailed(hwDecoderName, mimeType, "codec.stop failed, e=" + e.getClass().getName());
                reportRunningFailed = true;
                if (decoderStatusListener!= null) {
                    decoderStatusListener.onRuntimeFailed(16004, "codec.stop failed, e=" + e.getClass().getName());
                }
            }
            return -1;
        }

        codecState = CodecState.Stoped;
        return 0;
    }

    /**
     * Returns -1 only when there is no codec. Anything thrown is caught as Throwable and logged,
     * and 0 is still returned, so a failed release keeps the codec reference and its state.
     */
    public int release() {
        LogUtils.error2(TAG, "release, videoSurface=" + videoSurface);
        try {
            if (codec == null) {
                return -1;
            }
            codec.release();
            codec = null;
            codecState = CodecState.Released;
            // The surface is also released only when the "beevideo_release_codec_surface" config
            // is true (default false) and the surface is still valid; otherwise the caller keeps
            // ownership of it.
            if(ConfigUtils.getBooleanConfig("beevideo_release_codec_surface", false)){
                if (videoSurface!=null&&videoSurface.isValid()){
                    LogUtils.error2(TAG, "release, videoSurface valid, call release for surface");
                    videoSurface.release();
                    videoSurface = null;
                }
            }
        } catch (Throwable e) {
            LogUtils.error3(TAG, e);
        }

        return 0;
    }

    /**
     * Same gate as start, so a Configured or Stoped codec can be flushed too; a failure is
     * reported once as a runtime error.
     */
    public int flush() {
        LogUtils.error2(TAG, "flush()");
        if (codec == null || codecState == CodecState.Uninitialized || codecState == CodecState.Released) {
            LogUtils.error2(TAG, "codec is null or not Started! flush failed!");
            return -1;
        }
        try {
            codec.flush();
        } catch (Exception e) {
            if (!reportRunningFailed) {
                HWDecReportEvent.reportDecoderRunningFailed(hwDecoderName, mimeType, "codec.flush failed, e=" + e.getClass().getName());
                reportRunningFailed = true;
                if (decoderStatusListener!= null) {
                    decoderStatusListener.onRuntimeFailed(16004, "codec.flush failed, e=" + e.getClass().getName());
                }
            }
            LogUtils.error2(TAG, "codec flush exception:" + e);
            return -1;
        }

        return 0;
    }

    /**
     * The index should come from dequeueInputBuffer, and the data should already be written into
     * the matching buffer from getInputBuffers. The log counter advances even when the call later
     * fails.
     */
    public int queueInputBuffer(int index, int offset, int size,
                                long presentationTimeUs, int flags) {
        if (codec == null || codecState != CodecState.Started) {
            LogUtils.error2(TAG, "codec is null or not Started! queueInputBuffer failed!");
            return -1;
        }

        if (queueInputLogCount % DEFAULT_LOG_INTERVAL == 0) {
            LogUtils.debug2(TAG, "queueInputBuffer, mimeType=" + mimeType + ", index=" + index +
                            ", offset=" + offset + ", size=" + size +
                            ", pts=" + presentationTimeUs + ", flags=" + flags + ", count=" + queueInputLogCount
            );
        }
        queueInputLogCount++;

        try {
            codec.queueInputBuffer(index, offset, size, presentationTimeUs, flags);
        } catch (Exception e) {
            LogUtils.error2(TAG, "queueInputBuffer exception," + e);
            if (!reportRunningFailed) {
                HWDecReportEvent.reportDecoderRunningFailed(hwDecoderName, mimeType, "codec.queueInputBuffer failed, e=" + e.getClass().getName());
                reportRunningFailed = true;
                if (decoderStatusListener!= null) {
                    decoderStatusListener.onRuntimeFailed(16004, "codec.queueInputBuffer failed, e=" + e.getClass().getName());
                }
            }
            return -1;
        }
        return 0;
    }

    /**
     * Returns the codec's index, or -1 when the codec is not Started or the call throws.
     * MediaCodec also uses -1 (INFO_TRY_AGAIN_LATER) on timeout, so a caller sees these cases the
     * same way.
     */
    public int dequeueInputBuffer(long timeoutUs) {
        if (codec == null || codecState != CodecState.Started) {
            LogUtils.error2(TAG, "codec is null or not Started! dequeueInputBuffer failed!");
            return -1;
        }
        int index = -1;
        try {
            index = codec.dequeueInputBuffer(timeoutUs);
        } catch (Exception e) {
            LogUtils.error2(TAG, "dequeueInputBuffer exception," + e);
            if (!reportRunningFailed) {
                HWDecReportEvent.reportDecoderRunningFailed(hwDecoderName, mimeType, "codec.dequeueInputBuffer failed, e=" + e.getClass().getName());
                reportRunningFailed = true;
                if (decoderStatusListener!= null) {
                    decoderStatusListener.onRuntimeFailed(16004, "codec.dequeueInputBuffer failed, e=" + e.getClass().getName());
                }
            }
        }
        if (dequeueInputLogCount % DEFAULT_LOG_INTERVAL == 0) {
            LogUtils.debug2(TAG, "dequeueInputBuffer, index=" + index + ", count=" + dequeueInputLogCount);
        }
        dequeueInputLogCount ++;
        return index;
    }

    /**
     * Returns a buffer index of 0 or more, -1012 for an output format change, -1014 for an output
     * buffers change, or -1 for a timeout, wrong state or failure. The codec's own values -2 and
     * -3 are remapped here, and other negative values pass through.
     */
    public int dequeueOutputBuffer(long timeoutUs) {
        if (codec == null || codecState != CodecState.Started) {
            LogUtils.error2(TAG, "codec is null or not Started! dequeueOutputBuffer failed!");
            return -1;
        }
        MediaCodec.BufferInfo BufferInfo = new MediaCodec.BufferInfo();

        int ret = -1;
        try {
            ret = codec.dequeueOutputBuffer(BufferInfo, timeoutUs);
        } catch (Exception e) {
            if (!reportRunningFailed) {
                HWDecReportEvent.reportDecoderRunningFailed(hwDecoderName, mimeType, "codec.dequeueOutputBuffer failed, e=" + e.getClass().getName());
                reportRunningFailed = true;
                if (decoderStatusListener!= null) {
                    decoderStatusListener.onRuntimeFailed(16004, "codec.dequeueOutputBuffer failed, e=" + e.getClass().getName());
                }
            }
            LogUtils.error2(TAG, "dequeueOutputBuffer Exception :" + e);
        }

        switch (ret) {
        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
            ret = -1012;
            break;
        case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
            ret = -1014;
            break;
        default:
            break;
        }

        // Only a real buffer updates the offset, size and timestamp snapshot that the getters
        // return.
        if (ret >= 0) {
            dequeueOutputBufferOffset = BufferInfo.offset;
            dequeueOutputBufferSize = BufferInfo.size;
            dequeueOutputBufferPresentationTimeUs = BufferInfo.presentationTimeUs;
            dequeueOutputBufferFlags = BufferInfo.flags;
            if (dequeueOutputLogCount % DEFAULT_LOG_INTERVAL == 0) {
                LogUtils.warn2(TAG, "dequeueOutputBuffer success, index=" + ret + ", offset=" + dequeueOutputBufferOffset
                                + ", size=" + dequeueOutputBufferSize + ", pts=" + dequeueOutputBufferPresentationTimeUs
                                + ", flags=" + dequeueOutputBufferFlags
                );
            }

            // The first buffer seeds the reference. A timestamp that is really 0 also reseeds it,
            // because 0 means unset.
            if (lastOutputPts == 0) {
                lastOutputPts = dequeueOutputBufferPresentationTimeUs;
            }

            long delta = dequeueOutputBufferPresentationTimeUs - lastOutputPts;
            // Gaps over 100,000 µs (100 ms) are logged. For example, 1,000,000 followed by
            // 1,150,000 gives a delta of 150,000, which is logged.
            if (delta > 100 * 1000L) {
                LogUtils.error2(TAG, "dequeueOutputBuffer, PTS Jump, delta=" + delta);
            }

            lastOutputPts = dequeueOutputBufferPresentationTimeUs;
        }

        // Copied on every call that passes the state check, so for non-buffer results the flags
        // come from the fresh BufferInfo, not from the last real buffer.
        dequeueOutputBufferFlags = BufferInfo.flags;

        if (dequeueOutputLogCount % DEFAULT_LOG_INTERVAL == 0) {
            LogUtils.debug2(TAG, "dequeueOutputBuffer finished, index=" + ret + ", count=" + dequeueOutputLogCount);
        }
        dequeueOutputLogCount ++;
        return ret;
    }

    /**
     * Releases the buffer with render set to true, so it goes to the configured surface. The first
     * log check runs before the state gate and uses the counter before it increments.
     */
    public int renderOutputBufferAndRelease(int index) {
        if (renderOutputLogCount % DEFAULT_LOG_INTERVAL == 0) {
            LogUtils.debug2(TAG, "renderOutputBufferAndRelease called, index=" + index);
        }
        if (codec == null || codecState != CodecState.Started) {
            LogUtils.error2(TAG, "codec is null or not Started! renderOutputBufferAndRelease failed!");
            return -1;
        }
        renderOutputLogCount ++;

        // Wall-clock milliseconds, not a media timestamp. A gap over 100 ms between two render
        // calls is logged, for example calls at 5,000 and 5,130 ms.
        long curPts = System.currentTimeMillis();
        if (lastRenderPts == 0) {
            lastRenderPts = curPts;
        }

        long delta = curPts - lastRenderPts;

        if (delta > 100) {
            LogUtils.error2(TAG, "renderOutputBufferAndRelease, PTS Jump, delta=" + delta);
        }

        lastRenderPts = curPts;

        try {
            codec.releaseOutputBuffer(index, true);
        } catch (Exception e) {
            if (!reportRunningFailed) {
                HWDecReportEvent.reportDecoderRunningFailed(hwDecoderName, mimeType, "codec.renderOutputBufferAndRelease failed, e=" + e.getClass().getName());
                reportRunningFailed = true;
                if (decoderStatusListener!= null) {
                    decoderStatusListener.onRuntimeFailed(16004, "codec.renderOutputBufferAndRelease failed, e=" + e.getClass().getName());
                }
            }
            LogUtils.error2(TAG, "releaseOutputBuffer Exception :" + e);
            return -1;
        }
        return 0;
    }

    /**
     * Releases the buffer with render set to false, discarding it without showing it. Every call
     * is logged at error level, with no sampling.
     */
    public int releaseOutputBuffer(int index) {
        LogUtils.error2(TAG, "releaseOutputBuffer, index=" + index);
        if (codec == null || codecState != CodecState.Started) {
            LogUtils.error2(TAG, "codec is null or not Started! releaseOutputBuffer failed!");
            return -1;
        }
        try {
            codec.releaseOutputBuffer(index, false);
        } catch (Exception e) {
            if (!reportRunningFailed) {
                HWDecReportEvent.reportDecoderRunningFailed(hwDecoderName, mimeType, "codec.releaseOutputBuffer failed, e=" + e.getClass().getName());
                reportRunningFailed = true;
                if (decoderStatusListener!= null) {
                    decoderStatusListener.onRuntimeFailed(16004, "codec.releaseOutputBuffer failed, e=" + e.getClass().getName());
                }
            }
            LogUtils.error2(TAG, "releaseOutputBuffer Exception :" + e);
            return -1;
        }
        return 0;
    }

    /**
     * Needs only a non-null codec, with no state check. It returns 0 once the format is read and
     * stores width, height and color format for video, or channel count and sample rate for audio,
     * depending on createForVideo.
     */
    public int getOutputFormat() {
        LogUtils.debug2(TAG, "getOutputFormat()");
        int ret = -1;
        if (codec == null) {
            return ret;
        }

        MediaFormat mediaFormat = null;
        try {
            mediaFormat = codec.getOutputFormat();
        } catch (Exception e) {
            LogUtils.error2(TAG, "getOutputFormat Exception :" + e);
            return ret;
        }
        if (mediaFormat != null) {
            if (createForVideo == 1) {
                videoFormatWidth = mediaFormat.getInteger(MediaFormat.KEY_WIDTH);
                videoFormatHeight = mediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
                videoFormatColorFormat = mediaFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT);

            } else {
                audioFormatChannelCount = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                audioFormatSampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            }
            ret = 0;
        }

        LogUtils.warn2(TAG, "getOutputFormat() leave, " + "ret:" + ret + ", videoFormatWidth:" + videoFormatWidth + ", videoFormatHeight:" + videoFormatHeight + ", videoFormatColorFormat:" + videoFormatColorFormat + ", videoFormatMaxWidth:" + videoFormatMaxWidth + ", videoFormatMaxHeight:" + videoFormatMaxHeight + ", audioFormatChannelCount:" + audioFormatChannelCount + ", audioFormatSampleRate:" + audioFormatSampleRate);
        return ret;
    }

    /**
     * Returns null when there is no codec or the call throws; otherwise it returns the codec's
     * array as is.
     */
    public ByteBuffer[] getInputBuffers() {
        LogUtils.error2(TAG, "getInputBuffers()");
        ByteBuffer[] bytebufs = null;
        if (codec == null) {
            return bytebufs;
        }
        try {
            bytebufs = codec.getInputBuffers();
        } catch (Exception e) {
            LogUtils.error2(TAG, "getInputBuffers Exception :" + e);
            if (!reportRunningFailed) {
                HWDecReportEvent.reportDecoderRunningFailed(hwDecoderName, mimeType, "codec.getInputBuffers failed, e=" + e.getClass().getName());
                reportRunningFailed = true;
                if (decoderStatusListener!= null) {
                    decoderStatusListener.onRuntimeFailed(16004, "codec.getInputBuffers failed, e=" + e.getClass().getName());
                }
            }
            return bytebufs;
        }

        int num = bytebufs.length;
        LogUtils.error2(TAG, "getInputBuffers() buffer num:" + num);
        return bytebufs;
    }

    /**
     * If any output buffer is null or has no backing array, the whole array is replaced by num
     * references to one direct buffer.
     */
    public ByteBuffer[] getOutputBuffers() {
        LogUtils.error2(TAG, "getOutputBuffers()");
        ByteBuffer[] bytebufs = null;
        if (codec == null) {
            return bytebufs;
        }
        try {
            bytebufs = codec.getOutputBuffers();
        } catch (Exception e) {
            if (!reportRunningFailed) {
                HWDecReportEvent.reportDecoderRunningFailed(hwDecoderName, mimeType, "codec.getOutputBuffers failed, e=" + e.getClass().getName());
                reportRunningFailed = true;
                if (decoderStatusListener!= null) {
                    decoderStatusListener.onRuntimeFailed(16004, "codec.getOutputBuffers failed, e=" + e.getClass().getName());
                }
            }
            LogUtils.error2(TAG, "getOutputBuffers Exception :" + e);
            return bytebufs;
        }
        int num = bytebufs.length;
        LogUtils.debug2(TAG, "getOutputBuffers() buffer num:" + num + ", bytebufs:" + bytebufs);

        // test hasArray
        boolean canAccess = true;
        for (int i = 0;i < num; i++) {
            if (bytebufs[i] != null) {
                if (!bytebufs[i].hasArray()) {
                    canAccess = false;
                    break;
                }
            } else {
                LogUtils.debug2(TAG, "getOutputBuffers() bytebufs[" + i + "] is null!!!");
                canAccess = false;
                break;
            }
        }

        if (!canAccess) {
            LogUtils.error2(TAG, "getOutputBuffers() can not access output buffer addr,we make fake one");
            // Sized from the configured width only, as width × width × 3. For example, width 1280
            // gives 4,915,200 bytes; the capacity is 0 if configureVideo never ran on this
            // instance.
            int capacity = configWidth * configWidth * 3;
            ByteBuffer resultBuffer = ByteBuffer.allocateDirect(capacity);
            bytebufs = new ByteBuffer[num];
            // Every slot points to the same buffer, so what is written through one index is
            // visible through all of them.
            for (int i = 0; i < num; i++) {
                bytebufs[i] = resultBuffer;
            }
        }

        return bytebufs;
    }


    /**
     * Only logs the index and always returns null; callers must use getInputBuffers instead.
     */
    public ByteBuffer getInputBuffer(int index) {
        LogUtils.error2(TAG, "getInputBuffer, index=" + index);
        return null;
    }

    /**
     * Only logs the index and always returns null; callers must use getOutputBuffers instead.
     */
    public ByteBuffer getOutputBuffer(int index) {
        LogUtils.error2(TAG, "getOutputBuffer, index=" + index);
        return null;
    }

    /**
     * The proxy's codec name, or null when no codec exists (before configure, after creation
     * failure or after release).
     */
    public String getName() {
        LogUtils.error2(TAG, "getName()");
        if (codec != null) {
            return codec.getName();
        }
        return null;
    }

    /**
     * The following four getters return the snapshot from the most recent dequeueOutputBuffer, so
     * read them right after that call and before the next one.
     */
    public int getDdequeueOutputBufferOffset() {
        return dequeueOutputBufferOffset;
    }

    public int getDdequeueOutputBufferSize() {
        return dequeueOutputBufferSize;
    }

    public long getDdequeueOutputBufferPresentationTimeUs() {
        return dequeueOutputBufferPresentationTimeUs;
    }

    public int getDdequeueOutputBufferFlags() {
        return dequeueOutputBufferFlags;
    }

    /**
     * Values from the last getOutputFormat on a video codec; they stay 0 until it succeeds.
     */
    public int getVideoFormatWidth() {
        return videoFormatWidth;
    }

    public int getVideoFormatHeight() {
        return videoFormatHeight;
    }

    public int getVideoFormatColorFormat() {
        return videoFormatColorFormat;
    }

    public int getVideoFormatMaxWidth() {
        return videoFormatMaxWidth;
    }

    public int getVideoFormatMaxHeight() {
        return videoFormatMaxHeight;
    }

    /**
     * Values from the last getOutputFormat on an audio codec; they stay 0 until it succeeds.
     */
    public int getAudioFormatChannelCount() {
        return audioFormatChannelCount;
    }

    public int getAudioFormatSampleRate() {
        return audioFormatSampleRate;
    }

    public void setParameters(Bundle params) {
    }


}
