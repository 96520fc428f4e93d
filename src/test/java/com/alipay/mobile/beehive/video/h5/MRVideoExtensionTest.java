package com.alipay.mobile.beehive.video.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.engine.api.bridge.BridgeDispatcher;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.integration.RVInitializer;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.mobilecommon.multimedia.api.APMToolService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.mpaas.mriver.base.setup.MRSetupComposer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The page asks for a video's poster: the first frame is saved as a JPEG and answered as a local resource url. */
@RunWith(RobolectricTestRunner.class)
public class MRVideoExtensionTest {
    @After
    public void reset() {
        MRSetupComposer.initialized = false;
        RVInitializer.reset();
    }

    @Test
    public void posterOfALocalVideo() throws Exception {
        LauncherApplicationAgent.getInstance().getMicroApplicationContext().attach(RuntimeEnvironment.getApplication());
        MRSetupComposer.current().setApplication(RuntimeEnvironment.getApplication()).init();
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        new FileOutputStream(video).close();
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(video.getPath()), 0, Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888));

        AppNode app = new AppNode("2021000000000015", null, null);
        PageNode page = new PageNode(app, "pages/index/index", null);
        app.addPage(page);
        final JSONObject[] answer = new JSONObject[1];
        final CountDownLatch done = new CountDownLatch(1);
        JSONObject params = new JSONObject();
        params.put("src", "file://" + video.getPath());
        assertTrue(BridgeDispatcher.dispatch(new ApiContext(page, null), "getPosterFromVideoUrl", params, new BridgeCallback() {
            public void sendJSONResponse(JSONObject response) { answer[0] = response; done.countDown(); }
            public void sendJSONResponse(JSONObject response, boolean keep) { sendJSONResponse(response); }
            public void sendBridgeResponse(BridgeResponse response) { done.countDown(); }
        }));
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(Boolean.TRUE, answer[0].getBoolean("success"));
        String url = answer[0].getString("apFilePath");
        assertTrue(url, url.startsWith("https://resource/apml") && url.endsWith(".image"));
        APMToolService tool = LauncherApplicationAgent.getInstance().getMicroApplicationContext().getExtServiceByInterface(APMToolService.class.getName());
        File poster = new File(tool.decodeToPath(url.substring("https://resource/".length(), url.length() - ".image".length())));
        assertTrue(poster.length() > 0);
    }
}
