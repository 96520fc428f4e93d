/*
 * Stores and reads back a single map location by sending a Bundle with a "method" key to
 * MapStorageHandler through RVRemoteUtils.call, and reads the reply Bundle in a RemoteCallback.
 * requestLocation turns the reply into an RVDPoint for the caller. postLocation writes a point and
 * only logs the reply.
 */
package com.alibaba.ariver.commonability.map.app.storage;

import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.commonability.core.ipc.RVRemoteUtils;
import com.alibaba.ariver.commonability.core.ipc.RemoteCallback;
import com.alibaba.ariver.commonability.map.app.bridge.H5DataCallback;
import com.alibaba.ariver.commonability.map.sdk.api.mapcore.RVDPoint;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class MapStorageClient {
    public static final MapStorageClient INSTANCE = new MapStorageClient();

    public void requestLocation(Page page, final H5DataCallback<RVDPoint> callback) {
        // A null page becomes a null App, which is passed on unchanged to the App overload.
        requestLocation(page != null ? page.getApp() : null, callback);
    }

    public void requestLocation(App app, final H5DataCallback<RVDPoint> callback) {
        Bundle bundle = new Bundle();
        // "getL" and "setL" choose the operation on the handler side; the two keys here must match
        // what MapStorageHandler dispatches on.
        bundle.putString("method", "getL");
        RVRemoteUtils.call(app, bundle, MapStorageHandler.class, new RemoteCallback() {
            @Override
            public void callback(Bundle result) {
                // The log shows true when "error" is 0 or absent, since the default is 0.
                RVLogger.d("RVEmbedMapView", "MapLocationClient.requestLocation: callback " + (0 == BundleUtils.getInt(result, "error", 0)));
                if (callback != null) {
                    // A point is delivered even when the reply reports an error, so callers cannot
                    // tell a failure from a real location by the callback alone.
                    RVDPoint point = new RVDPoint();
                    // Missing coordinates fall back to -1, so a reply without x and y yields the
                    // point (-1, -1).
                    point.x = BundleUtils.getDouble(result, "x", -1);
                    point.y = BundleUtils.getDouble(result, "y", -1);
                    callback.callback(point);
                }
            }
        });
    }

    public void postLocation(Page page, RVDPoint point) {
        postLocation(page != null ? page.getApp() : null, point);
    }

    public void postLocation(App app, RVDPoint point) {
        // A null point sends nothing and invokes no callback.
        if (point == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("method", "setL");
        bundle.putDouble("x", point.x);
        bundle.putDouble("y", point.y);
        RVRemoteUtils.call(app, bundle, MapStorageHandler.class, new RemoteCallback() {
            @Override
            public void callback(Bundle result) {
                // Nothing is reported back to the caller; the outcome of the write is only logged.
                RVLogger.d("RVEmbedMapView", "MapLocationClient.postLocation: callback " + (0 == BundleUtils.getInt(result, "error", 0)));
            }
        });
    }
}
