package com.cytavel.component.hlrouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cytavel.component.hlrouter.callback.HLRouterCallback;
import com.cytavel.component.hlrouter.core.HLLauncher;
import com.cytavel.component.hlrouter.core.HLPostcard;
import com.cytavel.component.hlrouter.enums.RouterNativeType;
import com.cytavel.component.hlrouter.extension.HLRouterExtension;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.networking.http.core.NetworkManager;
import com.cytavel.router.SchemeRouter;
import com.cytavel.router.config.AppInfo2;
import com.cytavel.router.config.RouterBootstrap;
import com.cytavel.router.config.RouterConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import standin.backend.GatewayBackend;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class HLRouterTest {

    public static class RemotePageActivity extends Activity {
    }

    private GatewayBackend backend;

    @Before
    public void setUp() throws Exception {
        // the config gateway's route table: one native page
        backend = new GatewayBackend("unusedStaticKey0", s -> s)
                .route("mobile.router.getRouterList", request -> routeTable()).start();
    }

    private static JSONObject routeTable() {
        try {
            return new JSONObject().put("routerList", new JSONArray().put(new JSONObject()
                    .put("path", "/remote/page").put("type", "native")
                    .put("className", RemotePageActivity.class.getName()).put("nativeType", "activity")));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void downloadsTheRouteTableAndFallsBackToTheOldRouter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final HttpUrl standIn = HttpUrl.get(backend.url());
        NetworkConfig config = new NetworkConfig();
        config.setCacheEnabled(false);
        config.setEncryptEnabled(false);
        // the config gateway's host is sent to the stand-in on this machine
        config.setNetworkInterceptors(Collections.<Interceptor>singletonList(chain -> chain.proceed(
                chain.request().newBuilder().url(chain.request().url().newBuilder()
                        .scheme(standIn.scheme()).host(standIn.host()).port(standIn.port()).build()).build())));
        NetworkManager.INSTANCE.init(app, config);

        // the old router, which takes what the route table lacks
        RouterConfig routerConfig = new RouterConfig();
        routerConfig.setAppInfo(new AppInfo2() {
            @Override
            public String getScheme() {
                return "hellorover";
            }

            @Override
            public String getHost() {
                return "hellorover.example";
            }
        });
        SchemeRouter.INSTANCE.addSupportedScheme("hellorover");
        // the router keeps the first root handler it is given: start from none, as the app does
        java.lang.reflect.Field root = com.sankuai.waimai.router.Router.class.getDeclaredField("ROOT_HANDLER");
        root.setAccessible(true);
        root.set(null, null);
        RouterBootstrap.INSTANCE.createRouter(app, routerConfig);

        HLRouterExtension.getInstance().init("pro");
        long deadline = System.currentTimeMillis() + 10_000;
        while (HLRouter.getRouterListInfo() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        final int[] arrived = new int[1];
        HLRouterCallback callback = new HLRouterCallback() {
            @Override
            public void onArrival() {
                arrived[0]++;
            }

            @Override
            public void onLost() {
            }
        };
        // a path of the downloaded table opens its page
        HLRouter.build(app, "/remote/page?from=test").navigation(callback);
        Intent remote = shadowOf(app).getNextStartedActivity();
        assertEquals(RemotePageActivity.class.getName(), remote.getComponent().getClassName());
        assertEquals("test", remote.getStringExtra("from"));
        assertEquals(1, arrived[0]);

        // a path the table lacks goes to the old router
        HLRouter.build(app, "/wallet_balance/v2").navigation(callback);
        Intent old = shadowOf(app).getNextStartedActivity();
        assertEquals("com.cytavel.platform.balance.activity.BalanceMainActivity", old.getComponent().getClassName());
        assertTrue(backend.calls().stream().anyMatch(c -> c.plainBody != null && c.plainBody.contains("HELLOAPP")));
    }

    @Test
    public void aResultRouteFromTheApplicationIsReportedLost() {
        Application app = RuntimeEnvironment.getApplication();
        final String[] outcome = new String[1];
        HLPostcard postcard = new HLPostcard(app, null).setDestination(RemotePageActivity.class)
                .setType(RouterNativeType.ACTIVITY).withRequestCode(7);
        new HLLauncher().startActivity(postcard, new HLRouterCallback() {
            @Override
            public void onArrival() {
                outcome[0] = "arrival";
            }

            @Override
            public void onLost() {
                outcome[0] = "lost";
            }
        });
        // only an activity can wait for a result: nothing starts, and the caller is told so
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("lost", outcome[0]);
    }
}
