package com.cytavel.bundlelibrary.phWeb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;


import com.cytavel.configcenterclient.ConfigCenterManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The new H5 container: the agency screen puts a PhWebFragment in and loads the page in it. */
@RunWith(RobolectricTestRunner.class)
public class PhAgencyActivityTest {

    @After
    public void tearDown() {
        ConfigCenterManager.Companion.reset();
    }

    @Test
    public void loadsThePageAndTheNextOneOnNewIntent() {
        // the start-up makes the config center before any screen (the WebP switch is read there)
        ConfigCenterManager.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhAgencyActivity.class)
                .putExtra("url", "https://h5.test/first")
                .putExtra(PhAgencyActivity.USE_OFF_LINE_KEY, false);
        PhAgencyActivity activity = Robolectric.buildActivity(PhAgencyActivity.class, intent).setup().get();
        PhWebFragment fragment = (PhWebFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("HitchOfflineAgencyActivity");
        assertEquals("https://h5.test/first", shadowOf(fragment.getWebView()).getLastLoadedUrl());

        Intent next = new Intent().putExtra("url", "https://h5.test/second");
        activity.onNewIntent(next);
        assertEquals("https://h5.test/second", shadowOf(fragment.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void aPageTheLauncherOpensGetsTheOfflinePackageContainer() {
        ConfigCenterManager.init(RuntimeEnvironment.getApplication());
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        IntentLauncher.create(from, "https://h5.test/hitch/index.html").build().start();
        PhAgencyActivity activity = Robolectric.buildActivity(PhAgencyActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        assertEquals(com.cytavel.h5offline.PhOfflineNewWebFragment.class, activity.getSupportFragmentManager()
                .findFragmentByTag("HitchOfflineAgencyActivity").getClass());
    }

    @Test
    public void aNewIntentWithoutUrlKeepsThePage() {
        ConfigCenterManager.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhAgencyActivity.class)
                .putExtra("url", "https://h5.test/first")
                .putExtra(PhAgencyActivity.USE_OFF_LINE_KEY, false);
        PhAgencyActivity activity = Robolectric.buildActivity(PhAgencyActivity.class, intent).setup().get();
        PhWebFragment fragment = (PhWebFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("HitchOfflineAgencyActivity");

        activity.onNewIntent(new Intent().putExtra("title", "Offers"));
        assertEquals("https://h5.test/first", shadowOf(fragment.getWebView()).getLastLoadedUrl());
    }
}
