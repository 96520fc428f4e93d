// Stand-in for com.mpaas.tinyappcommonres.TinyAppCenterPresetProvider of the mPaaS tiny-app common resources, which no registry serves.
package com.mpaas.tinyappcommonres;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.nebula.provider.H5AppCenterPresetProvider;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The mini-program common resource package, read from assets/nebulaPreset/<appId> when shipped. */
public class TinyAppCenterPresetProvider implements H5AppCenterPresetProvider {
    public static final String TINY_COMMON_APP = "66666692";

    @Override
    public Set<String> getCommonResourceAppList() {
        return new HashSet<>(Collections.singleton(TINY_COMMON_APP));
    }

    @Override
    public InputStream getPresetAppPackage(String appId) {
        try {
            return LauncherApplicationAgent.getInstance().getApplicationContext().getAssets().open("nebulaPreset/" + appId);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
