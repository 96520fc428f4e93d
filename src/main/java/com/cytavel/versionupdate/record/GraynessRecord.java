/*
 * Keeps grayscale-release bookkeeping in the private SharedPreferences file "lib_version_update".
 * It stores a per-version flag recording that the update prompt was shown, plus the test id of the
 * latest grayness result. Every write uses commit, so it is stored synchronously before the method
 * returns.
 */
package com.cytavel.versionupdate.record;

import android.content.Context;
import android.content.SharedPreferences;

import com.cytavel.android.component.logger.core.Logger2;
import com.cytavel.versionupdate.entity.UpdateInfo;

public class GraynessRecord {

    private static final String ROOT = "lib_version_update";

    private static final String CONTROL_POP_KEY = "control_pop_key";

    private static final String SAVE_TEST_ID_KEY = "Save_Test_Id_Key";

    public static SharedPreferences getSP(Context context) {
        return context.getSharedPreferences(ROOT, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        return getSP(context).edit();
    }

    public static boolean hasPop(Context context, String updateVer) {
        // The key appends the version: "control_pop_key" plus "2.1.0" gives
        // "control_pop_key2.1.0". Each version is therefore tracked separately, and a version
        // never marked reads as false.
        boolean b = getSP(context).getBoolean(CONTROL_POP_KEY + updateVer, false);

        // Querying a version that is already marked also clears the stored test id, so fetchTestId
        // returns null until saveTestId runs again.
        if (b) {
            getEditor(context).putString(SAVE_TEST_ID_KEY, null).commit();
        }
        return b;
    }

    public static void markPop(Context context, String updateVer) {
        getEditor(context).putBoolean(CONTROL_POP_KEY + updateVer, true).commit();
    }

    public static void saveTestId(Context context, UpdateInfo info) {
        // A null info or null grayness result clears the stored id instead of keeping the previous
        // one.
        if (info != null && info.getGraynessResult() != null) {
            Logger2.log("saveTestId",info.getGraynessResult().toString());
            getEditor(context).putString(SAVE_TEST_ID_KEY, info.getGraynessResult().getTestId()).commit();
        } else {
            getEditor(context).putString(SAVE_TEST_ID_KEY, null).commit();
        }

    }

    public static String fetchTestId(Context context) {
        String testId = getSP(context).getString(SAVE_TEST_ID_KEY, null);
        Logger2.log("fetchTestId",""+testId);
        return testId;
    }
}
