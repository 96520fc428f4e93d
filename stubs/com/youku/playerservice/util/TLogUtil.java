// Stand-in for the youku player SDK's play log (com.youku.playerservice.util), which no registry serves.
package com.youku.playerservice.util;

import android.util.Log;

/** The player's trace of a play (to android.util.Log). */
public class TLogUtil {
    public static void playLog(String msg) {
        Log.d("YKPlayer", String.valueOf(msg));
    }
}

