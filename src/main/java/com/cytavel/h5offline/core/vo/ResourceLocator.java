/*
 * Finds the directory that holds a resource's index.html. getIndexPath searches the resource's
 * local path depth-first and caches what it finds. create runs this search at once.
 */
package com.cytavel.h5offline.core.vo;

import android.text.TextUtils;

import com.cytavel.h5offline.download.FileUtils2;
import com.cytavel.h5offline.download.ResourceSource;
import com.cytavel.publicbundle.logger.Logger2;

public class ResourceLocator {

    private String dirPath;
    private OfflineResource resource;

    public String getResourcePath() {
        if (this.resource != null) {
            return resource.getLocalPath();
        }
        return "";
    }

    /**
     * A null or empty result is not cached, so the search runs again on each call until it
     * succeeds.
     */
    public String getIndexPath() {
        if (TextUtils.isEmpty(dirPath)) {
            dirPath = findIndexFile(getResourcePath(), "index.html");
            Logger2.log("H5Offline", "build() dir=  " + dirPath);
        }
        return dirPath;
    }

    public OfflineResource getResource() {
        return resource;
    }

    public String getName() {
        if (this.resource != null) {
            return resource.name;
        } else {
            return "";
        }
    }

    public static ResourceLocator create(OfflineResource resource) {
        ResourceLocator info = new ResourceLocator();
        info.resource = resource;
        info.getIndexPath();
        return info;
    }

    /**
     * Returns the directory holding the match, not the file itself. For example, if root lists
     * only app and root/app lists index.html, the result is root/app. Entries are tried in list
     * order and the first hit stops the search. Null means nothing matched.
     */
    private static String findIndexFile(String path, String name) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        String[] list = ResourceSource.of(path).list2();
        String targetPath = null;
        if (list != null) {
            for (String target : list) {
                if (TextUtils.equals(name, target)) {
                    targetPath = path;
                    break;
                }

                // 递归
                String newPath = FileUtils2.joinPath(path, target);
                targetPath = findIndexFile(newPath, name);
                if (!TextUtils.isEmpty(targetPath)) {
                    break;
                }
            }
        }

        return targetPath;
    }
}
