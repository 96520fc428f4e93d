package com.alipay.mobile.beehive.live.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.hardware.Camera;
import android.widget.FrameLayout;

import com.alipay.android.phone.mobilecommon.multimedia.widget.SightCameraView;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.List;

/** The live-push view: a start before the camera is ready waits for it, states and errors map to the listeners. */
@RunWith(RobolectricTestRunner.class)
public class LivePushViewTest {
    private final List<LivePushView.LIVE_STATE> states = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        LauncherApplicationAgent.getInstance().getMicroApplicationContext().attach(RuntimeEnvironment.getApplication());
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void startWaitsForCameraThenPushesAndStops() {
        LivePushView view = new LivePushView(activity);
        view.setOnStateChangedListener(states::add);
        view.setPushUrl("rtmp://127.0.0.1/live/1");
        view.start();
        // not shown yet: the camera is not open, the start is queued
        assertTrue(states.isEmpty());
        activity.setContentView(view);
        assertEquals(LivePushView.LIVE_STATE.STATE_START, states.get(0));
        assertEquals(LivePushView.LIVE_STATE.STATE_PREPARED, states.get(1));
        SightCameraView camera = (SightCameraView) view.getChildAt(0);
        assertEquals("rtmp://127.0.0.1/live/1", camera.getPushUrl());
        assertEquals(1, camera.getCameraId()); // front camera by default
        view.setMute(true);
        view.setMute(true);
        assertTrue(camera.isMute());
        view.stop();
        assertEquals(LivePushView.LIVE_STATE.STATE_FINISH, states.get(2));
    }

    @Test
    public void muteAfterStopAndStartMutesTheNewStream() {
        LivePushView view = new LivePushView(activity);
        view.setPushUrl("rtmp://127.0.0.1/live/1");
        view.start();
        activity.setContentView(view);
        view.setMute(true);
        view.stop();
        view.start();
        SightCameraView camera = (SightCameraView) view.getChildAt(0);
        view.setMute(true);
        assertTrue(camera.isMute());
    }

    @Test
    public void recordErrorsReachTheMatchingCallback() {
        final List<String> errors = new ArrayList<>();
        LivePushView view = new LivePushView(activity);
        view.setOnLiveErrorListener(new LivePushView.ILiveErrorListener() {
            public void onServerError() { errors.add("server"); }
            public void onCameraError() { errors.add("camera"); }
            public void onAudioError() { errors.add("audio"); }
            public void onOtherError() { errors.add("other"); }
            public void onDeviceError() { errors.add("device"); }
            public void onStreamError() { errors.add("stream"); }
        });
        view.startPreview();
        // no camera on the device: opening fails with code 1
        ShadowCamera.clearCameraInfo();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        root.addView(view);
        assertEquals(1, errors.size());
        assertEquals("camera", errors.get(0));
    }
}
