// Stand-in for the JPush core SDK's JCoreInterface, which no registry serves; there is no other
// app to wake here.
package cn.jiguang.api;

import android.content.Context;

public class JCoreInterface {

    public static void setWakeEnable(Context context, boolean enable) {
    }
}
