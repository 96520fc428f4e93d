// Stand-in for WMRouter (com.sankuai.waimai.router), which no Maven registry serves: only the members the app calls.
package com.sankuai.waimai.router.components;

import android.content.Intent;

import com.sankuai.waimai.router.Router;
import com.sankuai.waimai.router.core.UriRequest;

import java.util.List;

public class RouterComponents {
    private static ActivityLauncher sActivityLauncher = DefaultActivityLauncher.INSTANCE;

    public static void setActivityLauncher(ActivityLauncher launcher) {
        sActivityLauncher = launcher == null ? DefaultActivityLauncher.INSTANCE : launcher;
    }

    public static int startActivity(UriRequest request, Intent intent) {
        return sActivityLauncher.startActivity(request, intent);
    }

    /** Calls every registered initializer of the given kind on the handler. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> void loadAnnotation(T handler, Class<? extends AnnotationInit<T>> initClass) {
        List<? extends AnnotationInit<T>> inits = Router.getAllServices(initClass);
        for (AnnotationInit<T> init : inits) {
            init.init(handler);
        }
    }
}
