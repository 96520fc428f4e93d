// Stand-in for com.alibaba.ariver.commonability.device.proxy.RVCommonAbilityProxy of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.commonability.device.proxy;

import com.alibaba.ariver.commonability.device.jsapi.clipboard.ClipboardTextHandler;
import com.alibaba.ariver.commonability.device.jsapi.contact.AddPhoneContactView;
import com.alibaba.ariver.kernel.common.Proxiable;

/** Device facts and dialogs the device JS-APIs ask the host for. */
public interface RVCommonAbilityProxy extends Proxiable {
    String getDevicePerformance();

    AddPhoneContactView getAddPhoneContactDialog();

    float getFontSizeSetting();

    String getLocalLanguage();

    String getAppAlias();

    boolean hasRootStatusPermission(String scope);

    ClipboardTextHandler getClipboardTextHandler();
}
