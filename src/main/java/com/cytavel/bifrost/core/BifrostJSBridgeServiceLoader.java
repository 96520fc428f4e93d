package com.cytavel.bifrost.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The classes registered for a bridge base type (plugins marked @BifrostService, embed views marked
 * @BifrostCustomService), listed here as a service-loader registration would list them. A listed
 * class that is not in the build is skipped.
 */
public final class BifrostJSBridgeServiceLoader {
    private static final Map<String, List<String>> REGISTRY = new HashMap<>();

    static {
        REGISTRY.put("com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin", Arrays.asList(
                "com.cytavel.bifrost.jsbridge.businessApi.BiFrostLiveScreenControlAPI",
                "com.cytavel.bifrost.jsbridge.businessApi.BiFrostPermissionAPI",
                "com.cytavel.bifrost.jsbridge.businessApi.BiFrostUpDateAPI",
                "com.cytavel.swipecaptchaimpl.MPassCaptchaService",
                "com.cytavel.advertbundle.hybrid.service.MarketingExposeService",
                "com.cytavel.advertbundle.hybrid.service.OpenAllAdsURLAndTrackService",
                "com.cytavel.messagekit.bifrost.HLMessageBiFrostService"));
    }

    private BifrostJSBridgeServiceLoader() {
    }

    @SuppressWarnings("unchecked")
    public static <T> List<Class<T>> load(Class<T> baseType, ClassLoader classLoader) {
        List<String> names = REGISTRY.get(baseType.getName());
        if (names == null) {
            return Collections.emptyList();
        }
        List<Class<T>> classes = new ArrayList<>();
        for (String name : names) {
            try {
                Class<?> clazz = Class.forName(name, false, classLoader);
                if (baseType.isAssignableFrom(clazz)) {
                    classes.add((Class<T>) clazz);
                }
            } catch (ClassNotFoundException ignored) {
                // not in this build
            }
        }
        return classes;
    }
}
