package com.cytavel.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cytavel.router.config.AppInfo2;
import com.cytavel.router.config.RouterBootstrap;
import com.cytavel.router.config.RouterConfig;
import com.cytavel.router.intent.ActivityResultFuture;
import com.cytavel.router.listener.RouteListener;
import com.sankuai.waimai.router.common.IUriAnnotationInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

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

    @Test
    public void aBlockingOpenWakesWhenTheRouteCompletesOnAnotherThread() throws Exception {
        // a thread already waiting hears the completion
        final ActivityResultFuture future = new ActivityResultFuture();
        FutureTask<Boolean> waiter = new FutureTask<>(future::awaitResult);
        Thread waiterThread = new Thread(waiter);
        waiterThread.setDaemon(true);
        waiterThread.start();
        long end = System.currentTimeMillis() + 5000;
        while (waiterThread.getState() != Thread.State.WAITING && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        future.onSuccess(null);
        assertEquals(true, waiter.get(5, TimeUnit.SECONDS));

        // before completion a timed get runs out
        final ActivityResultFuture pending = new ActivityResultFuture();
        FutureTask<Object> timed = new FutureTask<>(() -> pending.get(10, TimeUnit.MILLISECONDS));
        Thread timedThread = new Thread(timed);
        timedThread.setDaemon(true);
        timedThread.start();
        try {
            timed.get(5, TimeUnit.SECONDS);
            fail("a timed get before completion should time out");
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof TimeoutException);
        }
    }
}
