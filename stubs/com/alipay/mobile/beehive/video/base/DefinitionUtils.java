// Stand-in for the beehive video player's definition helpers (com.alipay.mobile.beehive.video.base), which no registry serves.
package com.alipay.mobile.beehive.video.base;

/** Definition names: a number 0-5, or the UPS stream type of that quality. */
public class DefinitionUtils {
    private static final String[] STREAM_TYPES = {"auto", "3gphd", "flvhd", "mp4hd", "mp4hd2", "mp4hd3"};

    /** The definition's quality (0 auto ... 5 HD3), -1 for a name not known. */
    public static int defToQualityInt(String definition) {
        if (definition == null) {
            return -1;
        }
        for (int i = 0; i < STREAM_TYPES.length; i++) {
            if (STREAM_TYPES[i].equalsIgnoreCase(definition) || String.valueOf(i).equals(definition)) {
                return i;
            }
        }
        return -1;
    }

    /** The definition's name ("auto", "3gphd", ... "mp4hd3"), "unknown" out of range. */
    public static String mapDefinitionString(int definition) {
        return definition >= 0 && definition < STREAM_TYPES.length ? STREAM_TYPES[definition] : "unknown";
    }

    /** HD on Wi-Fi, SD otherwise. */
    public static int getDefaultDefinition(android.content.Context context) {
        return com.alipay.mobile.beehive.utils.NetworkUtil.getNetworkType(context)
                == com.alipay.mobile.beehive.utils.NetworkUtil.Network.NETWORK_WIFI ? 3 : 2;
    }

    /**
     * Definitions the caller gave as a JSON array of {quality, url, size}; the one of the asked
     * quality (else the first) plays. Null for a plain video id or url.
     */
    public static DefinitionInfo parseUserInfo(String userInfo, int quality) {
        if (userInfo == null || !userInfo.trim().startsWith("[")) {
            return null;
        }
        try {
            com.alibaba.fastjson.JSONArray array = com.alibaba.fastjson.JSON.parseArray(userInfo);
            java.util.List<Definition> list = new java.util.ArrayList<>();
            Definition real = null;
            for (int i = 0; i < array.size(); i++) {
                com.alibaba.fastjson.JSONObject item = array.getJSONObject(i);
                Definition d = new Definition(item.getIntValue("quality"));
                d.url = item.getString("url");
                d.size = item.getLongValue("size");
                list.add(d);
                if (real == null && d.quality == quality) {
                    real = d;
                }
            }
            if (list.isEmpty()) {
                return null;
            }
            return info(list, real == null ? list.get(0) : real);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The variants of an HLS master list (by height); the one of the playing size is the real one. Null for one variant or none. */
    public static DefinitionInfo parseHlsInfo(String url, String hlsList, int width, int height) {
        if (hlsList == null) {
            return null;
        }
        java.util.List<Definition> list = new java.util.ArrayList<>();
        Definition real = null;
        String[] lines = hlsList.split("\\r?\\n");
        for (int i = 0; i < lines.length; i++) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("RESOLUTION=(\\d+)x(\\d+)").matcher(lines[i]);
            if (!lines[i].startsWith("#EXT-X-STREAM-INF") || !m.find() || i + 1 >= lines.length) {
                continue;
            }
            int w = Integer.parseInt(m.group(1));
            int h = Integer.parseInt(m.group(2));
            Definition d = new Definition(h <= 240 ? 1 : h <= 480 ? 2 : h <= 720 ? 3 : h <= 1080 ? 4 : 5);
            d.url = lines[i + 1].trim();
            list.add(d);
            if (w == width && h == height) {
                real = d;
            }
        }
        return list.size() < 2 ? null : info(list, real == null ? list.get(0) : real);
    }

    /** The streams the video service answered, one definition each; the first plays. Null without streams. */
    public static DefinitionInfo parseUpsInfo(com.youku.playerservice.data.SdkVideoInfo videoInfo) {
        if (videoInfo == null || videoInfo.getBitStreamList() == null || videoInfo.getBitStreamList().isEmpty()) {
            return null;
        }
        java.util.List<Definition> list = new java.util.ArrayList<>();
        for (com.youku.playerservice.data.BitStream bs : videoInfo.getBitStreamList()) {
            Definition d = new Definition(defToQualityInt(bs.getStreamType()));
            d.url = bs.getM3u8Url();
            d.size = bs.getSize();
            d.bitStream = bs;
            list.add(d);
        }
        return info(list, list.get(0));
    }

    private static DefinitionInfo info(java.util.List<Definition> list, Definition real) {
        DefinitionInfo info = new DefinitionInfo();
        info.setDefinitionList(list);
        info.setRealDefinition(real);
        info.setShowingDefinition(real);
        return info;
    }
}
