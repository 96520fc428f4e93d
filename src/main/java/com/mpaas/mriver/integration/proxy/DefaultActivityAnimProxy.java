/*
 * Supplies the page transition animations for the container: each request looks up four slide
 * animation resources by name in the host app's own package and returns them in an
 * ActivityAnimBean, or null if anything in the lookup throws.
 */
package com.mpaas.mriver.integration.proxy;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.alibaba.ariver.app.api.activity.ActivityAnimBean;
import com.alibaba.ariver.integration.ipc.server.RVAppRecord;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.mpaas.mriver.base.view.proxy.ActivityAnimBeanProxy;

/**
 * @ClassName: DefaultActivityAnimProxy
 */
public class DefaultActivityAnimProxy implements ActivityAnimBeanProxy {

    private static final String TAG = "Ariver:DefaultActivityAnimProxy";

    private static final String IDENTIFIER_ANIM = "anim";

    @Override
    public ActivityAnimBean getAnimBean(Context context, RVAppRecord appRecord, Bundle bundle) {

        try {
            // Resources and package name come from the passed context, so the mriver_slide_* anim
            // files must be bundled in that app; a name that is not found yields id 0 instead of
            // an exception.
            Resources resources = context.getResources();
            String packageName = context.getPackageName();
            return getDefaultAnimBean(resources, packageName);
        } catch(Throwable throwable) {
            RVLogger.w(TAG, "getAnimBean error!", throwable);
        }

        return null;
    }

    private ActivityAnimBean getDefaultAnimBean(Resources resources, String packageName) {
        ActivityAnimBean animBean = new ActivityAnimBean();
        int enter = resources.getIdentifier("mriver_slide_in_right", IDENTIFIER_ANIM, packageName);
        int exit = resources.getIdentifier("mriver_slide_out_left", IDENTIFIER_ANIM, packageName);
        animBean.enter = enter;
        animBean.exit = exit;

        // The fast variants reuse the same two ids, so quick and normal transitions look
        // identical.
        animBean.enterFast = enter;
        animBean.exitFast = exit;

        animBean.needPopAnim = true;
        animBean.popEnter = resources.getIdentifier("mriver_slide_in_left", IDENTIFIER_ANIM, packageName);
        animBean.popExit = resources.getIdentifier("mriver_slide_out_right", IDENTIFIER_ANIM, packageName);

        return animBean;
    }
}
