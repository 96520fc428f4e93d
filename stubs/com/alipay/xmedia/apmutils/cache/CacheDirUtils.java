// Stand-in for com.alipay.xmedia.apmutils.cache.CacheDirUtils of the mPaaS xmedia SDK, which no registry serves.
package com.alipay.xmedia.apmutils.cache;

import android.os.Build;

import com.alipay.xmedia.common.biz.utils.AppUtils;
import com.alipay.xmedia.common.biz.utils.MD5Utils;

import java.io.File;

/** Where the media SDK keeps its disk cache: the app's internal files, in the media group folder. */
public final class CacheDirUtils {
    public static final String GROUP_ID = "multimedia";

    private CacheDirUtils() {
    }

    public static String getDiskCachePath() {
        String md5 = MD5Utils.getMD5String(Build.MANUFACTURER);
        File dir = new File(AppUtils.getApplicationContext().getFilesDir(), md5.isEmpty() ? GROUP_ID : GROUP_ID + File.separator + md5);
        return dir.getAbsolutePath();
    }
}
