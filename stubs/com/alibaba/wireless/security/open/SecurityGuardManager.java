// Stands in for the security-guard SDK (com.alibaba.wireless.security.open), which no registry serves.
package com.alibaba.wireless.security.open;

import android.content.Context;

/**
 * The security guard's components (signing, hidden marks). Its native engine is not here, so no
 * component can be had: asking for one fails with a SecException, which the callers handle.
 */
public class SecurityGuardManager {
    /** The security guard's code for "component not available". */
    public static final int ERROR_NO_COMPONENT = 1098;

    private SecurityGuardManager() {
    }

    public static SecurityGuardManager getInstance(Context context) throws SecException {
        return new SecurityGuardManager();
    }

    public Object getInterface(Class<?> componentClass) throws SecException {
        throw new SecException("security guard component not available: " + componentClass.getName(), ERROR_NO_COMPONENT);
    }

    public com.alibaba.wireless.security.open.securesignature.ISecureSignatureComponent getSecureSignatureComp() throws SecException {
        return (com.alibaba.wireless.security.open.securesignature.ISecureSignatureComponent) getInterface(com.alibaba.wireless.security.open.securesignature.ISecureSignatureComponent.class);
    }

    /** The static-data encryption component: not available without the native engine. */
    public com.alibaba.wireless.security.open.staticdataencrypt.IStaticDataEncryptComponent getStaticDataEncryptComp() throws SecException {
        throw new SecException("security guard component not available: static data encrypt", ERROR_NO_COMPONENT);
    }
}
