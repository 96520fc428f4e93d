/*
 * Decides whether Tinker patch loading runs, based on the stored privacy flag, and always returns
 * a result Intent. With consent, it loads TinkerLoader by reflection and calls tryLoad on a new
 * instance. Any Throwable turns into return code -20 with the exception attached. Without consent,
 * the code is -1 and no loading is tried.
 */
package com.cytavel.atlas.application;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareIntentUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class TinkerLoaderDelegate {

    public Intent tryLoad(TinkerApplication tinkerApplication) {
        Intent resultIntent = new Intent();
        boolean isAgree = isUserAgreePrivacy(tinkerApplication);
        if (isAgree) {
            try {
                // Passing false means the class is loaded through TinkerApplication's class loader
                // without running its static initialiser yet.
                Class<?> clazz = Class.forName("com.tencent.tinker.loader.TinkerLoader", false, TinkerApplication.class.getClassLoader());
                Method method = clazz.getMethod("tryLoad", TinkerApplication.class);
                Constructor<?> constructor = clazz.getConstructor();
                resultIntent = (Intent) method.invoke(constructor.newInstance(), tinkerApplication);
            } catch (Throwable e) {
                // Starts from a new Intent so nothing from a partly completed load remains in the
                // result.
                resultIntent = new Intent();
                ShareIntentUtil.setIntentReturnCode(resultIntent, -20);
                resultIntent.putExtra("intent_patch_exception", e);
                Log.d("tinker", "TinkerLoaderDelegate try load - load tinker error");
            }
        } else {
            ShareIntentUtil.setIntentReturnCode(resultIntent, -1);
        }
        Log.d("tinker", "TinkerLoaderDelegate try load userAgreePrivacy = " + isAgree);
        return resultIntent;
    }

    private boolean isUserAgreePrivacy(Context context) {
        // A missing key reads as false, so a fresh install skips patch loading until consent has
        // been stored in this private preferences file.
        SharedPreferences sp = context.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE);
        return sp.getBoolean("sp_is_user_agree_privacy", false);
    }
}
