package com.talrelia.ckshare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talrelia.ckshare.intf.IShareCallback;

/**
 * The share entry the app uses: the channel shares of BaseShareCore, with their results (sent as
 * local broadcasts by the share windows) handed to an IShareCallback.
 */
public class ShareCore extends BaseShareCore {

    private IShareCallback iShareCallback;
    private BroadcastReceiver resultReceiver;

    public ShareCore(Context context) {
        super(context);
    }

    /**
     * Listens for results from now until close().
     */
    public void setiShareCallback(IShareCallback callback) {
        this.iShareCallback = callback;
        if (resultReceiver == null && context != null) {
            resultReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    if (iShareCallback != null) {
                        iShareCallback.callback(intent.getIntExtra("shareType", -1),
                                intent.getIntExtra("errorCode", -1));
                    }
                }
            };
            LocalBroadcastManager.getInstance(context)
                    .registerReceiver(resultReceiver, new IntentFilter(Constant.RECEIVER_ACTION_SHARE));
        }
    }

    @Override
    public void close() {
        if (resultReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(resultReceiver);
            resultReceiver = null;
        }
        iShareCallback = null;
        super.close();
    }
}
