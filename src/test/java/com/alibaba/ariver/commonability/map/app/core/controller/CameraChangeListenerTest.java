package com.alibaba.ariver.commonability.map.app.core.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.commonability.map.app.bridge.H5JsCallback;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.commonability.map.sdk.api.RVAMap;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVCameraPosition;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVLatLng;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The page hears of the map's moves (regionchange) only once it rendered the map, and a repeated end only once. */
@RunWith(RobolectricTestRunner.class)
public class CameraChangeListenerTest {

    @Test
    public void regionChangesWaitForTheFirstRenderAndARepeatedEndIsDropped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PageNode page = new PageNode(new AppNode("2021000000000001", null, null), "pages/index/index", null);
        H5MapContainer container = new H5MapContainer();
        container.onCreate(activity, page);
        container.createMapView();
        final List<String> events = new ArrayList<>();
        container.setExtraJsCallback(new H5JsCallback() {
            @Override
            public boolean sendToWeb(String event, JSONObject data) {
                events.add(event + ":" + data.getJSONObject("data").getString("regionChangedType"));
                return true;
            }
        });
        RVAMap map = container.getMap();
        RVCameraPosition moved = new RVCameraPosition(new RVLatLng(map, 30.27, 120.15), 15, 0, 0);

        container.cameraChangeListener.onCameraChange(moved);
        container.cameraChangeListener.onCameraChangeFinish(moved);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, events.size());

        container.renderController.render(JSON.parseObject("{latitude:30.27,longitude:120.15,scale:15}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("nbcomponent.map.bindregionchange:begin", events.get(0));
        assertEquals("nbcomponent.map.bindregionchange:end", events.get(1));

        container.cameraChangeListener.onCameraChangeFinish(moved);
        assertEquals(2, events.size());
    }
}
