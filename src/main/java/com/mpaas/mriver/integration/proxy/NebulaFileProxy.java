/*
 * Implements file abilities. Mapping between local ids and paths goes to the multimedia tool
 * service, found through the launcher's service registry. Folder permission is checked against the
 * app's private data directory and a configured whitelist, and the user id comes from the account
 * utility.
 */
package com.mpaas.mriver.integration.proxy;

import com.alibaba.ariver.commonability.file.proxy.RVFileAbilityProxy;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONArray;
import com.alipay.android.phone.mobilecommon.multimedia.api.APMToolService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.mpaas.mriver.resource.api.util.MRAccountUtil;
import com.mpaas.mriver.resource.api.util.MRAppUtil;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

public class NebulaFileProxy implements RVFileAbilityProxy {
    private static final String TAG = NebulaFileProxy.class.getSimpleName();

    @Override
    public boolean saveIdWithPath(String localId, String path) {
        // Note the argument order: the service takes the path first and then the id. Any
        // exception, including a missing service, gives false.
        try {
            ((APMToolService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(APMToolService.class.getName())).saveIdWithPath(path, localId);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public String queryPathByLocalId(String localId) {
        try {
            // Any failure, including a missing service, gives "" rather than null.
            return ((APMToolService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(APMToolService.class.getName())).decodeToPath(localId);
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String queryLocalIdByPath(String path) {
        try {
            return ((APMToolService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(APMToolService.class.getName())).encodeToLocalId(path);
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public boolean hasFolderPermission(String folderPath) {
        // Canonical paths are compared so that ".." segments and symlinks cannot make a path
        // inside the data directory look like it is outside.
        try {
            // Paths inside the app's private data dir need a configured whitelist entry
            String path = MRAppUtil.getAppContext().getFilesDir().getParentFile().getCanonicalPath();
            folderPath = new File(folderPath).getCanonicalPath();
            // Appending the separator keeps a sibling directory whose name only starts with the
            // data-directory path from matching.
            if (folderPath.equals(path) || folderPath.startsWith(path + File.separator)) {
                JSONArray taSaveFileList = JSONUtils.parseArray(RVProxy.get(RVConfigService.class).getConfig("ta_saveFile_whiteList", ""));
                // A null or empty whitelist allows access. Otherwise the path must contain one of
                // the string entries as a substring, and entries that are not strings are skipped.
                if (taSaveFileList != null && !taSaveFileList.isEmpty()) {
                    Iterator<Object> it = taSaveFileList.iterator();
                    while (it.hasNext()) {
                        Object obj = it.next();
                        if ((obj instanceof String) && folderPath.contains((String) obj)) {
                            RVLogger.d(TAG, "file.getCanonicalPath() = " + folderPath + " contains  whiteList: " + obj);
                            return true;
                        }
                    }
                    return false;
                }
                return true;
            }
            // Paths outside the private data directory are always allowed.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public String getUserId() {
        return MRAccountUtil.getUserId();
    }
}
