/*
 * Turns the map's camera movement callbacks into region-change "begin" and "end" events for the
 * web page, and forwards each movement to the marker and polygon controllers. onCameraChange sends
 * a begin event only on the first callback of a movement, and onCameraChangeFinish sends the end
 * event and records the final position. A shared RegionChangeState keeps the last reported type
 * and position, so exact repeats are dropped and the cause of a gesture is refined when it ends.
 * When the config asks for it, events raised before the render arrives are held and replayed by
 * afterRender. fixRegionChangeOnLoad schedules a fallback end event for a movement that never
 * reports its finish.
 */
package com.alibaba.ariver.commonability.map.app.core.controller;

import android.text.TextUtils;

import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.commonability.map.sdk.api.RVAMap;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVCameraPosition;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

/**
 * @see com.alibaba.ariver.commonability.map.sdk.api.RVAMap.OnCameraChangeListener
 */
public class CameraChangeListener extends H5MapController implements RVAMap.OnCameraChangeListener {

    /**
     * True from the first onCameraChange of a movement until its finish or the fallback end; while
     * it is set, later callbacks of the same movement send no begin event.
     */
    boolean mChanging = false;
    /**
     * Set by either camera callback and never cleared in this class; read through
     * isCameraChangeHappened.
     */
    boolean mCameraChangeHappened = false;
    /**
     * Wall-clock milliseconds of the latest onCameraChange, -1 before any; the fallback runnable
     * uses it to judge whether movement has stopped.
     */
    long mCameraChangingTime = -1;

    /**
     * Set once a begin or end payload has actually been sent; afterRender does nothing after that,
     * and the fallback fires only when it is set.
     */
    boolean mHasNotifyRegionChange;
    Runnable mTryRegionChangeEndRunnable;
    /**
     * Set when the fallback is posted and cleared when it runs.
     */
    boolean mTryRegionChangeEndRunning;

    /**
     * Deferred begin and end actions; each holds only the most recent one, because a new deferral
     * overwrites the earlier one.
     */
    Runnable mPendingRegionChangeBeginAction;
    Runnable mPendingRegionChangeEndAction;

    /**
     * Last reported type, position and cause, used to drop duplicate events and to classify
     * gestures.
     */
    RegionChangeState mRegionChangeState = new RegionChangeState();

    public CameraChangeListener(H5MapContainer mapContainer) {
        super(mapContainer);
    }

    public boolean hasNotifyRegionChange() {
        return mHasNotifyRegionChange;
    }

    /**
     * The runnable is built once and reused; calling again cancels the queued post before
     * reposting, so at most one fallback is pending and its 1000 ms delay restarts.
     */
    public void fixRegionChangeOnLoad() {
        if (mMapContainer.configController.isTryRegionChangeEnd()) {
            if (mTryRegionChangeEndRunnable == null) {
                mTryRegionChangeEndRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mTryRegionChangeEndRunning = false;
                        // Fires only if the camera is still marked changing, an event was already
                        // sent, and no onCameraChange came within 500 ms; e.g. last change at t=0,
                        // run at t=1000 gives 1000 > 500, so an end event is made from the current
                        // position.
                        if (mChanging &&
                                mHasNotifyRegionChange &&
                                System.currentTimeMillis() - mCameraChangingTime > 500) {
                            try {
                                RVAMap map = mMapContainer.getMap();
                                if (map != null) {
                                    RVCameraPosition position = map.getCameraPosition();
                                    // Cleared before notifying so that the next onCameraChange
                                    // counts as a new movement and can send a begin.
                                    mChanging = false;
                                    // Recording END here makes a later onCameraChangeFinish at the
                                    // same position count as a duplicate, so it sends nothing.
                                    mRegionChangeState.update(RegionChangeState.TYPE_CHANGE_END, position.target.getLatitude(), position.target.getLongitude(), position.zoom, position.tilt, position.bearing);
                                    notifyRegionChangeEnd(position);
                                }
                            } catch (Throwable throwable) {
                                // Failures, for example from reading the camera position, are
                                // logged and reported instead of propagating out of the handler
                                // callback.
                                RVLogger.e("RVEmbedMapView", throwable);
                                mMapContainer.reportController.reportException("CameraChangeListener#run", throwable.getMessage());
                            }
                        }
                    }
                };
            } else {
                mMapContainer.mainHandler.removeCallbacks(mTryRegionChangeEndRunnable);
            }
            mMapContainer.mainHandler.postDelayed(mTryRegionChangeEndRunnable, 1000);
            mTryRegionChangeEndRunning = true;
        }
    }

    private void notifyRegionChangeEnd(final RVCameraPosition cameraPosition) {
        Runnable regionChangeEndAction = new Runnable() {
            @Override
            public void run() {
                JSONObject dataObj = new JSONObject();
                JSONObject data = new JSONObject();
                // causedBy is read when the action runs, not when it is built, so a deferred
                // action reports the cause at replay time while keeping the position it captured.
                data.put("causedBy", mRegionChangeState.causedBy);
                data.put("regionChangedType", "end");
                data.put("latitude", cameraPosition.target.getLatitude());
                data.put("longitude", cameraPosition.target.getLongitude());
                data.put("scale", cameraPosition.zoom);
                data.put("skew", cameraPosition.tilt);
                data.put("rotate", cameraPosition.bearing);
                data.put("element", mMapContainer.getElementId());
                dataObj.put("data", data);
                // The event name depends on the container kind, but the payload is the same for
                // both.
                mMapContainer.sendToWeb(mMapContainer.isCubeContainer() ? "regionChange" : "nbcomponent.map.bindregionchange", dataObj);
                debugLogRegionChange(cameraPosition, data);
                if (mMapContainer.debuggable) {
                    RVLogger.d("RVEmbedMapView", "nbcomponent.map.bindregionchange: " + dataObj);
                }
                mHasNotifyRegionChange = true;
            }
        };

        // When the config requires a render first and none has arrived, the action is stored
        // instead of run; a newer end replaces an older one, so only the latest end position is
        // delivered.
        if (mMapContainer.configController.isNotifyRegionChangeAfterRender() && !mMapContainer.renderController.hasReceivedRender()) {
            RVLogger.d("RVEmbedMapView", "notifyRegionChangeEnd will not run before render");
            mPendingRegionChangeEndAction = regionChangeEndAction;
        } else {
            regionChangeEndAction.run();
        }
    }

    private void notifyRegionChangeBegin(final RVCameraPosition cameraPosition) {
        Runnable regionChangeBeginAction = new Runnable() {
            @Override
            public void run() {
                JSONObject dataObj = new JSONObject();
                JSONObject data = new JSONObject();
                data.put("causedBy", mRegionChangeState.causedBy);
                data.put("regionChangedType", "begin");
                data.put("latitude", cameraPosition.target.getLatitude());
                data.put("longitude", cameraPosition.target.getLongitude());
                data.put("scale", cameraPosition.zoom);
                data.put("skew", cameraPosition.tilt);
                data.put("rotate", cameraPosition.bearing);
                data.put("element", mMapContainer.getElementId());
                dataObj.put("data", data);
                mMapContainer.sendToWeb(mMapContainer.isCubeContainer() ? "regionChange" : "nbcomponent.map.bindregionchange", dataObj);
                debugLogRegionChange(cameraPosition, data);
                if (mMapContainer.debuggable) {
                    RVLogger.d("RVEmbedMapView", "nbcomponent.map.bindregionchange: " + dataObj);
                }
                mHasNotifyRegionChange = true;
            }
        };

        if (mMapContainer.configController.isNotifyRegionChangeAfterRender() && !mMapContainer.renderController.hasReceivedRender()) {
            RVLogger.d("RVEmbedMapView", "notifyRegionChangeBegin will not run before render");
            mPendingRegionChangeBeginAction = regionChangeBeginAction;
        } else {
            regionChangeBeginAction.run();
        }
    }

    /**
     * Replays deferred events once the render has arrived, unless an event was already sent
     * directly. The pending fields are cleared before posting, so a second call replays nothing.
     * The begin action runs before the end action inside one task on the main handler.
     */
    public void afterRender() {
        if (mHasNotifyRegionChange) {
            return;
        }
        final Runnable beginAction = mPendingRegionChangeBeginAction;
        final Runnable endAction = mPendingRegionChangeEndAction;
        if (beginAction != null || endAction != null) {
            mPendingRegionChangeBeginAction = null;
            mPendingRegionChangeEndAction = null;
            mMapContainer.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    RVLogger.d("RVEmbedMapView", "afterRender do pending region change");
                    if (beginAction != null) {
                        beginAction.run();
                    }
                    if (endAction != null) {
                        endAction.run();
                    }
                }
            });
        }
    }

    @Override
    public void onCameraChange(RVCameraPosition cameraPosition) {
        mCameraChangeHappened = true;
        mMapContainer.markerController.onCameraChanging(cameraPosition);
        mMapContainer.polygonController.onCameraChanging(cameraPosition);
        // With no page the movement is only marked as changing; because mChanging is then set, no
        // begin is sent for the rest of that movement even if a page appears.
        if (mMapContainer.getPage() == null) {
            mChanging = true;
            return;
        }
        if (!mChanging) {
            RVLogger.d("RVEmbedMapView", "onCameraChange");
            double lat = cameraPosition.target.getLatitude();
            double lon = cameraPosition.target.getLongitude();
            float scale = cameraPosition.zoom;
            float skew = cameraPosition.tilt;
            float rotate = cameraPosition.bearing;
            // Skips the begin when the last recorded state is a begin with exactly the same
            // values.
            if (!mRegionChangeState.equals(RegionChangeState.TYPE_CHANGE_BEGIN, lat, lon, scale, skew, rotate)) {
                // The cause is fixed at the first callback of a movement: "gesture" if the map
                // view is pressed at that moment, otherwise "update".
                mRegionChangeState.causedBy = mMapContainer.getMapView().isPressed() ? RegionChangeState.CAUSED_BY_GESTURE : RegionChangeState.CAUSED_BY_UPDATE;
                mRegionChangeState.update(RegionChangeState.TYPE_CHANGE_BEGIN, lat, lon, scale, skew, rotate);
                notifyRegionChangeBegin(cameraPosition);
            } else {
                if (mMapContainer.debuggable) {
                    RVLogger.d("RVEmbedMapView", "nbcomponent.map.bindregionchange: " + "state is same [" + RegionChangeState.TYPE_CHANGE_BEGIN + "," + lat + "," + lon + "," + scale + "]");
                }
            }
        }
        // Set after the check so that only the first callback enters the branch above; the
        // timestamp is refreshed on every callback for the fallback's 500 ms test.
        mChanging = true;
        mCameraChangingTime = System.currentTimeMillis();
    }

    @Override
    public void onCameraChangeFinish(RVCameraPosition cameraPosition) {
        mCameraChangeHappened = true;
        mChanging = false;
        mMapContainer.markerController.onCameraChanged(cameraPosition, true);
        mMapContainer.polygonController.onCameraChanged(cameraPosition, true);
        HashMap<String, Object> latestAttrs = new HashMap<>();
        latestAttrs.put("latitude", cameraPosition.target.getLatitude());
        latestAttrs.put("longitude", cameraPosition.target.getLongitude());
        latestAttrs.put("scale", cameraPosition.zoom);
        mMapContainer.renderOptimizer.putAll(latestAttrs);
        // Without a page no end event is sent, and the global maps and render controllers are not
        // told about the finish.
        if (mMapContainer.getPage() == null) {
            return;
        }
        RVLogger.d("RVEmbedMapView", "onCameraChangeFinish");
        double lat = cameraPosition.target.getLatitude();
        double lon = cameraPosition.target.getLongitude();
        float scale = cameraPosition.zoom;
        float skew = cameraPosition.tilt;
        float rotate = cameraPosition.bearing;
        // An exact repeat of the last END is dropped; e.g. after the fallback already reported
        // this position, the real finish callback sends nothing.
        if (!mRegionChangeState.equals(RegionChangeState.TYPE_CHANGE_END, lat, lon, scale, skew, rotate)) {
            mRegionChangeState.update(RegionChangeState.TYPE_CHANGE_END, lat, lon, scale, skew, rotate);
            notifyRegionChangeEnd(cameraPosition);
        } else {
            if (mMapContainer.debuggable) {
                RVLogger.d("RVEmbedMapView", "nbcomponent.map.bindregionchange: " + "state is same [" + RegionChangeState.TYPE_CHANGE_END + "," + lat + "," + lon + "," + scale + "]");
            }
        }

        // These run whether the end event was sent or dropped as a duplicate.
        mMapContainer.globalMapsController.onCameraChangeFinish(cameraPosition);
        mMapContainer.renderController.onCameraChangeFinish(cameraPosition);
    }

    /**
     * Reads the type and cause back from the payload and writes one debug line, with longitude
     * before latitude.
     */
    protected void debugLogRegionChange(RVCameraPosition cameraPosition, JSONObject data) {
        String changeType = JSONUtils.getString(data, "regionChangedType");
        String causeByGesture = JSONUtils.getString(data, "causedBy");
        double lon = cameraPosition.target.getLongitude();
        double lat = cameraPosition.target.getLatitude();
        float scale = cameraPosition.zoom;
        float skew = cameraPosition.tilt;
        float rotate = cameraPosition.bearing;
        mMapContainer.debugLogger.d("MapContext", "onRegionChange " + changeType + " " + causeByGesture + " at " + lon + "," + lat + " zoom:" + scale + " skew:" + skew + " rotate:" + rotate);
    }

    public boolean isCameraChangeHappened() {
        return mCameraChangeHappened;
    }

    public boolean isCameraChanging() {
        return mChanging;
    }

    /**
     * Starts with type UNKNOWN and all values at -1, so the first comparison differs by type and
     * always reports.
     */
    private static class RegionChangeState {
        // region change state
        public static final int TYPE_CHANGE_UNKNOWN = 0;
        public static final int TYPE_CHANGE_BEGIN = 1;
        public static final int TYPE_CHANGE_END = 2;
        // region change cause
        public static final String CAUSED_BY_UPDATE = "update";
        public static final String CAUSED_BY_GESTURE = "gesture";
        public static final String CAUSED_BY_DRAG = "drag";
        public static final String CAUSED_BY_SCALE = "scale";
        public static final String CAUSED_BY_ROTATE = "rotate";
        public static final String CAUSED_BY_SKEW = "skew";
        // region status
        public double lat = -1;
        public double lon = -1;
        public float scale = -1;
        public float skew = -1;
        public float rotate = -1;

        public int type = TYPE_CHANGE_UNKNOWN;
        public String causedBy = CAUSED_BY_UPDATE;

        public RegionChangeState() {

        }

        /**
         * An overload that compares exact values and is unrelated to Object.equals. Type is
         * compared first, and there is no tolerance, so even a tiny float difference counts as a
         * change.
         */
        public boolean equals(int type, double lat, double lon, float scale, float skew, float rotate) {
            if (this.type != type) {
                return false;
            }
            if (this.lat != lat || this.lon != lon) {
                return false;
            }
            if (this.scale != scale) {
                return false;
            }
            if (this.skew != skew) {
                return false;
            }
            if (this.rotate != rotate) {
                return false;
            }
            return true;
        }

        public void update(int type, double lat, double lon, float scale, float skew, float rotate) {
            // When an end follows a gesture-caused begin, the cause is refined by comparing the
            // new values with the stored begin values. Position is checked first, then scale, then
            // skew, then rotate, and it falls back to "drag". For example, a begin at zoom 15 and
            // an end at the same latitude and longitude with zoom 16 gives "scale". The refined
            // cause is kept until the next begin resets it.
            if (type == TYPE_CHANGE_END && TextUtils.equals(this.causedBy, CAUSED_BY_GESTURE)) {
                if (this.lat != lat || this.lon != lon) {
                    this.causedBy = CAUSED_BY_DRAG;
                } else if (this.scale != scale) {
                    this.causedBy = CAUSED_BY_SCALE;
                } else if (this.skew != skew) {
                    this.causedBy = CAUSED_BY_SKEW;
                } else if (this.rotate != rotate) {
                    this.causedBy = CAUSED_BY_ROTATE;
                } else {
                    this.causedBy = CAUSED_BY_DRAG;
                }
            }
            // The fields are overwritten only after the cause is chosen, because that comparison
            // needs the previous values.
            this.type = type;
            this.lat = lat;
            this.lon = lon;
            this.scale = scale;
            this.skew = skew;
            this.rotate = rotate;
        }
    }
}
