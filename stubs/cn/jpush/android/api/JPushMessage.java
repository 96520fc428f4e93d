// Stand-in for the JPush Android SDK's JPushMessage (the result of a tag or alias operation that
// the SDK hands to the app), which no registry serves.
package cn.jpush.android.api;

import java.util.Set;

public class JPushMessage {

    private int errorCode;
    private int sequence;
    private Set<String> tags;
    private String alias;

    public int getErrorCode() {
        return errorCode;
    }

    public int getSequence() {
        return sequence;
    }

    public Set<String> getTags() {
        return tags;
    }

    public String getAlias() {
        return alias;
    }
}
