// Stands in for the security-guard SDK (com.alibaba.wireless.security.open), which no registry serves.
package com.alibaba.wireless.security.open.staticdataencrypt;

import com.alibaba.wireless.security.open.SecException;

/** Encrypts data with a key the security guard keeps. */
public interface IStaticDataEncryptComponent {
    String staticSafeEncrypt(int mode, String key, String data, String authCode) throws SecException;
}
