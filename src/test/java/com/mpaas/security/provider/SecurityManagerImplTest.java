package com.mpaas.security.provider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.alibaba.ariver.kernel.common.utils.ProcessUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** The auth codes that signing and encryption pass to the security components, read from the app's meta-data. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class SecurityManagerImplTest {

    @Test
    public void eachGuardGetsItsOwnAuthCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProcessUtils.setContext(app);
        Bundle metaData = new Bundle();
        metaData.putString("security_guard_auth_code", "sg_code");
        metaData.putString("ant_guard_auth_code", "ag_code");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        // The codes are read once per process; earlier tests in this JVM may have read them already.
        for (Field field : SecurityManagerImpl.class.getDeclaredFields()) {
            if (field.getName().endsWith("AuthCode")) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }

        assertEquals("sg_code", SecurityManagerImpl.getAuthCode());
        assertEquals("ag_code", SecurityManagerImpl.getAntGuardAuthCode());
    }
}
