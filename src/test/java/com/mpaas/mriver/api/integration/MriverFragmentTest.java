package com.mpaas.mriver.api.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** An app embedded in the host's screen (single mode): the fragment prepares the app and opens its first page in the host. */
@RunWith(RobolectricTestRunner.class)
public class MriverFragmentTest {

    @After
    public void reset() {
        RVProxy.clear();
    }

    @Test
    public void embeddedAppOpensItsPageInTheHostsScreen() {
        final AppModel model = new AppModel();
        AppInfoModel info = new AppInfoModel();
        info.setAppId("2021000000000061");
        model.setAppInfoModel(info);
        RVProxy.set(RVAppInfoManager.class, (RVAppInfoManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{RVAppInfoManager.class}, (proxy, method, args) ->
                        method.getName().equals("getAppModel") ? model : null));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        android.os.Bundle params = new android.os.Bundle();
        params.putString("page", "pages/index/index");
        final List<Fragment> made = new ArrayList<>();

        Mriver.createFragment(host, "2021000000000061", params, null, made::add, true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, made.get(0)).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        App app = RVProxy.get(AppManager.class).findTopAppById("2021000000000061");
        assertEquals("pages/index/index", app.getActivePage().getPageURI());
        assertSame(host, app.getAppContext().getContext());
    }
}
