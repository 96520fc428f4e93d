/*
 * Checks network connectivity after a failed API call and, when the device is connected, invokes
 * the TestNetCallback with the application context. A static flag lets only one check run at a
 * time, and later runs return at once until it is cleared.
 */
package com.cytavel.corebundle.net.command.impl;

import android.content.Context;
import android.text.TextUtils;

import com.talrelia.cknetworking.logger.Logger;
import com.talrelia.cknetworking.utils.NetworkUtil;
import com.cytavel.corebundle.net.command.inter.NetTestCommand;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * 测试网络请求
 */

public class TestNetCommand extends AbstractIOCommand implements NetTestCommand {

    private static final String TAG = "TestNetCommandImpl";
    /**
     * Static and shared by all instances; the check and the set are made together under the class
     * lock, so only one run proceeds at a time.
     */
    private static volatile boolean running;

    private TestNetCallback callback;

    public TestNetCommand(Context context, TestNetCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public void run() {
        synchronized (TestNetCommand.class) {
            if (running) {
                return;
            }
            running = true;
        }
        Logger.d(TAG, "test net command run");
        // 检测网络
        if (NetworkUtil.isNetworkConnected(context)) {
            if (callback != null) {
                // The callback fires only when connected; with no network the run ends without any
                // call.
                callback.textNetCallback(context);
            }
        }
        // Cleared without the lock; being volatile, the next run sees false and may proceed.
        running = false;
    }

    /**
     * Resolves the name through DNS and returns false on any exception or an empty address.
     */
    private boolean resolveHost(String host) {
        String ip;
        try {
            ip = InetAddress.getByName(host).getHostAddress();
        } catch (UnknownHostException e) {
            Logger.e(TAG, "test net UnknownHostException", e);
            return false;
        } catch (Exception e) {
            Logger.e(TAG, "test net Exception", e);
            return false;
        }
        return !TextUtils.isEmpty(ip);
    }
}
