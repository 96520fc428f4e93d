/*
 * Holds the latest map location in memory and persists it to SharedPreferences as JSON with a save
 * timestamp. getLocation serves the cached point, or on first use loads the stored one on a worker
 * thread. setLocation replaces the cached point. Both then call
 * isNeedSyncLocationToSharedPreferences, which schedules an IO-thread write only when the last set
 * is more than a minute newer than the last save. The shared volatile fields are read across
 * threads, and the check-and-assign of the point is guarded by the instance lock.
 */
package com.alibaba.ariver.commonability.map.app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.ariver.commonability.map.app.bridge.H5DataCallback;
import com.alibaba.ariver.commonability.map.sdk.api.mapcore.RVDPoint;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;

public class MapStorageServer {
    public static final MapStorageServer INSTANCE = new MapStorageServer();
    /**
     * Minimum gap in milliseconds between the last set time and the last save time before the
     * point is written again.
     */
    private static final long SYNC_DURATION = 60 * 1000;
    private static final String SP_NAME = "h5map_sp_storage_109915";
    private static final String SP_KEY_LOCATION = "l";
    private static final String SP_KEY_LOCATION_TIME = "lt";
    /**
     * The point handed to every callback; it stays null until a load or a set provides one.
     */
    private volatile RVDPoint mCurrentLocation;
    /**
     * Three states: 0 means storage has not been read yet, -1 means the read found nothing or
     * failed, and any other value is the stored save time.
     */
    private volatile long mSaveLocationTime;
    /**
     * Stays 0 until setLocation first runs.
     */
    private volatile long mSetLocationTime;

    public void getLocation(final H5DataCallback<RVDPoint> callback) {
        if (callback == null) {
            return;
        }
        RVLogger.d("RVEmbedMapView", "MapLocationServer.getLocation");
        if (mCurrentLocation != null) {
            callback.callback(mCurrentLocation);
            return;
        }
        // The value -1 means an earlier read already found nothing, so the callback gets null at
        // once without touching storage again.
        if (mSaveLocationTime == -1) {
            callback.callback(null);
            return;
        }
        try {
            ExecutorUtils.runNotOnMain(ExecutorType.NORMAL, new Runnable() {
                @Override
                public void run() {
                    try {
                        SharedPreferences sp = ProcessUtils.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
                        String locationString = sp.getString(SP_KEY_LOCATION, null);
                        // Nothing stored: the time is marked -1 and the callback gets whatever
                        // setLocation may have put in meanwhile. The early return skips the sync
                        // check at the end, so the check is done here instead.
                        if (locationString == null) {
                            mSaveLocationTime = -1;
                            callback.callback(mCurrentLocation);
                            if (isNeedSyncLocationToSharedPreferences()) {
                                syncLocationToSharedPreferences();
                            }
                            return;
                        }
                        RVDPoint dPoint = JSON.parseObject(locationString, RVDPoint.class);
                        synchronized (MapStorageServer.this) {
                            // Under the lock, a point set while storage was being read wins over
                            // the stored one. The stored time is still recorded so that later sync
                            // decisions use it.
                            if (mCurrentLocation == null) {//do apply if no set
                                mCurrentLocation = dPoint;
                                mSaveLocationTime = sp.getLong(SP_KEY_LOCATION_TIME, -1);
                            } else {
                                RVLogger.d("RVEmbedMapView", "MapLocationServer.getLocation: getLocation result by setLocation");
                                mSaveLocationTime = sp.getLong(SP_KEY_LOCATION_TIME, -1);
                            }
                        }
                        callback.callback(mCurrentLocation);
                    } catch (Throwable t) {
                        // Any read or parse failure is treated like an empty store.
                        mSaveLocationTime = -1;
                        callback.callback(mCurrentLocation);
                    }

                    // Example: stored time 1000 and a set at 62000 give 61000 > 60000, so the
                    // loaded state triggers a write of the newer point.
                    if (isNeedSyncLocationToSharedPreferences()) {
                        syncLocationToSharedPreferences();
                    }
                }
            });
        } catch (Throwable t) {
            // Reached only if scheduling the background read itself throws.
            callback.callback(null);
        }
    }

    public void setLocation(RVDPoint location, H5DataCallback<Boolean> callback) {
        if (location == null) {
            callback.callback(Boolean.FALSE);
            return;
        }
        RVLogger.d("RVEmbedMapView", "MapLocationServer.setLocation");
        synchronized (this) {
            mCurrentLocation = location;
            // The set time, not the save time, moves here, so the gap that drives syncing grows
            // with each set.
            mSetLocationTime = System.currentTimeMillis();
        }
        if (isNeedSyncLocationToSharedPreferences()) {
            syncLocationToSharedPreferences();
        }
        callback.callback(Boolean.TRUE);
    }

    /**
     * With save time -1 and no set, 0 - (-1) = 1 is not above 60000, so nothing is written. With
     * save time 0 (never loaded), nothing is written regardless of sets.
     */
    protected boolean isNeedSyncLocationToSharedPreferences() {
        // 已读取过存储的位置，且距上次保存超过同步间隔
        return mSaveLocationTime != 0 &&
                (mSetLocationTime - mSaveLocationTime) > SYNC_DURATION;
    }

    protected void syncLocationToSharedPreferences() {
        ExecutorUtils.runNotOnMain(ExecutorType.IO, new Runnable() {
            @Override
            public void run() {
                try {
                    long syncSPTime = System.currentTimeMillis();
                    // The point is read when the task runs, not when it was scheduled, so a later
                    // set in between is what gets saved.
                    String locationString = JSON.toJSONString(mCurrentLocation);
                    SharedPreferences sp = ProcessUtils.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString(SP_KEY_LOCATION, locationString);
                    editor.putLong(SP_KEY_LOCATION_TIME, syncSPTime);
                    editor.apply();//异步写入，不保证每次都成功
                    // Moving the save time up to now closes the gap, so further sets do not
                    // trigger another write until they are more than a minute past this save.
                    mSaveLocationTime = syncSPTime;
                    RVLogger.d("RVEmbedMapView", "syncLocationToSharedPreferences done");
                } catch (Throwable t) {
                    RVLogger.e("RVEmbedMapView", t);
                }
            }
        });
    }
}
