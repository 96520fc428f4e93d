// Stand-in for com.mpaas.mriver.resource.api.util.MREncryptedProxy of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.resource.api.util;

import com.alibaba.ariver.kernel.common.Proxiable;

/** The host's own encryption of user ids for the resource store (when it registers one). */
public interface MREncryptedProxy extends Proxiable {
    String encrypt(String text);

    String decrypt(String text);
}
