// Stand-in for com.alibaba.ariver.commonability.map.app.storage.MapStorageHandler of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.app.storage;

import android.os.Bundle;

import com.alibaba.ariver.commonability.core.ipc.RVRemoteUtils;
import com.alibaba.ariver.commonability.core.ipc.RemoteHandler;
import com.alibaba.ariver.commonability.map.app.bridge.H5DataCallback;
import com.alibaba.ariver.commonability.map.sdk.api.mapcore.RVDPoint;
import com.alibaba.ariver.kernel.ipc.IpcMessage;

/** The main process's side of MapStorageClient: "getL" reads and "setL" saves the last location in MapStorageServer. */
public class MapStorageHandler implements RemoteHandler {
    @Override
    public void handleMessage(final IpcMessage msg) {
        Bundle data = msg.bizMsg.getData();
        String method = data.getString("method");
        if ("getL".equals(method)) {
            MapStorageServer.INSTANCE.getLocation(new H5DataCallback<RVDPoint>() {
                @Override
                public void callback(RVDPoint point) {
                    Bundle result = new Bundle();
                    if (point != null) {
                        result.putDouble("x", point.x);
                        result.putDouble("y", point.y);
                    } else {
                        result.putInt("error", 1);
                    }
                    RVRemoteUtils.reply(msg, result);
                }
            });
        } else if ("setL".equals(method)) {
            RVDPoint point = new RVDPoint();
            point.x = data.getDouble("x");
            point.y = data.getDouble("y");
            MapStorageServer.INSTANCE.setLocation(point, new H5DataCallback<Boolean>() {
                @Override
                public void callback(Boolean saved) {
                    Bundle result = new Bundle();
                    result.putInt("error", Boolean.TRUE.equals(saved) ? 0 : 1);
                    RVRemoteUtils.reply(msg, result);
                }
            });
        } else {
            Bundle result = new Bundle();
            result.putInt("error", 2);
            RVRemoteUtils.reply(msg, result);
        }
    }
}
