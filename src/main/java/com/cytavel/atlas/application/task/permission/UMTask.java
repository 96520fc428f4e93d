package com.cytavel.atlas.application.task.permission;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.umeng.commonsdk.UMConfigure;

/**
 * 埋点系统初始化: starts the UMeng statistics with the app key and channel that the manifest's
 * meta-data give (UMENG_APPKEY, UMENG_CHANNEL). Run in the background by CytaVelApp, and only
 * after the user has agreed to the privacy terms.
 */
public class UMTask implements Runnable {

    private final Context context;

    public UMTask(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public void run() {
        String appKey = null;
        String channel = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                appKey = metaData.getString("UMENG_APPKEY");
                channel = metaData.getString("UMENG_CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        UMConfigure.init(context, appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, null);
    }
}
