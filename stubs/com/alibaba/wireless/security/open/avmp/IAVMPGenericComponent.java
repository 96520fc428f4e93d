// Stands in for the security-guard SDK (com.alibaba.wireless.security.open), which no registry serves.
package com.alibaba.wireless.security.open.avmp;

import com.alibaba.wireless.security.open.SecException;

/** The security guard's virtual-machine signer. */
public interface IAVMPGenericComponent {
    IAVMPGenericInstance createAVMPInstance(String authCode, String securityId) throws SecException;

    interface IAVMPGenericInstance {
        Object invokeAVMP(String functionName, Class<?> returnType, Object... args) throws SecException;
    }
}
