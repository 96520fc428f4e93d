// Stand-in for com.alibaba.ariver.kernel.common.storage.KVStorageProxy of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.common.storage;

import com.alibaba.ariver.kernel.common.Proxiable;

/** Key-value storage per business name. */
public interface KVStorageProxy extends Proxiable {
    void putString(String biz, String key, String value);

    String getString(String biz, String key);

    void remove(String biz, String key);

    void clear(String biz);
}
