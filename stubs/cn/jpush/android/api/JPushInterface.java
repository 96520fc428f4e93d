// Stand-in for the JPush Android SDK (cn.jpush.android.api), which no registry serves (Maven has
// only its server-side Java SDK). There is no push server here: registration calls are accepted
// and nothing is delivered; tag filtering follows the SDK's rule.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class JPushInterface {

    private static final Pattern VALID_TAG = Pattern.compile("[\\p{L}\\p{N}_!@#$&*+=.|]{1,40}");

    public static void init(Context context) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void setLbsEnable(Context context, boolean enable) {
    }

    public static void setChannel(Context context, String channel) {
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
    }

    /** The tags JPush accepts: 1 to 40 letters, digits or _!@#$&*+=.| each. */
    public static Set<String> filterValidTags(Set<String> tags) {
        Set<String> valid = new LinkedHashSet<>();
        if (tags != null) {
            for (String tag : tags) {
                if (tag != null && VALID_TAG.matcher(tag).matches()) {
                    valid.add(tag);
                }
            }
        }
        return valid;
    }

    public static void reportNotificationOpened(Context context, String msgId, byte romType) {
    }

    public static void reportWakedData(Context context, Bundle bundle, int wakeType) {
    }
}
