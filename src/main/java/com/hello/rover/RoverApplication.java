package com.hello.rover;

import android.content.Context;

import com.cytavel.atlas.LaunchTimeRecorder;
import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * The Application the manifest names. Tinker's shell: it loads patches through
 * {@link com.cytavel.atlas.application.TinkerLoaderDelegate} (only after privacy consent) and then
 * hands every Application call to {@link RoverApplicationLike}, the app's real start
 * (HelloApplicationLike, App, CytaVelApp).
 */
public class RoverApplication extends TinkerApplication {

    public RoverApplication() {
        super(ShareConstants.TINKER_ENABLE_ALL,
                "com.hello.rover.RoverApplicationLike",
                "com.cytavel.atlas.application.TinkerLoaderDelegate",
                false);
    }

    @Override
    protected void attachBaseContext(Context base) {
        LaunchTimeRecorder.launchStartMillis = System.currentTimeMillis();
        super.attachBaseContext(base);
    }
}
