package com.talrelia.ckshare;

import static org.junit.Assert.assertThrows;

import com.talrelia.ckshare.exception.NullAppIdException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sharing through the share library: a channel without its app id is refused. */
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
}
