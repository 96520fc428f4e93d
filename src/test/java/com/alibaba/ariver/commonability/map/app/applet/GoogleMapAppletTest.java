package com.alibaba.ariver.commonability.map.app.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.ariver.commonability.map.sdk.api.IAMap;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;
import com.alibaba.ariver.commonability.map.sdk.utils.RVMapSDKUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The map component on Google Maps when the host picks that SDK: the page's data reaches the Google map. */
@RunWith(RobolectricTestRunner.class)
public class GoogleMapAppletTest {

    @After
    public void backToTheDefaultSdk() {
        RVMapSDKUtils.setCurrentSDK(null);
    }

    @Test
    public void pageDataReachesTheGoogleMap() {
        RVMapSDKUtils.setCurrentSDK(MapSDKContext.MapSDK.Google);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RVMapApplet applet = new RVMapApplet(activity);
        RVMapAppletContext mapContext = applet.createMapContext("2021000000000001", "map");
        shadowOf(Looper.getMainLooper()).idle();
        List<JSONObject> answers = new ArrayList<>();

        mapContext.setData(JSON.parseObject("{latitude:30.27,longitude:120.15,scale:15,"
                + "markers:[{id:'m1',latitude:30.27,longitude:120.15,title:'A'}],"
                + "polyline:[{points:[{latitude:30.27,longitude:120.15},{latitude:30.28,longitude:120.16}],"
                + "color:'#FF0000FF',width:6}]}"), answers::add);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(answers.get(0).getBooleanValue("success"));
        IAMap<?> map = (IAMap<?>) applet.mMapView.getMapContainer().getMap().getSDKNode();
        GoogleMap googleMap = (GoogleMap) map.getSDKNode();
        assertEquals(30.27, googleMap.getCameraPosition().target.latitude, 1e-9);
        assertEquals(15f, googleMap.getCameraPosition().zoom, 0.001f);
        Marker marker = null;
        Polyline line = null;
        for (Object overlay : googleMap.getOverlays()) {
            if (overlay instanceof Marker) {
                marker = (Marker) overlay;
            } else if (overlay instanceof Polyline) {
                line = (Polyline) overlay;
            }
        }
        assertEquals("A", marker.getTitle());
        assertEquals(120.15, marker.getPosition().longitude, 1e-9);
        assertEquals(2, line.getPoints().size());
        assertEquals(0xFFFF0000, line.getColor());
    }
}
