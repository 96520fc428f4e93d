// Stand-in for the UT device-id SDK (com.ut.device.UTDevice), which no registry serves.
package com.ut.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** The device's id for statistics: made once and kept in the app's preferences. */
public class UTDevice {
    public static String getUtdid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ut_device", Context.MODE_PRIVATE);
        String id = sp.getString("utdid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("utdid", id).apply();
        }
        return id;
    }
}
