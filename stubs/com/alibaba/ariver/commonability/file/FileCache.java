// Stand-in for com.alibaba.ariver.commonability.file.FileCache of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.commonability.file;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.FileUtils;

import java.io.File;

/**
 * An app's own file folders, per user: temporary files live in
 * {@code <cache>/tinyapp/<user>/<appId>/temp}, one file per source (named by the source's MD5).
 */
public class FileCache {
    private final String mAppId;
    private final String mUserId;

    public FileCache(Context context, String appId, String userId) {
        mAppId = appId;
        mUserId = userId;
    }

    private File root(Context context) {
        String user = TextUtils.isEmpty(mUserId) ? "default" : FileUtils.getMD5(mUserId);
        return new File(new File(new File(context.getCacheDir(), "tinyapp"), user), String.valueOf(mAppId));
    }

    /** The temporary file for a source (URL or data), with the given extension if any. */
    public String getTempPath(Context context, String source, String suffix) {
        String name = FileUtils.getMD5(source == null ? "" : source);
        if (!TextUtils.isEmpty(suffix)) {
            name = name + "." + suffix;
        }
        return new File(new File(root(context), "temp"), name).getAbsolutePath();
    }
}
