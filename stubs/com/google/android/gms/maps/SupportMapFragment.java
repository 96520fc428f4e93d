// Stand-in for com.google.android.gms.maps.SupportMapFragment of the Google Maps SDK for Android (play-services-maps), which no registry serves.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/** A fragment showing a map. */
public class SupportMapFragment extends Fragment {
    private GoogleMapOptions mOptions;
    private MapView mMapView;

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    public static SupportMapFragment newInstance(GoogleMapOptions options) {
        SupportMapFragment fragment = new SupportMapFragment();
        fragment.mOptions = options;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMapView = new MapView(inflater.getContext(), mOptions);
        mMapView.onCreate(savedInstanceState);
        return mMapView;
    }

    /** Hands the map over once the fragment's view exists. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        if (mMapView != null) {
            mMapView.getMapAsync(callback);
        } else {
            getViewLifecycleOwnerLiveData().observeForever(owner -> {
                if (owner != null && mMapView != null) {
                    mMapView.getMapAsync(callback);
                }
            });
        }
    }
}
