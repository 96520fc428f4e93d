/*
 * Shows one location taken from the launch intent on an embedded map with a titled marker, and
 * lets the user pass that place to an external map app for navigation. onCreate builds the map
 * view, centres the camera, adds the marker and installs an info window whose badge opens a
 * chooser. The chooser sends an AMap or Baidu navigation intent, depending on which app is
 * installed. The address and coordinates read in onCreate are kept in fields so the chooser,
 * opened later by a click, can use them, and the lifecycle overrides forward each activity event
 * to the map view when one exists.
 */
package com.mpaas.mriver.jsapi.map;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.ariver.commonability.map.sdk.api.RVAMap;
import com.alibaba.ariver.commonability.map.sdk.api.RVCameraUpdateFactory;
import com.alibaba.ariver.commonability.map.sdk.api.RVMapView;
import com.alibaba.ariver.commonability.map.sdk.api.RVTextureMapView;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVBitmapDescriptorFactory;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVLatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVMarker;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVMarkerOptions;
import com.alibaba.ariver.commonability.map.sdk.utils.BaseMapView;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.antui.dialog.AUActionSheet;
import com.alipay.mobile.antui.iconfont.model.MessagePopItem;
import com.alipay.mobile.framework.app.ui.BaseActivity;
import com.mpaas.mriver.jsapi.R;
import com.mpaas.mriver.jsapi.util.LocationUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class H5MapActivity extends BaseActivity {

    public static final String TAG = "H5MapActivity";
    /**
     * Null until onCreate builds it; stays null if the intent is missing or building fails before
     * assignment, which is why every lifecycle override checks it.
     */
    private BaseMapView mapView;

    private String address;
    /**
     * The value of the hidden extra that suppresses the initial info window; onCreate replaces it
     * with the mriver_openlocation_hidden_default config value, which itself defaults to "1".
     */
    private String hiddenValue = "1";
    private double longitude;
    private double latitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mriver_activity_map);
        ViewGroup container = findViewById(R.id.container);
        
        hiddenValue = RVProxy.get(RVConfigService.class).getConfigWithProcessCache("mriver_openlocation_hidden_default", "1");

        Intent intent = getIntent();
        if (intent == null) {
            RVLogger.d(TAG, "intent == null");
            return;
        }

        try {
            // Chooses between a texture-backed map view and a regular one; both are BaseMapView,
            // so the rest of onCreate works the same with either.
            if (LocationUtil.supportAndroidMap()) {
                mapView = new RVTextureMapView(this);
            } else {
                mapView = new RVMapView(this);
            }
            // The view receives the saved state here, which pairs with onSaveInstanceState below,
            // before its map is fetched and used.
            mapView.onCreate(savedInstanceState);
            container.addView(mapView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // Missing coordinates default to 0, so a launch without them centres the map on
            // latitude 0, longitude 0.
            longitude = intent.getDoubleExtra("longitude", 0d);
            latitude = intent.getDoubleExtra("latitude", 0d);
            // The zoom arrives as a double and is truncated, e.g. 16.8 becomes zoom 16; when it is
            // absent the zoom is 17.
            int scale = (int) intent.getDoubleExtra("scale", 17d);
            String name = intent.getStringExtra("name");
            address = intent.getStringExtra("address");
            String hidden = intent.getStringExtra("hidden");
            RVAMap map = mapView.getMap();
            RVLatLng latLng = new RVLatLng(map, latitude, longitude);
            map.animateCamera(RVCameraUpdateFactory.newLatLngZoom(latLng, scale));

            // getInfoWindow inflates a fresh view on each call and fills the title and snippet
            // from the marker, which carries the name and address set below.
            map.setInfoWindowAdapter(new RVAMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(RVMarker marker) {
                    View infoWindow = LayoutInflater.from(H5MapActivity.this).inflate(R.layout.mriver_view_info_window, null);
                    TextView title = infoWindow.findViewById(R.id.title);
                    TextView address = infoWindow.findViewById(R.id.snippet);
                    title.setText(marker.getTitle());
                    address.setText(marker.getSnippet());
                    View badge = infoWindow.findViewById(R.id.badge);
                    // The badge is the only way into the navigation chooser.
                    badge.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showMapAppChooser();
                        }
                    });
                    return infoWindow;
                }

                @Override
                public View getInfoContents(RVMarker marker) {
                    return null;
                }
            });
            // The marker reuses latLng, so it sits exactly where the camera was centred.
            RVMarker marker = map.addMarker(new RVMarkerOptions(map)
                    .position(latLng)
                    .title(name)
                    .icon(RVBitmapDescriptorFactory.fromResource(map, R.drawable.mriver_map_marker))
                    .snippet(address));
            // A missing "hidden" extra makes getStringExtra return null, which does not match,
            // so the info window is shown.
            if (hiddenValue.equals(hidden)) {
                marker.hideInfoWindow();
            } else {
                marker.showInfoWindow();
            }
        } catch (Throwable e) {
            // Any failure while building the map is logged, and the activity stays open showing
            // whatever had already been added to the container.
            RVLogger.e(TAG, "open H5MapActivity fail", e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is not installed; only whether
     * it exists matters here, so the flags are 0.
     */
    private boolean isPackageInstalled(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * The list order sets the click positions: index 0 is the AMap entry and index 1 the Baidu
     * entry, so reordering the items means changing onItemClick as well.
     */
    private void showMapAppChooser() {
        List<MessagePopItem> data = new ArrayList<>();
        MessagePopItem item1 = new MessagePopItem();
        item1.title = getString(R.string.mriver_amap);
        data.add(item1);
        MessagePopItem item2 = new MessagePopItem();
        item2.title = getString(R.string.mr_baidu_map);
        data.add(item2);
        new AUActionSheet(this, data, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    if (isPackageInstalled("com.autonavi.minimap")) {
                        navigateByAmap(address, longitude, latitude);
                    } else {
                        // Without the AMap app, the AMap mobile web site is opened instead.
                        openUrl("http://wap.amap.com");
                    }
                } else if (position == 1) {
                    if (isPackageInstalled("com.baidu.BaiduMap")) {
                        navigateByBaidu(address, latitude, longitude);
                    } else {
                        // The Baidu entry has no web fallback; the user only sees a toast.
                        Toast.makeText(H5MapActivity.this, R.string.mr_baidu_map_not_installed, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }).show();
    }

    /**
     * Takes longitude before latitude, the reverse of navigateByBaidu; the URI itself lists the
     * destination latitude first.
     */
    private void navigateByAmap(String address, double longitude, double latitude) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // setPackage restricts the intent to the AMap app, which the chooser has just checked is
        // installed.
        intent.setPackage("com.autonavi.minimap");
        // %f prints six decimals, e.g. 30.5 becomes 30.500000. The address is URL encoded before
        // it is inserted.
        String uri = String.format(Locale.US, "amapuri://route/plan/?dname=%s&did=&dlat=%f&dlon=%f&dname=B&dev=0&t=0", Uri.encode(address), latitude, longitude);
        intent.setData(Uri.parse(uri));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivity(intent);
    }

    private void navigateByBaidu(String address, double latitude, double longitude) {
        // Locale.US keeps a dot as the decimal separator whatever the device locale, so 30.5 stays
        // 30.500000 rather than 30,500000; src carries this app's package name, and coord_type
        // declares the coordinates as gcj02.
        String uri = String.format(Locale.US, "baidumap://map/direction?destination=name:%s|latlng:%f,%f&coord_type=gcj02&src=%s", Uri.encode(address), latitude, longitude, getPackageName());
        Intent intent = new Intent();
        intent.setData(Uri.parse(uri));
        startActivity(intent);
    }

    /**
     * Used only as the fallback when the AMap app is missing.
     */
    private void openUrl(String url) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }
}
