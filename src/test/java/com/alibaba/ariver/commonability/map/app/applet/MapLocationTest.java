package com.alibaba.ariver.commonability.map.app.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.alibaba.ariver.commonability.map.app.core.StorageCache;
import com.alibaba.ariver.commonability.map.app.storage.MapStorageClient;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.commonability.map.sdk.api.mapcore.RVDPoint;
import com.alibaba.fastjson.JSON;

import com.hello.rover.ManifestPermissions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.concurrent.atomic.AtomicReference;

/** The map component shows the user's location: a GPS fix reaches the map in the map's coordinates and is kept. */
@RunWith(RobolectricTestRunner.class)
public class MapLocationTest {

    private static Location fix(double lat, double lon) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void aFixIsShiftedToTheMapsCoordinatesAndSavedForTheNextMap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadowLocationManager = shadowOf(locationManager);
        shadowLocationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowLocationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        RVMapApplet applet = new RVMapApplet(activity);
        RVMapAppletContext mapContext = applet.createMapContext("2021000000000001", "map");
        H5MapContainer container = applet.mMapView.getMapContainer();

        // without the location permission the map asks for no fixes
        mapContext.setData(JSON.parseObject("{latitude:30.27,longitude:120.15,showLocation:true}"), null);
        shadowOf(Looper.getMainLooper()).idle();
        container.locationController.activate(location -> { });
        shadowLocationManager.simulateLocation(fix(30.27, 120.15));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(container.locationController.getLocation());

        ManifestPermissions.grant(Manifest.permission.ACCESS_FINE_LOCATION);
        container.locationController.activate(location -> { });
        shadowLocationManager.simulateLocation(fix(30.27, 120.15));
        shadowOf(Looper.getMainLooper()).idle();

        Location shown = container.locationController.getLocation();
        assertNotNull(shown);
        // WGS-84 from the device, GCJ-02 on the map: a few hundred metres south-east here
        assertEquals(30.26768, shown.getLatitude(), 0.00001);
        assertEquals(120.15471, shown.getLongitude(), 0.00001);
        assertEquals(shown.getLatitude(), StorageCache.INSTANCE.getLocation().getLatitude(), 1e-9);

        final AtomicReference<RVDPoint> saved = new AtomicReference<>();
        MapStorageClient.INSTANCE.requestLocation((com.alibaba.ariver.app.api.App) null, saved::set);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown.getLongitude(), saved.get().x, 1e-9);
        assertEquals(shown.getLatitude(), saved.get().y, 1e-9);

        // after the page closes the map no updates come
        applet.onDestroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowLocationManager.getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
    }

    @Test
    public void aMapStartedWithNoProviderOnGetsItsFixOnceOneIsOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadowLocationManager = shadowOf(locationManager);
        shadowLocationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowLocationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowLocationManager.setProviderEnabled(LocationManager.PASSIVE_PROVIDER, false);
        ManifestPermissions.grant(Manifest.permission.ACCESS_FINE_LOCATION);
        RVMapApplet applet = new RVMapApplet(activity);
        applet.createMapContext("2021000000000001", "map");
        H5MapContainer container = applet.mMapView.getMapContainer();

        // location switched off on the device: the map waits
        container.locationController.activate(location -> { });
        shadowOf(Looper.getMainLooper()).idle();

        shadowLocationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        container.locationController.activate(location -> { });
        shadowLocationManager.simulateLocation(fix(30.27, 120.15));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(container.locationController.getLocation());
        applet.onDestroy();
    }
}
