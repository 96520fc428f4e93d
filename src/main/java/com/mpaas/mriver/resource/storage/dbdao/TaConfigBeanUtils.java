/*
 * Prepares encrypted TaConfigBean contents from config JSON and turns config JSON into a flat
 * in-memory map. infoToDirectBean takes configInfo.directConfigs from the incoming JSON and merges
 * it with the bean's decrypted stored copy, so entries with a higher local dataVersion survive. It
 * then encrypts the result back into the bean and hands the plain JSON to TaConfigManager's memory
 * store. The two CDN methods encrypt a config string and record its md5 on the bean.
 */
package com.mpaas.mriver.resource.storage.dbdao;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.mobilesdk.storage.encryption.AlipaySecurityEncryptor;
import com.mpaas.mriver.resource.biz.config.TaConfigManager;
import com.mpaas.mriver.resource.storage.dbbean.TaConfigBean;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class TaConfigBeanUtils {

    public static boolean containsConfigInfo(JSONObject taConfigJson) {
        return taConfigJson != null && taConfigJson.containsKey("configInfo");
    }

    /**
     * Returns null when bean or JSON is null, or when configInfo is missing or empty. Returns the
     * bean unchanged when there are no directConfigs.
     */
    public static TaConfigBean infoToDirectBean(TaConfigBean bean, String userId, JSONObject taConfigJson,
                                         TaConfigBean globalBean, String globalMd5) {
        if (bean == null || taConfigJson == null) {
            return null;
        }
        JSONObject configInfoJson = JSONUtils.getJSONObject(taConfigJson, "configInfo", null);
        if (configInfoJson == null || configInfoJson.isEmpty()) {
            RVLogger.e("TaConfigBeanUtils", "taConfigJson == null");
            return null;
        }

        JSONObject directConfigsJson = JSONUtils.getJSONObject(configInfoJson, "directConfigs", null);
        if (directConfigsJson != null) {


            // The stored copy is decrypted first so its per-key dataVersion values can be compared
            // with the incoming ones.
            String localDirectConfigs = AlipaySecurityEncryptor.decryptString(bean.getDirectConfigs());
            if (!TextUtils.isEmpty(localDirectConfigs)) {
                JSONObject newDirectConfigsJson = updateDataVersion(localDirectConfigs, directConfigsJson);
                directConfigsJson = newDirectConfigsJson;
            }

            String encryptedDirectConfigs = AlipaySecurityEncryptor.encrypt(directConfigsJson.toJSONString());
            TextUtils.isEmpty(encryptedDirectConfigs);
            bean.setDirectConfigs(encryptedDirectConfigs);

            // Memory receives the same merged JSON that was encrypted into the bean, keyed by
            // userId.
            TaConfigManager.getInstance().saveDirectConfigsMem(userId,directConfigsJson);
        }

        return bean;
    }

    /**
     * Changes newDirectConfigsJson in place and returns it. For each key present in both, the
     * local entry replaces the incoming one when its dataVersion is higher; keys found only in the
     * local copy are dropped. For example, local {"a":{"dataVersion":5}} and incoming
     * {"a":{"dataVersion":3},"b":{}} give a's local entry plus b.
     */
    public static JSONObject updateDataVersion(String localDirectConfigs, JSONObject newDirectConfigsJson){
        JSONObject originJsonObject = JSONUtils.parseObject(localDirectConfigs);
        if (originJsonObject == null || originJsonObject.isEmpty()) {
            return newDirectConfigsJson;
        }
        Set<String>  keyOrigin = originJsonObject.keySet();
        if (originJsonObject.isEmpty()){
            return newDirectConfigsJson;
        }

        for (Object key : keyOrigin) {
            if (key instanceof String){
                String originKey = (String)key;
                if (newDirectConfigsJson.containsKey(originKey)){
                    boolean newVersionFlag =isDataVersionNewer(originKey,JSONUtils.getJSONObject(originJsonObject, originKey, null),
                            JSONUtils.getJSONObject(newDirectConfigsJson, originKey, null));
                    if (newVersionFlag){
                        newDirectConfigsJson.put( originKey, JSONUtils.getJSONObject(originJsonObject, originKey, null));
                        RVLogger.d("TaConfigBeanUtils", "updateDataVersion success for key = "  + originKey);
                    }
                }
            }
        }
        return  newDirectConfigsJson;
    }

    // true when the locally stored entry has a higher dataVersion than the incoming one
    private static boolean isDataVersionNewer(String originKey,
                                              JSONObject originJsonObject,
                                              JSONObject newDirectConfigsJson) {
        if (originJsonObject == null || newDirectConfigsJson == null){
            return false;
        }
        // A missing or non-numeric dataVersion makes getLong throw or unbox null, which is caught
        // and leaves -1. So a local 2 against a missing incoming version counts as newer, and two
        // missing versions do not.
        long newVersion = -1;
        long originVersion =-1;
        try {
             originVersion = originJsonObject.getLong("dataVersion");
        }catch (Exception ignored){

        }
        try {
            newVersion = newDirectConfigsJson.getLong("dataVersion");
        }catch (Exception ignored){

        }
        if (originVersion > newVersion){
            RVLogger.d("TaConfigBeanUtils", "compareDataVersion return true key = "  + originKey);
            return true;
        }

        return false;
    }

    /**
     * Unlike infoToCdnConfigsBean, this accepts an empty or null md5 and stores it as given.
     */
    public static TaConfigBean infoToGlobalBean(TaConfigBean bean, String configInfo, String configMd5) {
        if (bean == null || TextUtils.isEmpty(configInfo)) {
            return null;
        }
        bean.setCdnConfigs(AlipaySecurityEncryptor.encrypt(configInfo));
        bean.setCdnMd5(configMd5);
        return bean;
    }

    public static TaConfigBean infoToCdnConfigsBean(TaConfigBean bean, String configInfo, String configMd5) {
        if (bean == null || TextUtils.isEmpty(configInfo) || TextUtils.isEmpty(configMd5)) {
            return null;
        }
        bean.setCdnConfigs(AlipaySecurityEncryptor.encrypt(configInfo));
        bean.setCdnMd5(configMd5);
        return bean;
    }

    /**
     * Keeps only keys whose value is a non-empty JSON object with a non-empty value string,
     * mapping each key to that string. For example, {"k1":{"value":"x"},"k2":{}} gives {k1=x}.
     * Null or empty input gives null; any error is logged and the entries collected so far are
     * returned.
     */
    public static Map TaJsonObject2MemMap(JSONObject taConfigJson){
        if (taConfigJson == null || taConfigJson.isEmpty()) {
            return null;
        }

        Map fileMap = new ConcurrentHashMap();
        try {
            Set<String> keys = taConfigJson.keySet();
            for (Object key : keys) {
                String adString = (String) key;
                JSONObject subJson = JSONUtils.getJSONObject(taConfigJson, adString, null);
                if (subJson == null || subJson.isEmpty()){
                    continue;
                }
                String valueJson =JSONUtils.getString(subJson, "value");
                if (!TextUtils.isEmpty(valueJson)){
                    fileMap.put(adString,valueJson);
                }
            }
        }catch (Throwable throwable){
            RVLogger.e("TaConfigBeanUtils", throwable);
        }
        return  fileMap;
    }
}
