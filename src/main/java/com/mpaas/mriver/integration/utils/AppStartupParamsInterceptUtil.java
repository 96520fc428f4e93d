/*
 * Turns the launch channel in a startup Bundle into a scene id and stores it under
 * ap_framework_sceneId. handleStartupParams reads chInfo and passes it to getSceneFromChannel.
 * That method trims the channel and hands it to getSceneFromConfig, which looks it up in a static
 * table and falls back to "0000". The table is filled once in the static block and is only read
 * afterwards.
 */
package com.mpaas.mriver.integration.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.fastjson.JSONObject;

public class AppStartupParamsInterceptUtil {

    private static final String PARAM_CHANNEL = "chInfo";
    private static final String PARAM_SCENE = "ap_framework_sceneId";
    private static final String SCENE_UNKNOWN = "0000";
    private static final String CHANNEL_PREFIX = "ch_";
    private static final char CHANNEL_SPLIT = '_';
    /**
     * Keys are full channel names, including the "ch_" prefix, and values are scene id strings;
     * one entry maps to a non-numeric id.
     */
    private static final JSONObject SCENE_INFO_CONFIG = new JSONObject();

    static {
        SCENE_INFO_CONFIG.put("ch_tinycenter", "1001");
        SCENE_INFO_CONFIG.put("ch_alipaysearch", "1005");
        SCENE_INFO_CONFIG.put("ch_appid-20001003", "1005");
        SCENE_INFO_CONFIG.put("ch_share", "1007");
        SCENE_INFO_CONFIG.put("ch_scan", "1011");
        SCENE_INFO_CONFIG.put("ch_messageservice", "1014");
        SCENE_INFO_CONFIG.put("ch_life", "1020");
        SCENE_INFO_CONFIG.put("ch_desktop", "1023");
        SCENE_INFO_CONFIG.put("ch_othertinyapp", "1037");
        SCENE_INFO_CONFIG.put("ch_backfromtinyapp", "1038");
        SCENE_INFO_CONFIG.put("ch_tinylongpress", "1090");
        SCENE_INFO_CONFIG.put("ch_cityservice", "1200");
        SCENE_INFO_CONFIG.put("ch_zhima", "1201");
        SCENE_INFO_CONFIG.put("ch_carservice", "1202");
        SCENE_INFO_CONFIG.put("ch_medicalservice", "1203");
        SCENE_INFO_CONFIG.put("ch_college", "1204");
        SCENE_INFO_CONFIG.put("ch_school", "1205");
        SCENE_INFO_CONFIG.put("ch_sharebike", "1206");
        SCENE_INFO_CONFIG.put("ch_insurance", "1207");
        SCENE_INFO_CONFIG.put("ch_ttyl", "1208");
        SCENE_INFO_CONFIG.put("ch_membership", "1209");
        SCENE_INFO_CONFIG.put("ch_outerUrl", "1300");
        //小程序服务
        SCENE_INFO_CONFIG.put("ch_miniService", "miniService");
    }
    /**
     * startupParams 里存在chInfo时，由chInfo转换出sceneId写入startupParams
     */
    public static void handleStartupParams(Bundle startupParams) {
        if (startupParams == null) {
            return;
        }

        String chInfo = BundleUtils.getString(startupParams, PARAM_CHANNEL);
        // 没有chInfo时，若没有sceneId则填充为空
        if (TextUtils.isEmpty(chInfo)) {
            if (!startupParams.containsKey(PARAM_SCENE)) {
                startupParams.putString(PARAM_SCENE, "");
            }
            return;
        }
        String sceneId = getSceneFromChannel(chInfo);

        startupParams.putString(PARAM_SCENE, sceneId);
    }

    /**
     * 取 ch_ 前缀之后第一个 '_' 之前的部分作为渠道，再查找对应的sceneId
     */
    public static String getSceneFromChannel(String channel) {
        if (TextUtils.isEmpty(channel)) {
            return SCENE_UNKNOWN;
        }

        // The search starts after the first three characters, so the underscore inside "ch_" is
        // never used as the cut point. For example, "ch_share_abc" has its next '_' at index 8 and
        // is cut to "ch_share", which gives "1007". "ch_scan" has no further '_' and is looked up
        // unchanged.
        int index = channel.indexOf(CHANNEL_SPLIT, CHANNEL_PREFIX.length());
        if (index != -1) {
            channel = channel.substring(0, index);
        }

        return getSceneFromConfig(channel);
    }

    private static String getSceneFromConfig(String channel) {
        // A channel that is not in the table yields null here, which falls back to "0000".
        String sceneId = SCENE_INFO_CONFIG.getString(channel);
        return TextUtils.isEmpty(sceneId) ? SCENE_UNKNOWN : sceneId;
    }
}
