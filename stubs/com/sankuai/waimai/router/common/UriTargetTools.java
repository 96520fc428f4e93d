// Stand-in for WMRouter (com.sankuai.waimai.router), which no Maven registry serves: only the members the app calls.
package com.sankuai.waimai.router.common;

import android.app.Activity;

import com.sankuai.waimai.router.activity.ActivityClassNameHandler;
import com.sankuai.waimai.router.activity.ActivityHandler;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriInterceptor;

/** Turns a registered target (activity class name, activity class or handler) into a handler. */
public class UriTargetTools {
    @SuppressWarnings("unchecked")
    public static UriHandler parse(Object target, boolean exported, UriInterceptor... interceptors) {
        UriHandler handler = null;
        if (target instanceof UriHandler) {
            handler = (UriHandler) target;
        } else if (target instanceof String) {
            handler = new ActivityClassNameHandler((String) target);
        } else if (target instanceof Class && Activity.class.isAssignableFrom((Class<?>) target)) {
            handler = new ActivityHandler((Class<? extends Activity>) target);
        } else if (target instanceof Class && UriHandler.class.isAssignableFrom((Class<?>) target)) {
            try {
                handler = (UriHandler) ((Class<?>) target).newInstance();
            } catch (Exception e) {
                com.sankuai.waimai.router.core.Debugger.fatal(e);
            }
        }
        if (handler != null) handler.addInterceptors(interceptors);
        return handler;
    }
}
