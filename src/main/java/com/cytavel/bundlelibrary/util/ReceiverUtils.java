package com.cytavel.bundlelibrary.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.cytavel.bundlelibrary.business.receiver.BaseReceiver;
import com.cytavel.bundlelibrary.ShareConfigHolder;

/**
 * 广播接收Util类
 * 注册带权限限制的Receiver。
 */
public class ReceiverUtils {


    /**
     * 使用配置中的权限注册 Receiver
     */
    public static void registerWithPermission(Context context, BroadcastReceiver receiver, IntentFilter intentFilter) {
        String userDefinedPermission = ShareConfigHolder.getInstance().getReceiverPermission();
        registerReceiver(context, receiver, intentFilter, userDefinedPermission);
    }

    /**
     * 使用 BaseReceiver 的默认 IntentFilter 与配置中的默认权限注册 Receiver
     */
    public static void registerDefaultReceiver(Context context, BroadcastReceiver receiverCallback) {

        IntentFilter intentFilter = BaseReceiver.getDefaultIntentFilter();
        String userDefinedPermission = ShareConfigHolder.getInstance().getDefaultReceiverPermission();
        registerReceiver(context, receiverCallback, intentFilter, userDefinedPermission);
    }


    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter intentFilter, String permission) {

        // A null scheduler delivers onReceive on the main thread. A null permission leaves the
        // receiver open to any sender.
        context.registerReceiver(receiver, intentFilter, permission, null);
    }

}
