/*
 * Decides whether hardware video decoding may be used for a given codec, business id, app id, URL
 * or id, and tracks one process-wide "decoder opened" flag. Every canUseHWDecodeBy* check returns
 * false on empty input. Most of them then read a boolean config that defaults to true, and finally
 * test the input against a blacklist string from config. openOneHWDecoder and closeOneHWDecoder
 * share the static sDecoderOpened and sOpenedByWho state, so only the caller id that opened the
 * decoder can close it.
 */
package com.alipay.mobile.beehive.video.hwdec;

import android.text.TextUtils;

import com.alipay.mobile.beehive.utils.ConfigUtils;
import com.alipay.mobile.beehive.utils.LogUtils;

/**
 * 硬解开启失败降级处理
 */
public class HWDecUtils
{
    private static final String TAG = "HWDecUtils";

    /**
     * Base key for the master switch; the business-id, app-id and URL checks append "_" plus
     * bizType when one is given.
     */
    private static final String ENABLED_CORE = "beevideo_android_hwdec_enable";

    /**
     * Set by the first openOneHWDecoder and cleared only by a closeOneHWDecoder that passes the
     * same who.
     */
    private static boolean sDecoderOpened = false;
    /**
     * Holds the who of the first successful open; it stays -1 until then, and close does not reset
     * it.
     */
    private static int sOpenedByWho = -1;

    /**
     * 打开一个硬件解码器
     */
    public static boolean openOneHWDecoder(int who)
    {
        LogUtils.warn(TAG, "openOneHWDecoder, who=" + who);
        // When a decoder is already open, the result is the multi-decoder config value (default
        // true), whatever the log text says, and sOpenedByWho keeps the first opener, so this
        // second caller cannot close it.
        if (sDecoderOpened) //已开启, 是否允许多个硬解由配置决定
        {
            LogUtils.warn(TAG, "openOneHWDecoder, already opened, return false");
            boolean enable_multiple_hw_decoder = ConfigUtils.getBooleanConfig("beevideo_enable_multiple_hw_decoder", true);
            if (enable_multiple_hw_decoder) {
                return true;
            }
            return false;
        }
        else //标记为已开启,返回成功
        {
            sDecoderOpened = true;
            sOpenedByWho = who;
            LogUtils.warn(TAG, "openOneHWDecoder, return true, who=" + sOpenedByWho);
            return true;
        }
    }

    /**
     * 释放
     */
    public static void closeOneHWDecoder(int who)
    {
        LogUtils.warn(TAG, "closeOneHWDecoder, sDecoderOpened=" + sDecoderOpened + ", who=" + who);
        // Only the original opener clears the flag; for example, after open(3), close(5) leaves it
        // set while close(3) clears it.
        if (sDecoderOpened && sOpenedByWho == who)
        {
            LogUtils.warn(TAG, "closeOneHWDecoder, really Close it");
            sDecoderOpened = false;
        }
        else
        {
            LogUtils.warn(TAG, "closeOneHWDecoder, not Opened By you, do nothing!");
        }
    }

    public static boolean isHWDecoderOpened()
    {
        return sDecoderOpened;
    }

    /**
     * 识别是否支持硬解码
     *  1. 视频类型支持 H.264 & HEVC
     */
    public static boolean canUseHWDecodeByDecoder(String mime, String decoder)
    {
        LogUtils.debug2(TAG, "canUseHWDecodeByDecoder, mime=" + mime + ", decoderName=" + decoder);
        // A null or empty mime or decoder name gives false before any config is read.
        if (TextUtils.isEmpty(decoder) || TextUtils.isEmpty(mime))
        {
            LogUtils.debug2(TAG, "canUseHWDecodeByDecoder, mime or decoderName empty, return false");
            return false;
        }

        // Unlike the other checks, this one always uses the unsuffixed master key, because it
        // takes no bizType.
        String key = "beevideo_android_hwdec_enable";
        boolean hwdec_enable = ConfigUtils.getBooleanConfig(key, true);
        LogUtils.debug2(TAG, "canUseHWDecode, key=" + key + ", value=" + hwdec_enable);
        if (hwdec_enable == false)
        {
            LogUtils.debug2(TAG, "canUseHWDecodeByDecoder, hwdec_enable==false, return false");
            return false;
        }

        // HEVC is tested first and only has its own switch, with no decoder-name blacklist; a mime
        // matching neither "hevc" nor "avc" falls through and returns false.
        if (mime.contains("hevc")) //H.265
        {
            boolean blackValue = ConfigUtils.getBooleanConfig("beevideo_android_hwdec_hevc_enable", true);
            if (blackValue == false)
            {
                LogUtils.debug2(TAG, "canUseHWDecodeByDecoder, beevideo_android_hwdec_hevc_enable==false, return false");
                return false;
            }

            LogUtils.debug2(TAG, "canUseHWDecodeByDecoder, hevc finally return true");
            return true;
        }
        else if (mime.contains("avc")) //H.264
        {
            boolean blackValue = ConfigUtils.getBooleanConfig("beevideo_android_hwdec_avc_enable", true);
            if (blackValue == false)
            {
                LogUtils.debug2(TAG, "canUseHWDecodeByDecoder, beevideo_android_hwdec_avc_enable==false, return false");
                return false;
            }

            // The decoder name is matched by substring against the whole blacklist string, so a
            // blank config never blocks it.
            boolean hit = HWDecUtils.hitBlackList("beevideo_android_hwdec_avc_decoder_blacklist", decoder);
            if (hit)
            {
                LogUtils.warn(TAG, "canUseHWDecodeByDecoder, avc in blacklist, return false");
                return false;
            }

            LogUtils.debug2(TAG, "canUseHWDecodeByDecoder, avc finally return true");
            return true;
        }

        return false;
    }

    /**
     * 根据业务id，判断是否支持硬解
     */
    public static boolean canUseHWDecodeByBusinessId(String businessId) {
        return canUseHWDecodeByBusinessId(businessId, null);
    }

    /**
     * 根据业务id，判断是否支持硬解
     */
    public static boolean canUseHWDecodeByBusinessId(String businessId, String bizType)
    {
        LogUtils.debug2(TAG, "canUseHWDecodeByBusinessId, businessId=" + businessId);
        if (TextUtils.isEmpty(businessId))
        {
            LogUtils.debug2(TAG, "canUseHWDecodeByBusinessId, appid is empty, return false");
            return false;
        }

        // For example, bizType "live" reads "beevideo_android_hwdec_enable_live" instead of the
        // plain key; a null or empty bizType keeps the base key.
        String key = ENABLED_CORE;
        if (!TextUtils.isEmpty(bizType)) {
            key = ENABLED_CORE + "_" + bizType;
        }
        boolean hwdec_enable = ConfigUtils.getBooleanConfig(key, true);
        LogUtils.debug2(TAG, "canUseHWDecodeByBusinessId, key=" + key + ", value=" + hwdec_enable);
        if (hwdec_enable == false)
        {
            LogUtils.debug2(TAG, "canUseHWDecodeByBusinessId, hwdec_enable==false, return false");
            return false;
        }

        // A missing or empty blacklist config counts as no hit, so the check passes.
        boolean hit = hitBlackList("beevideo_android_hwdec_businessId_blacklist", businessId);
        if (hit == false)
        {
            LogUtils.debug2(TAG, "canUseHWDecodeByBusinessId, finally return true");
            return true;
        }

        LogUtils.debug2(TAG, "canUseHWDecodeByBusinessId, in blacklist, return false");
        return false;
    }

    /**
     * 判断该APPID是否可以硬解
     */
    public static boolean canUseHWDecodeByAppId(String appid) {
        return canUseHWDecodeByAppId(appid, null);
    }

    /**
     * 判断该APPID是否可以硬解
     */
    public static boolean canUseHWDecodeByAppId(String appid, String bizType)
    {
        LogUtils.debug2(TAG, "canUseHWDecodeByAppId, appid=" + appid);
        if (TextUtils.isEmpty(appid))
        {
            LogUtils.debug2(TAG, "canUseHWDecodeByAppId, appid is empty, return false");
            return false;
        }

        String key = ENABLED_CORE;
        if (!TextUtils.isEmpty(bizType)) {
            key = ENABLED_CORE + "_" + bizType;
        }
        boolean hwdec_enable = ConfigUtils.getBooleanConfig(key, true);
        LogUtils.debug2(TAG, "canUseHWDecode, key=" + key + ", value=" + hwdec_enable);
        if (hwdec_enable == false)
        {
            LogUtils.debug2(TAG, "canUseHWDecodeByAppId, hwdec_enable==false, return false");
            return false;
        }

        boolean hit = hitBlackList("beevideo_android_hwdec_appid_blacklist", appid);
        if (hit == false)
        {
            LogUtils.debug2(TAG, "canUseHWDecodeByAppId, finally return true");
            return true;
        }
        LogUtils.debug2(TAG, "canUseHWDecodeByAppId, in blacklist, return false");
        return false;
    }

    /**
     * 根据域名判断该URL是否可以硬解
     */
    public static boolean canUseHWDecodeByUrlDomain(String url) {
        return canUseHWDecodeByUrlDomain(url,null);
    }

    /**
     * 根据域名判断该URL是否可以硬解
     */
    public static boolean canUseHWDecodeByUrlDomain(String url,String bizType)
    {
        LogUtils.debug2(TAG, "canUseHWDecodeByUrlDomain, url=" + url);
        if (TextUtils.isEmpty(url))
        {
            LogUtils.warn(TAG, "canUseHWDecodeByUrlDomain, url empty, return false");
            return false;
        }

        String key = ENABLED_CORE;
        if (!TextUtils.isEmpty(bizType)) {
            key = ENABLED_CORE + "_" + bizType;
        }
        boolean hwdec_enable = ConfigUtils.getBooleanConfig(key, true);
        LogUtils.debug2(TAG, "canUseHWDecode, key=" + key + ", value=" + hwdec_enable);
        if (hwdec_enable == false)
        {
            LogUtils.warn(TAG, "canUseHWDecodeByUrlDomain, hwdec_enable==false, return false");
            return false;
        }

        String allDomainDisable = ConfigUtils.getConfig("beevideo_android_hwdec_urldomain_blacklist");
        if (!TextUtils.isEmpty(allDomainDisable))
        {
            String[] arr = allDomainDisable.split(";");
            if (arr != null && arr.length > 0)
            {
                for (String element : arr)
                {
                    // Empty entries such as the gap in "a.com;;b.com" are skipped, because
                    // url.contains("") is true and would reject every URL.
                    if (!TextUtils.isEmpty(element) && url.contains(element))
                    {
                        LogUtils.warn(TAG, "canUseHWDecodeByUrlDomain, domain hit, return false");
                        return false;
                    }
                }
            }
        }

        LogUtils.debug2(TAG, "canUseHWDecodeByUrlDomain, finally return true");
        return true;
    }

    /**
     * 根据id的前缀规则判断是否可以硬解
     */
    public static boolean canUseHWDecodeByPrefix(String id, String bizType) {
        // This check has no master switch: only an empty id or a hit in the disable list gives
        // false, and a missing config gives true.
        LogUtils.debug2(TAG, "canUseHWDecodeByPrefix, id=" + id);
        if (TextUtils.isEmpty(id))
        {
            LogUtils.warn(TAG, "canUseHWDecodeByPrefix, id empty, return false");
            return false;
        }

        String key = "beevideo_hwdec_prefix_disable";
        if (!TextUtils.isEmpty(bizType)) {
            key = key + "_" + bizType;
        }
        String allPrefixDisable = ConfigUtils.getConfig(key);
        if (!TextUtils.isEmpty(allPrefixDisable))
        {
            String[] arr = allPrefixDisable.split(";");
            if (arr != null && arr.length > 0)
            {
                for (String element : arr)
                {
                    // Matching uses contains, so an entry anywhere in the id disables it, not only
                    // at its start.
                    if (!TextUtils.isEmpty(element) && id.contains(element))
                    {
                        LogUtils.warn(TAG, "canUseHWDecodeByPrefix, prefix hit, return false");
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Tests whether the value appears as a substring of the raw config string, without splitting
     * it, so "abc" hits a list "x;zabcz". An empty key, empty value or empty config gives false.
     */
    private static boolean hitBlackList(String blackListKey, String value)
    {
        LogUtils.debug2(TAG, "hitBlackList, key=" + blackListKey + ", value=" + value);
        if (TextUtils.isEmpty(blackListKey) || TextUtils.isEmpty(value))
        {
            return false;
        }

        String blacklist = ConfigUtils.getConfig(blackListKey);
        if (TextUtils.isEmpty(blacklist))
        {
            return false;
        }
        LogUtils.debug2(TAG, "hitBlackList, blackList=" + blacklist);

        if (blacklist.contains(value))
        {
            LogUtils.warn(TAG, "hitBlackList, is in blacklist!!!");
            return true;
        }

        return false;
    }
}
