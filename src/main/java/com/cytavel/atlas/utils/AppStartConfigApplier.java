/*
 * Applies a UserConfig received at app start by handing each of its sections to a matching
 * handler, and reads or writes startup flags in the shared "sp_hello_bike_app" preference store.
 * The flag getters differ in what they return for a key that was never written: first-active and
 * first-location-permission read true, while the permission-explain and guide flags read false.
 */
package com.cytavel.atlas.utils;

import android.content.Context;

import com.cytavel.advertbundle.utils.AdvertStore2;
import com.cytavel.atlas.business.portal.model.entity.UserConfig;
import com.cytavel.bundlelibrary.model.Model;
import com.cytavel.publicbundle.preference.PreferenceHelper;

import java.util.ArrayList;

public class AppStartConfigApplier {
    /**
     * aPopupsResult must not be null, because every getter is called on it directly. A null config
     * throws NullPointerException before any section is applied. Sections are applied in the order
     * written, from test info to voice files.
     */
    public static void applyUserConfig(Context context, UserConfig aPopupsResult){
        applyTestInfo(context, aPopupsResult.getTestInfo());
        // Both LBS lists go in one call, so the regular and EV operations are saved together.
        AdvertStore2.saveLbsOperations(context, aPopupsResult.getLbsInfo(), aPopupsResult.getEvLbsInfo());
        applyCollectCardStatus(context, aPopupsResult.isCollectCardStatus());
        applyShareInfo(context, aPopupsResult.getShareInfo());
        applyPayOptionHide(context, aPopupsResult.isPayOptionHide());
        applyMarkInfo(context, aPopupsResult.getMarkInfo());
        applyBottomMenu(context, aPopupsResult.getBottomMenu());
        applyBonusRewardFactor(context, aPopupsResult.getBonusRewardFactor());
        applyEvOpenLockPosInfo(context, aPopupsResult.getEvOpenLockPosInfo());
        applyVoiceFileInfo(context, aPopupsResult.getVoiceFileInfo());
    }

    private static void applyBottomMenu(Context context, UserConfig.BottomMenu menu) {
    }

    private static void applyMarkInfo(Context context, UserConfig.MarkInfo info) {

    }

    private static void applyVoiceFileInfo(Context context, Model model) {
    }

    private static void applyBonusRewardFactor(Context context, Model model) {
    }

    private static void applyEvOpenLockPosInfo(Context context, Model model) {
    }

    private static void applyPayOptionHide(Context context, boolean hide) {
    }

    private static void applyShareInfo(Context context, Model model) {
    }

    private static void applyCollectCardStatus(Context context, boolean collected) {
    }

    private static void applyTestInfo(Context context, ArrayList<UserConfig.TestInfo> testInfoArrayList) {
    }

    public static void applyDefaults(Context context) {
    }

    /**
     * Returns true until the key is stored, so a fresh install counts as first-active.
     */
    public static boolean isFirstActive(Context context) {
        return PreferenceHelper.getInstance(context, "sp_hello_bike_app").getBoolean("APP_FIRST_ACTIVE", true);
    }

    public static boolean isPermissionExplainShown(Context context) {
        return PreferenceHelper.getInstance(context, "sp_hello_bike_app").getBoolean("is_show_permission_explain_view", false);
    }

    /**
     * Also accepts false, so the explain-view flag can be cleared again.
     */
    public static void setPermissionExplainShown(Context context, boolean isShow) {
        PreferenceHelper.getInstance(context, "sp_hello_bike_app").putBoolean("is_show_permission_explain_view", isShow);
    }

    /**
     * Only ever writes true, and nothing in this class resets it.
     */
    public static void setFirstOpenCheckPinCode(Context context) {
        PreferenceHelper.getInstance(context, "sp_hello_bike_app").putBoolean("APP_FIRST_OPEN_CHECK_PIN_CODE", true);
    }

    /**
     * 用户是否阅读guide
     */
    public static boolean isUserReadGuide(Context context) {
        return PreferenceHelper.getInstance(context, "sp_hello_bike_app").getBoolean("key_user_read_guide", false);
    }

    public static void setUserReadGuide(Context context) {
        PreferenceHelper.getInstance(context, "sp_hello_bike_app").putBoolean("key_user_read_guide", true);
    }

    /**
     * Returns true when the key has never been stored.
     */
    public static boolean isFirstLocationPermission(Context context) {
        return PreferenceHelper.getInstance(context, "sp_hello_bike_app").getBoolean("app_first_location_permission", true);
    }
}
