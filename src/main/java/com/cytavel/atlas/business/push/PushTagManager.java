/*
 * Collects the alias and tag set that PushTagDispatcher uses to target this device. The alias is
 * the device client id, which stays empty until init supplies the Application. Tags are built
 * fresh on each setTagAndAlias call from a fixed system code, the app version code, the channel,
 * and the current city name and code from LocationManager. An optional Moments tag is added too,
 * and its name gets an environment suffix outside "pro". initPush, attachContext and release have
 * empty bodies.
 */
package com.cytavel.atlas.business.push;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cytavel.atlas.config2.AtlasManager;
import com.cytavel.bundlelibrary.util.AppInfoUtils;
import com.cytavel.publicbundle.util.DeviceUtils2;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.publicbundle.logger.Logger2;
import com.cytavel.publicbundle.preference.PreferenceHelper;
import com.cytavel.publicbundle.util.AppUtils;
import com.cytavel.push.tag.PushTagDispatcher;

import java.util.HashSet;
import java.util.Set;

public class PushTagManager {

    private String TAG = PushTagManager.class.getSimpleName();

    /**
     * Created lazily by the first getInstance call and reused afterwards.
     */
    private static PushTagManager INSTANCE;

    public static PushTagManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PushTagManager();
        }
        return INSTANCE;
    }

    /**
     * Set only by init; getAlias checks it for null and falls back to an empty alias.
     */
    private Application application;

    public void init(Application application) {
        this.application = application;
        initPush(application, false);
    }

    public void initPush(Application application, boolean isDebug) {

    }

    private String getAlias() {
        String alias = "";
        if (application != null) {
            alias = DeviceUtils2.getClientId(application);
        }
        Log.d("pet-push", "push alias = " + alias);
        return alias;
    }

    /**
     * A HashSet, so equal values collapse: if the city name and city code are the same string,
     * only one tag is sent. Empty values are left out, except the version code, which is always
     * added as its decimal string.
     */
    private Set<String> buildTags(Context context) {
        Set<String> tagSet = new HashSet<>();
        // 系统类型标签
        String systemCode = "Vp2";
        Logger2.debug(TAG, "SYSTEM_CODE:" + systemCode);
        // The constant is non-empty, so this tag is always present.
        if (!TextUtils.isEmpty(systemCode)) {
            tagSet.add(systemCode);
        }

        // 版本号标签
        int verCode = AppUtils.getVersionCode(context);
        Logger2.debug(TAG, "versionCode:" + verCode);
        tagSet.add(verCode + "");

        // 来源渠道标签
        String channel = AppInfoUtils.getChannel(context);
        Logger2.debug(TAG, "sourceId:" + channel);
        if (!TextUtils.isEmpty(channel)) {
            tagSet.add(channel);
        }

        // 当前城市/地区
        String curCity = LocationManager.getInstance().getCity();
        Logger2.debug(TAG, "curCity:" + curCity);
        if (!TextUtils.isEmpty(curCity)) {
            tagSet.add(curCity);
        }
        String curCityCode = LocationManager.getInstance().getCityCode2();
        Logger2.debug(TAG, "curCityCode:" + curCityCode);
        if (!TextUtils.isEmpty(curCityCode)) {
            tagSet.add(curCityCode);
        }

        // Moments 标签
        String momentsTag = getMomentsTag(context);
        if (!TextUtils.isEmpty(momentsTag)) {
            tagSet.add(momentsTag);
        }

        return tagSet;
    }

    /**
     * Reads a boolean from the "com.cytavel.moments" preferences under the environment-suffixed
     * "sp_comments" key. A false or absent value yields null, which buildTags skips.
     */
    private static String getMomentsTag(Context context) {
        //@key:是否开通Moments
        if (PreferenceHelper.getPreferences(context, "com.cytavel.moments").getBoolean(getTagName("sp_comments"), false)) {
            return getTagName("Hello_moments");
        }
        return null;
    }

    /**
     * 给原始的tag添加后缀，生成新的tag
     */
    private static String getTagName(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return "";
        }
        // For example, with environment "test", "Hello_moments" becomes "Hello_moments_test"; with
        // "pro" it is returned unchanged. An empty input returns "" before the config is read.
        String environment = AtlasManager.getInstance().getConfig().getEnvironment();
        boolean equals = TextUtils.equals("pro", environment);
        if (equals) {
            return tag;
        } else {
            return tag + "_" + environment;
        }
    }

    public void attachContext(Context context) {
    }

    /**
     * Hands the push channel this device's alias (the client id) and its tags.
     */
    public void setTagAndAlias(Context context) {
        // Alias and tags are computed at call time, so the tags reflect the location and
        // preference state at this moment. Calling this before init sends an empty alias.
        PushTagDispatcher.setAlias(getAlias());
        PushTagDispatcher.setTags(buildTags(context));
    }

    public void release() {
    }

}
