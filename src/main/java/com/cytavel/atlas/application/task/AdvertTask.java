/*
 * Initializes the advert SDK with the environment tag and a callback adapter built inline in run.
 * The adapter answers login state from the routed LoginService and names PortalActivity as the
 * activity class for ads. dependsOn lists NetTask as the single prerequisite, and needWait reports
 * true.
 */
package com.cytavel.atlas.application.task;

import android.app.Activity;
import android.content.Context;

import com.cytavel.advertbundle.AdvertSdk;
import com.cytavel.atlas.business.portal.PortalActivity;
import com.cytavel.platform.service.account.LoginService;
import com.cytavel.router.Router;
import com.cytavel.startup.task.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * Startup task that runs only after NetTask: sets up the advert SDK for the home screen.
 */
public class AdvertTask extends Task {

    private final String envTag;

    public AdvertTask(String envTag) {
        this.envTag = envTag;
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> tasks = new ArrayList<>();
        tasks.add(NetTask.class);
        return tasks;
    }

    @Override
    public boolean needWait() {
        return true;
    }

    @Override
    public void run() {
        // hasLogin2 looks up LoginService through Router on every call and treats a null service
        // as not logged in. onAdvertAttach does nothing with the context it receives.
        AdvertSdk.initialize(mContext, envTag, new AdvertSdk.AdvertInterfaceAdapter() {
            @Override
            public boolean hasLogin2() {
                LoginService loginService = Router.getService(LoginService.class);
                return loginService != null && loginService.isLogin();
            }

            @Override
            public Class<? extends Activity> getAdActivityClass() {
                return PortalActivity.class;
            }

            @Override
            public void onAdvertAttach(Context context) {
            }
        });
    }
}
