package com.alibaba.ariver.commonability.map.app.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.ariver.commonability.map.sdk.api.IAMap;
import com.alibaba.ariver.commonability.map.sdk.api.RVTextureMapView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The mini-program map component hosted natively: page data and map-context calls reach the AMap 3D map. */
@RunWith(RobolectricTestRunner.class)
public class RVMapAppletTest {

    @Test
    public void pageDataAndMapTypeReachTheMap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RVMapApplet applet = new RVMapApplet(activity);
        RVMapAppletContext mapContext = applet.createMapContext("2021000000000001", "map");
        RVTextureMapView mapView = (RVTextureMapView) applet.getChildAt(0);
        AMap aMap = (AMap) ((IAMap) mapView.getMap().getSDKNode()).getSDKNode();
        List<JSONObject> answers = new ArrayList<>();

        mapContext.setData(JSON.parseObject("{latitude:30.27,longitude:120.15,scale:15,showLocation:true,"
                + "markers:[{id:'m1',latitude:30.27,longitude:120.15,title:'A'}],"
                + "polyline:[{points:[{latitude:30.27,longitude:120.15},{latitude:30.28,longitude:120.16}],"
                + "color:'#FF0000FF',width:6}]}"), answers::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answers.get(0).getBooleanValue("success"));
        assertTrue(aMap.isMyLocationEnabled());

        mapContext.call("setMapType", JSON.parseObject("{mapType:2}"), answers::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answers.get(1).getBooleanValue("success"));
        assertEquals(AMap.MAP_TYPE_NIGHT, aMap.getMapType());

        mapContext.call("setMapType", new JSONObject(), answers::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, answers.get(2).getIntValue("error"));
        assertEquals(AMap.MAP_TYPE_NIGHT, aMap.getMapType());
    }
}
