// Stand-in for com.alibaba.ariver.permission.api.proxy.SettingExtendProxy of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.permission.api.proxy;

import com.alibaba.ariver.kernel.common.Proxiable;

/** Extra entries of an app's settings page. */
public interface SettingExtendProxy extends Proxiable {
    java.util.List<String> getExtendSettings(String appId);
}
