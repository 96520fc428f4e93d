/*
 * Caches the last version-check result as JSON in preferences under one key, and answers from that
 * cache whether an update dialog should be shown. It also records, per version string, that a
 * suggested-update dialog has been shown. hasPop and markSuggestUpdate build the same key, the
 * prefix plus the version, so a mark made for one version does not cover another.
 */
package com.cytavel.userbundle.business.versionupdate.model.sp;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.model.Model;
import com.cytavel.publicbundle.preference.PreferenceHelper;
import com.cytavel.publicbundle.util.JsonUtils2;
import com.cytavel.userbundle.business.versionupdate.model.entity.VersionCheckResult;

public class VersionCheckInfoUtils {

    /**
     * Throwing stops instantiation even through reflection; all members are static.
     */
    private VersionCheckInfoUtils() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * A null model removes the cached entry instead of writing it. Otherwise the model is
     * serialized as it is, so its JSON must map onto VersionCheckResult for the readers below to
     * get it back.
     */
    public static void save(Context ctx, Model model) {
        if (model == null)
            clear(ctx);
        else {
            String vStr = JsonUtils2.toJson(model);
            PreferenceHelper.getInstance(ctx).putString("sp_version_info",vStr);
        }
    }

    public static void clear(Context ctx) {
        PreferenceHelper.getInstance(ctx).remove("sp_version_info");
    }

    private static String getVersionCheckInfo(Context context) {
        return PreferenceHelper.getInstance(context).getString("sp_version_info");
    }

    public static VersionCheckResult getVersionCheckResult(Context context) {
        return JsonUtils2.fromJson(getVersionCheckInfo(context), VersionCheckResult.class);
    }

    public static boolean isShowUpdateVersionDialog(Context context) {
        String versionStr = getVersionCheckInfo(context);
        // With no cached string, no dialog is shown.
        if (versionStr == null) {
            return false;
        }
        VersionCheckResult result = JsonUtils2.fromJson(versionStr, VersionCheckResult.class);
        // Both checks must pass. For example, needRemind 1 with updateType 1 or 2 gives true,
        // while needRemind 0 or updateType 0 gives false; a parse that yields null also gives
        // false.
        return result !=null && result.getNeedRemind() != VersionCheckResult.NO_NEED_REMIND && result.getUpdateType() != VersionCheckResult.CHECK_VERSION_NO_UPDATE;
    }

    static final String DUPLICATED_POP_KEY = "duplicated_pop_key";
    /**
     * 检查版本号是否已经弹窗提示过
     */
    public static boolean hasPop(Context context, VersionCheckResult result) {
        if (result != null) {
            // The key is the prefix followed by the version, e.g. version "5.2.0" reads
            // "duplicated_pop_key5.2.0"; a null version is concatenated as "null". An unmarked
            // version reads false.
            return PreferenceHelper.getInstance(context).getBoolean(DUPLICATED_POP_KEY + result.getVersion(), false);
        }
        return false;
    }

    /**
     * 记录建议更新的版本已弹窗提示过
     */
    public static void markSuggestUpdate(Context context, VersionCheckResult result) {
        // Only suggested updates with a non-empty version are marked, so hasPop stays false for a
        // forced update unless that version was marked earlier as a suggested one.
        if (result != null
                && !TextUtils.isEmpty(result.getVersion())
                && result.getUpdateType() == VersionCheckResult.CHECK_VERSION_SUGGEST_UPDATE) {
            PreferenceHelper.getInstance(context).putBoolean(DUPLICATED_POP_KEY + result.getVersion(), true);
        }
    }
}
