// Stand-in for com.meituan.android.walle.WalleChannelReader (Walle channel packaging), which no registry
// serves: the channel is read from an ID-value written into the APK signing block at packaging time.
// This build writes none, so there is no channel to read: getChannel answers null, as the library
// does for an APK without one.
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {
    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        return null;
    }
}
