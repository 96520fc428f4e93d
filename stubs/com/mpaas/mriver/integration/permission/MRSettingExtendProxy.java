// Stand-in for com.mpaas.mriver.integration.permission.MRSettingExtendProxy of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration.permission;

import com.alibaba.ariver.permission.api.proxy.SettingExtendProxy;

import java.util.Collections;
import java.util.List;

/** The container adds no entries of its own to an app's settings page. */
public class MRSettingExtendProxy implements SettingExtendProxy {
    @Override
    public List<String> getExtendSettings(String appId) {
        return Collections.emptyList();
    }
}
