// Stand-in for the mPaaS Nebula H5 container API (com.alipay.mobile), which no registry serves.
package com.alipay.mobile.nebula.activity;

import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands activity results of the container to the registered receivers. */
public class H5ActivityResultManager {
    private static final H5ActivityResultManager INSTANCE = new H5ActivityResultManager();

    private final List<OnH5ActivityResult> receivers = new CopyOnWriteArrayList<>();

    public static H5ActivityResultManager getInstance() {
        return INSTANCE;
    }

    public void put(OnH5ActivityResult receiver) {
        receivers.add(receiver);
    }

    public void remove(OnH5ActivityResult receiver) {
        receivers.remove(receiver);
    }

    public void sendResult(int requestCode, int resultCode, Intent data) {
        for (OnH5ActivityResult receiver : receivers) {
            receiver.onGetResult(requestCode, resultCode, data);
        }
    }
}
