/*
 * Builds the two OfflineResource kinds, either from JSON or from a RemoteOfflineInfo.
 * DefaultResource resolves its path to an asset URL found by package name. LocalResource resolves
 * to a package path on disk. The JSON builders return null instead of throwing when a key is
 * missing, so callers must check the result.
 */
package com.cytavel.h5offline.core.vo;

import android.text.TextUtils;

import com.cytavel.h5offline.core.OfflinePaths;
import com.cytavel.publicbundle.logger.Logger2;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineResourceFactory {

    public static OfflineResource createDefault(JSONObject json) {
        return DefaultResource.fromJson(json);
    }

    public static OfflineResource createLocal(JSONObject json) {
        return LocalResource.fromJson(json);
    }

    public static OfflineResource createLocalFromInfo(RemoteOfflineInfo info) {
        return LocalResource.fromInfo(info);
    }

    public static class DefaultResource extends OfflineResource {

        /**
         * A JSONException is logged under the H5Offline tag and becomes a null result.
         */
        static DefaultResource fromJson(JSONObject json) {
            try {
                DefaultResource resource = new DefaultResource();
                fillFromJson(resource, json);
                return resource;
            } catch (JSONException e) {
                Logger2.logError("H5Offline", "", e);
                return null;
            }
        }

        @Override
        public String getLocalPath() {
            return OfflinePaths.getAssetUrl(name);
        }

    }

    public static class LocalResource extends OfflineResource {

        private String localPath;

        /**
         * Works like DefaultResource.fromJson, but the exception is only printed as a stack trace
         * before null is returned.
         */
        static LocalResource fromJson(JSONObject json) {
            try {
                LocalResource resource = new LocalResource();
                fillFromJson(resource, json);
                return resource;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Copies only the four identity fields from the server info. The package URL, the latest
         * flag and the patch are not kept.
         */
        static LocalResource fromInfo(RemoteOfflineInfo info) {
            LocalResource resource = new LocalResource();
            resource.id = info.getGuid2();
            resource.name = info.getH5Name();
            resource.version = info.getPkgVersion();
            resource.shasum = info.getPkgShasum();
            return resource;
        }


        @Override
        public String getLocalPath() {
            // Cache the package path only once it exists on disk
            if (TextUtils.isEmpty(localPath)) {
                String path = OfflinePaths.getPkgPath(this);
                if (new File(path).exists()) {
                    localPath = path;
                }
            }

            // Stays null while the package path is missing on disk, so every call until then
            // checks the disk again.
            return localPath;
        }
    }

}
