// Stand-in for com.alibaba.ariver.commonability.file.proxy.RVFileAbilityProxy of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.commonability.file.proxy;

import com.alibaba.ariver.kernel.common.Proxiable;

/** The file JS-APIs' host side: local file ids, folder permission, the user files belong to. */
public interface RVFileAbilityProxy extends Proxiable {
    boolean saveIdWithPath(String localId, String path);

    String queryPathByLocalId(String localId);

    String queryLocalIdByPath(String path);

    boolean hasFolderPermission(String folderPath);

    String getUserId();
}
