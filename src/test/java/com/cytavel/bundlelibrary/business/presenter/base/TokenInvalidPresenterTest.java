package com.cytavel.bundlelibrary.business.presenter.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cytavel.bundlelibrary.business.presenter.common.ContextView;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.startup.AppContextHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A request finds the token invalid: the error shows, the user's data goes, the login screen opens. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class TokenInvalidPresenterTest {

    @After
    public void tearDown() throws Exception {
        java.lang.reflect.Field instance = AccountManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void tokenInvalidLogsOutAndOpensLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.with(app, true);
        AccountManager.getInstance().getUserDao().setUserInfo("{\"token\":\"t1\"}");
        final List<String> errors = new ArrayList<>();
        ContextView view = new ContextView() {
            @Override
            public void showMessage(String message) {
            }

            @Override
            public void showError(String errorMessage) {
                errors.add(errorMessage);
            }
        };

        new TokenInvalidPresenter(app, view).notLoginOrTokenInvalidError();

        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(1, errors.size());
        assertNotNull(started);
        assertEquals("com.cytavel.userbundle.business.login.LoginActivity", started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("isFromTokenInValid", false));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNull(AccountManager.getInstance().getUserDao().getUserInfoJson());
    }
}
