// Stand-in for com.google.android.gms.maps.MapView of the Google Maps SDK for Android (play-services-maps), which no registry serves.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A view holding a map; its map is handed out once the view was created. */
public class MapView extends FrameLayout {
    private final GoogleMapOptions mOptions;
    private GoogleMap mMap;

    public MapView(Context context) {
        this(context, (GoogleMapOptions) null);
    }

    public MapView(Context context, GoogleMapOptions options) {
        super(context);
        mOptions = options;
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mOptions = null;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (mMap == null) {
            mMap = new GoogleMap(this, mOptions);
        }
    }

    /** Hands the map to the callback on the main thread (after onCreate). */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onCreate(null);
                callback.onMapReady(mMap);
            }
        });
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        if (mMap != null) {
            mMap.clear();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
