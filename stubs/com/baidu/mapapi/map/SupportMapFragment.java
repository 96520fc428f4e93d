// Stand-in for com.baidu.mapapi.map.SupportMapFragment of the Baidu Map SDK for Android, which no registry serves.
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/** A fragment showing a map. */
public class SupportMapFragment extends Fragment {
    private BaiduMapOptions mOptions;
    private MapView mMapView;

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    public static SupportMapFragment newInstance(BaiduMapOptions options) {
        SupportMapFragment fragment = new SupportMapFragment();
        fragment.mOptions = options;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMapView = new MapView(inflater.getContext(), mOptions);
        return mMapView;
    }

    public MapView getMapView() {
        return mMapView;
    }

    /** The fragment's map (null before its view was made). */
    public BaiduMap getBaiduMap() {
        return mMapView != null ? mMapView.getMap() : null;
    }
}
