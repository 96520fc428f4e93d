package com.talrelia.ckshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.talrelia.ckshare.exception.NullAppIdException;
import com.talrelia.ckshare.sina.SinaShareWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Sharing through the share library: a channel without its app id is refused; a Weibo share is sent and its result heard. */
@RunWith(RobolectricTestRunner.class)
public class ShareCoreTest {

    private static ShareInfo text() {
        ShareInfo info = new ShareInfo();
        info.setShareType(1);
        info.setTitle("Ride together");
        info.setContent("Join me on a ride");
        return info;
    }

    @Test
    public void shareWithoutAppIdIsRefused() {
        ShareCore core = new ShareCore(RuntimeEnvironment.getApplication());
        core.setShareInfo(text());
        assertThrows(NullAppIdException.class, () -> core.sinaShare(1));
    }

    @Test
    public void weiboShareIsSentAndItsSuccessReported() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        weibo.applicationInfo = new ApplicationInfo();
        weibo.applicationInfo.packageName = "com.sina.weibo";
        shadowOf(host.getPackageManager()).installPackage(weibo);
        ShareCore core = new ShareCore(host);
        core.setSinaAppId("2045436852");
        core.setShareInfo(text());
        final int[] result = {-9, -9};
        core.setiShareCallback((action, code) -> { result[0] = action; result[1] = code; });

        core.sinaShare(1);
        Intent window = null;
        for (int i = 0; i < 250 && window == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            window = shadowOf(host).getNextStartedActivity();
        }
        assertNotNull(window);
        assertEquals(SinaShareWindow.class.getName(), window.getComponent().getClassName());
        ActivityController<SinaShareWindow> controller = Robolectric.buildActivity(SinaShareWindow.class, window).setup();
        Intent toWeibo = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("com.sina.weibo", toWeibo.getPackage());

        // the Weibo client answers: shared
        controller.newIntent(new Intent().putExtra("_weibo_resp_errcode", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, result[1]);
        assertTrue(controller.get().isFinishing());
        core.close();
    }

    @Test
    public void weiboShareWhosePreparationFailsReportsFailure() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShareCore core = new ShareCore(host);
        core.setSinaAppId("2045436852");
        final int[] result = {-9, -9};
        core.setiShareCallback((action, code) -> { result[0] = action; result[1] = code; });

        // no share info is set, so preparing it fails
        core.sinaShare(1);
        for (int i = 0; i < 250 && result[1] == -9; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(5, result[0]);
        assertEquals(-1, result[1]);
        core.close();
    }
}
