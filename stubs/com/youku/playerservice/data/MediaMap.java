// Stand-in for the youku player SDK's stream-type table (com.youku.playerservice.data.MediaMap), which no registry serves.
package com.youku.playerservice.data;

import java.util.HashMap;
import java.util.Map;

/** What each UPS stream type is: its quality (SdkVideoInfo.VideoQuality), codec and VR type. */
public class MediaMap {
    public static class MediaFormat {
        public final String streamType;
        public final int format;
        public final boolean h265;
        public final int vrType;

        public MediaFormat(String streamType, int format, boolean h265, int vrType) {
            this.streamType = streamType;
            this.format = format;
            this.h265 = h265;
            this.vrType = vrType;
        }

        @Override
        public String toString() {
            return streamType + "/" + format + (h265 ? "/h265" : "/h264");
        }
    }

    private static final Map<String, MediaFormat> MEDIA = new HashMap<>();

    private static void put(String type, int format, boolean h265) {
        MEDIA.put(type, new MediaFormat(type, format, h265, 0));
    }

    static {
        put("3gphd", SdkVideoInfo.VideoQuality.VIDEO_QUALITY_3GPHD, false);
        put("flvhd", SdkVideoInfo.VideoQuality.VIDEO_QUALITY_SD, false);
        put("mp4sd", SdkVideoInfo.VideoQuality.VIDEO_QUALITY_SD, false);
        put("mp4hd", SdkVideoInfo.VideoQuality.VIDEO_QUALITY_HD, false);
        put("mp4hd2", SdkVideoInfo.VideoQuality.VIDEO_QUALITY_HD2, false);
        put("mp4hd3", SdkVideoInfo.VideoQuality.VIDEO_QUALITY_HD3, false);
        put("mp5sd", SdkVideoInfo.VideoQuality.VIDEO_QUALITY_SD, true);
        put("mp5hd", SdkVideoInfo.VideoQuality.VIDEO_QUALITY_HD, true);
        put("mp5hd2", SdkVideoInfo.VideoQuality.VIDEO_QUALITY_HD2, true);
        put("mp5hd3", SdkVideoInfo.VideoQuality.VIDEO_QUALITY_HD3, true);
        put("audio", SdkVideoInfo.VideoQuality.VIDEO_QUALITY_SOUND, false);
    }

    /** The format of a stream type, or null for one not known. */
    public static MediaFormat getMedia(String streamType) {
        return streamType == null ? null : MEDIA.get(streamType);
    }

    /** The format of a stream type when it is an H.264 one, else null. */
    public static MediaFormat getMediaH264(String streamType) {
        MediaFormat f = getMedia(streamType);
        return f == null || f.h265 ? null : f;
    }
}
