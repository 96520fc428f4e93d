// Stands in for the security-guard SDK (com.alibaba.wireless.security.open), which no registry serves.
package com.alibaba.wireless.security.open.securesignature;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardParamContext;

/** The security guard's request signer. */
public interface ISecureSignatureComponent {
    String signRequest(SecurityGuardParamContext context, String authCode) throws SecException;
}
