package com.cytavel.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cytavel.router.config.AppInfo2;
import com.cytavel.router.config.RouterBootstrap;
import com.cytavel.router.config.RouterConfig;
import com.cytavel.router.listener.RouteListener;
import com.sankuai.waimai.router.common.IUriAnnotationInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    public static class Counter implements Runnable {
        int runs;

        @Override
        public void run() {
            runs++;
        }
    }

    @Test
    public void opensPagesByPathAndUrlAndLooksUpServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final List<Integer> errors = new ArrayList<>();
        RouterConfig config = new RouterConfig();
        config.setAppInfo(new AppInfo2() {
            @Override
            public String getScheme() {
                return "hellorover";
            }

            @Override
            public String getHost() {
                return "hellorover.example";
            }
        });
        config.setListener(new RouteListener() {
            @Override
            public void onRequest(RouterRequest request) {
            }

            @Override
            public void onRequestError(RouterRequest request, int resultCode) {
                errors.add(resultCode);
            }
        });
        SchemeRouter.INSTANCE.addSupportedScheme("hellorover");
        // the router keeps the first root handler it is given: start from none, as the app does
        java.lang.reflect.Field root = com.sankuai.waimai.router.Router.class.getDeclaredField("ROOT_HANDLER");
        root.setAccessible(true);
        root.set(null, null);
        RouterBootstrap.INSTANCE.createRouter(app, config);

        // by path: the route table maps the path to its page
        Router.openPath(app, "/wallet_balance/v2");
        Intent byPath = shadowOf(app).getNextStartedActivity();
        assertEquals("com.cytavel.platform.balance.activity.BalanceMainActivity", byPath.getComponent().getClassName());
        assertEquals("hellorover://hellorover.example/wallet_balance/v2", byPath.getData().toString());

        // by URL of the app's own scheme
        Router.openUrl(app, "hellorover://hellorover.example/app/home?from=test");
        Intent byUrl = shadowOf(app).getNextStartedActivity();
        assertEquals("com.cytavel.atlas.business.portal.PortalActivity", byUrl.getComponent().getClassName());
        assertEquals("test", byUrl.getData().getQueryParameter("from"));

        // web links are refused by the scheme filter; a path no table names goes to the activity
        // that the manifest gives the app's scheme
        Router.openUrl(app, "https://example.com/page");
        Router.openPath(app, "/no/such/page");
        assertEquals(1, errors.size());
        assertEquals(403, (int) errors.get(0));
        assertEquals("/no/such/page", shadowOf(app).getNextStartedActivity().getData().getPath());

        // services: the generated registrations are loaded, and a singleton is shared
        assertEquals(11, Router.getServices(IUriAnnotationInit.class).size());
        Router.registerService(Runnable.class, "counter", Counter.class, true);
        Runnable counter = Router.getServiceByName(Runnable.class, "counter");
        assertNotNull(counter);
        assertSame(counter, Router.getService(Runnable.class));
    }
}
