/*
 * Key-value store on top of SharedPreferences, bound to an app id and mode through get.
 */
package com.cytavel.storage.service.a;

import android.content.Context;
import android.content.SharedPreferences;

public interface KvStore extends SharedPreferences {

    void get(Context context,String appId, int mode);
}
