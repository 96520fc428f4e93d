package com.cytavel.h5offline;

import static org.junit.Assert.assertEquals;

import com.cytavel.h5offline.core.listener.ListenerRegistry;
import com.cytavel.h5offline.core.vo.RemoteOfflineInfo;
import com.cytavel.h5offline.track.TrackParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Offline packages: each package event is tracked once, with preloading on as in a debug start. */
@RunWith(RobolectricTestRunner.class)
public class OfflineManagerTest {

    @Test
    public void aPackageUpdateIsTrackedOnceWithPreloadOn() throws Exception {
        // a new process: no listeners from an earlier init in this JVM
        Field registry = ListenerRegistry.class.getDeclaredField("instance");
        registry.setAccessible(true);
        registry.set(null, new ListenerRegistry());
        final List<String> events = new ArrayList<>();
        OfflineManager.init(RuntimeEnvironment.getApplication(), new OfflineConfig.Builder()
                .setAppId("rover").setPreloadEnabled(true).setServerUrl("http://127.0.0.1:9/unused")
                .setEventTracker((name, category, params) -> events.add(name)).build());

        ListenerRegistry.getInstance().notifyPkgUpdated(new RemoteOfflineInfo());

        assertEquals(Collections.singletonList(TrackParams.OFFLINE_DOWNLOAD_SUCCESS_EVENT), events);
    }
}
