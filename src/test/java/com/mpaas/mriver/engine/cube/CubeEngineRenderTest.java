package com.mpaas.mriver.engine.cube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.engine.api.bridge.model.InitParams;
import com.alibaba.fastjson.JSONObject;
import com.antfin.cube.cubecore.api.CKView;
import com.mpaas.mriver.engine.MREngineFactory;
import com.mpaas.mriver.engine.cube.view.NXBaseViewCubeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A Cube single-page app: the container's engine factory makes the Cube engine, which sets up, starts the app and draws its page in a Cube view. */
@RunWith(RobolectricTestRunner.class)
public class CubeEngineRenderTest {

    @Test
    public void cubeAppPageIsDrawnInACubeView() throws Exception {
        Bundle start = new Bundle();
        start.putString("enableCubeSPA", "yes");
        start.putString("url", "https://cube.test/index");
        AppNode app = new AppNode("2021000000000032", start, new Bundle());
        MREngineFactory factory = new MREngineFactory();
        RVEngine engine = factory.createEngine(factory.getEngineType("NATIVE_CUBE"), app, app.getAppId());
        try {
            final boolean[] ok = new boolean[2];
            final CountDownLatch done = new CountDownLatch(2);
            engine.setup(new Bundle(), new Bundle(), (success, msg) -> { ok[0] = success; done.countDown(); });
            InitParams initParams = new InitParams();
            initParams.startParams = start;
            initParams.mainResourceUrl = "https://cube.test/index";
            engine.init(initParams, (success, msg) -> { ok[1] = success; done.countDown(); });
            assertTrue(done.await(10, TimeUnit.SECONDS));
            assertTrue(ok[0] && ok[1]);

            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            PageNode page = new PageNode(app, "https://cube.test/index", start);
            Render render = engine.createRender(activity, page, new CreateParams());
            assertTrue(render instanceof NXBaseViewCubeView);
            CKView ckView = ((NXBaseViewCubeView) render).getCkView();
            assertSame(render.getView(), ckView.getParent());
            assertEquals(ckView.getPageInstanceId(), render.getRenderId());

            // an event for the page goes to the Cube view with the page's name and instance
            JSONObject data = new JSONObject();
            final JSONObject[] answer = new JSONObject[1];
            render.sendEvent("onShow", data, result -> answer[0] = result);
            assertEquals("https://cube.test/index", data.getString("pageName"));
            assertEquals(render.getRenderId(), data.getString("instanceId"));
            assertTrue(answer[0].isEmpty());
        } finally {
            engine.destroy();
        }
    }
}
