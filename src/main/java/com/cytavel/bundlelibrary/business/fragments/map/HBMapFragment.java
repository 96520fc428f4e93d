/*
 * Hosts a TextureMapView taken from the layout and passes the fragment's resume, pause, destroy,
 * low-memory and save-state calls on to it. initView binds the view, gives its map the common info
 * window adapter and builds a MapOverlayManager on that map. Callers reach both through the
 * getters.
 */
package com.cytavel.bundlelibrary.business.fragments.map;

import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.TextureMapView;
import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.fragments.BaseFragment;
import com.cytavel.mapbundle.MapOverlayManager;
import com.cytavel.mapbundle.infowindow.CommonInfoWindowAdapter;

public class HBMapFragment extends BaseFragment {
    private TextureMapView mapView;
    private MapOverlayManager mapManager;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // If initView runs again, the previous map view is destroyed before the field is replaced,
        // so its resources are released.
        if (mapView != null) {
            mapView.onDestroy();
        }
        mapView = (TextureMapView) view.findViewById(R.id.bl_map_view);
        // The map view gets the saved state in onCreate before getMap is used below.
        mapView.onCreate(savedInstanceState);
        mapView.getMap().setInfoWindowAdapter(new CommonInfoWindowAdapter(getContext()));
        // A new manager is built on each initView, so getMapManager returns one bound to the
        // current map.
        mapManager = new MapOverlayManager(getBaseActivity(), mapView.getMap());
    }

    public TextureMapView getMapView() {
        return mapView;
    }

    public MapOverlayManager getMapManager() {
        return mapManager;
    }

    @Override
    public void onResume() {
        super.onResume();
        // These null checks guard lifecycle calls that arrive before initView has set mapView.
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Any exception from the map view's save is caught and dropped; the fragment's own state
        // has already been saved by super.
        try {
            if (mapView != null) {
                mapView.onSaveInstanceState(outState);
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.bl_fragment_map;
    }
}
