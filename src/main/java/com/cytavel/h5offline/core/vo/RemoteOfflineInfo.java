/*
 * Describes one package update offered by the server: its identity, download URL and checksum,
 * whether the client is already up to date, and an optional patch. It is built either from a
 * service response through fromResponse or from stored JSON through fromJson. toJson writes the
 * layout that fromJson reads back, with the package fields nested under offlinePkg and the patch
 * object placed beside it. equals and hashCode cover the same seven fields.
 */
package com.cytavel.h5offline.core.vo;

import android.text.TextUtils;

import com.cytavel.h5offline.core.remote.service.OfflinePkgInfo;
import com.cytavel.h5offline.core.remote.service.OfflinePkgRequest;
import com.cytavel.h5offline.core.remote.service.OfflinePkgResponse;
import com.cytavel.h5offline.core.remote.service.PatchInfo;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteOfflineInfo {
    public static final String IS_LATEST_KEY = "isLatest";
    public static final String OFFLINE_PKG_KEY = "offlinePkg";

    public static final String GUID_KEY = "guid";
    public static final String H5_NAME_KEY = "h5Name";
    public static final String PKG_VERSION_KEY = "pkgVersion";
    public static final String PKG_URL_KEY = "pkgUrl";
    public static final String PKG_SHASUM_KEY = "pkgShasum";

    /**
     * This is the same string as PKG_SHASUM_KEY, and PATCH_GUID_KEY matches GUID_KEY. These keys
     * are written inside the separate patch object, so they do not collide with the package keys.
     */
    public static final String PATCH_PKG_SHASUM_KEY = "pkgShasum";
    public static final String PATCH_URL_KEY = "patchUrl";
    public static final String PATCH_KEY = "patch";

    public static final String PATCH_GUID_KEY = "guid";
    public static final String FROM_GUID_KEY = "fromGuid";

    private String guid;
    private String h5Name;
    private String pkgVersion;
    private String pkgUrl;
    private String pkgShasum;
    private boolean latest;
    private Patch patch;

    /**
     * Used where all fields are already known. fromResponse and fromJson use the empty constructor
     * and fill the fields directly.
     */
    public RemoteOfflineInfo(String guid, String h5Name, String pkgVersion, String pkgUrl, String pkgShasum, boolean latest, Patch patch) {
        this.guid = guid;
        this.h5Name = h5Name;
        this.pkgVersion = pkgVersion;
        this.pkgUrl = pkgUrl;
        this.pkgShasum = pkgShasum;
        this.latest = latest;
        this.patch = patch;
    }

    public RemoteOfflineInfo() {
    }

    public String getGuid2() {
        return guid;
    }

    public String getH5Name() {
        return h5Name;
    }

    public String getPkgVersion() {
        return pkgVersion;
    }

    public String getPkgUrl() {
        return pkgUrl;
    }

    public String getPkgShasum() {
        return pkgShasum;
    }

    public boolean isLatest() {
        return latest;
    }

    public Patch getPatch() {
        return patch;
    }

    /**
     * latest comes from the response itself and the rest from its offlinePkg. Callers must handle
     * a null result when there is no package or the package has no name.
     */
    public static RemoteOfflineInfo fromResponse(OfflinePkgRequest request, OfflinePkgResponse response) {
        OfflinePkgInfo infoFromResponse = response.getOfflinePkg();
        if (infoFromResponse == null || TextUtils.isEmpty(infoFromResponse.getH5Name())) {
            return null;
        }
        RemoteOfflineInfo info = new RemoteOfflineInfo();
        info.latest = response.isLatest();
        info.guid = infoFromResponse.getGuid();
        info.h5Name = infoFromResponse.getH5Name();
        info.pkgVersion = infoFromResponse.getPkgVersion();
        info.pkgUrl = infoFromResponse.getPkgUrl();
        info.pkgShasum = infoFromResponse.getPkgShasum();
        PatchInfo patchInfo = infoFromResponse.getPatch();
        if (patchInfo != null) {
            String fromGuid = null;
            // fromGuid is the guid of the first source package in the request with the same
            // h5Name. For example, if the request lists home with guid g1, a patch for home gets
            // fromGuid g1. With no match, fromGuid stays null.
            for (OfflinePkgRequest.SourcePkg sourcePkg : request.sourcePkgs) {
                if (TextUtils.equals(sourcePkg.h5Name, infoFromResponse.getH5Name())) {
                    fromGuid = sourcePkg.guid;
                    break;
                }
            }
            info.patch = new Patch(fromGuid, patchInfo.getGuid(), patchInfo.getPatchUrl(), patchInfo.getPatchShasum());
        }
        return info;
    }

    /**
     * isLatest is optional and defaults to false. offlinePkg and all five of its keys are
     * required, and a missing one throws JSONException.
     */
    public static RemoteOfflineInfo fromJson(JSONObject json) throws JSONException {
        RemoteOfflineInfo info = new RemoteOfflineInfo();
        info.latest = json.optBoolean(IS_LATEST_KEY, false);
        JSONObject uploadInfoJson = json.getJSONObject(OFFLINE_PKG_KEY);
        info.guid = uploadInfoJson.getString(GUID_KEY);
        info.h5Name = uploadInfoJson.getString(H5_NAME_KEY);
        info.pkgVersion = uploadInfoJson.getString(PKG_VERSION_KEY);
        info.pkgUrl = uploadInfoJson.getString(PKG_URL_KEY);
        info.pkgShasum = uploadInfoJson.getString(PKG_SHASUM_KEY);
        // Read from the top level, next to offlinePkg, where toJson writes it.
        JSONObject patchJson = json.optJSONObject(PATCH_KEY);
        if (patchJson != null) {
            // Once a patch object is present, all four of its keys are required as well.
            String fromGuid = patchJson.getString(FROM_GUID_KEY);
            String guid = patchJson.getString(PATCH_GUID_KEY);
            String patchUrl = patchJson.getString(PATCH_URL_KEY);
            String shaSum = patchJson.getString(PATCH_PKG_SHASUM_KEY);
            info.patch = new Patch(
                    fromGuid, guid, patchUrl, shaSum);
        }
        return info;
    }


    /**
     * The patch object is written at the top level, next to offlinePkg, where fromJson reads it.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(IS_LATEST_KEY, latest);

        JSONObject uploadInfoJson = new JSONObject();
        uploadInfoJson.put(GUID_KEY, guid);
        uploadInfoJson.put(H5_NAME_KEY, h5Name);
        uploadInfoJson.put(PKG_VERSION_KEY, pkgVersion);
        uploadInfoJson.put(PKG_URL_KEY, pkgUrl);
        uploadInfoJson.put(PKG_SHASUM_KEY, pkgShasum);
        json.put(OFFLINE_PKG_KEY, uploadInfoJson);
        // The patch is written only when present, which matches the optJSONObject read on the
        // fromJson side.
        if (patch != null) {
            JSONObject patchJson = new JSONObject();
            patchJson.put(FROM_GUID_KEY, patch.fromGuid);
            patchJson.put(PATCH_GUID_KEY, patch.guid);
            patchJson.put(PATCH_URL_KEY, patch.patchUrl);
            patchJson.put(PATCH_PKG_SHASUM_KEY, patch.patchShasum);
            json.put(PATCH_KEY, patchJson);
        }
        return json;
    }

    /**
     * Patch data that points from a source package guid to a patch with its own guid, URL and
     * checksum.
     */
    public static class Patch {
        String fromGuid;
        String guid;
        String patchUrl;
        String patchShasum;

        public String getFromGuid() {
            return fromGuid;
        }

        public String getGuid() {
            return guid;
        }

        public String getPatchUrl() {
            return patchUrl;
        }

        public String getPatchShasum() {
            return patchShasum;
        }

        public Patch(String fromGuid, String guid, String patchUrl, String patchShasum) {
            this.fromGuid = fromGuid;
            this.guid = guid;
            this.patchUrl = patchUrl;
            this.patchShasum = patchShasum;
        }
    }

    @Override
    public String toString() {
        // Joins the two values with no separator; for example, h5Name home and pkgShasum ab12 give
        // homeab12.
        return h5Name + pkgShasum;
    }

    @Override
    public boolean equals(Object o) {
        // The five string fields are compared directly, and patch goes through Objects.equals
        // because it may be null.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RemoteOfflineInfo that = (RemoteOfflineInfo) o;

        if (latest != that.latest) return false;
        if (!guid.equals(that.guid)) return false;
        if (!h5Name.equals(that.h5Name)) return false;
        if (!pkgVersion.equals(that.pkgVersion)) return false;
        if (!pkgUrl.equals(that.pkgUrl)) return false;
        if (!pkgShasum.equals(that.pkgShasum)) return false;
        return Objects.equals(patch, that.patch);
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier hash over the same fields as equals, with latest counted as
        // 1 or 0 and a null patch as 0, so equal instances hash alike.
        int result = guid.hashCode();
        result = 31 * result + h5Name.hashCode();
        result = 31 * result + pkgVersion.hashCode();
        result = 31 * result + pkgUrl.hashCode();
        result = 31 * result + pkgShasum.hashCode();
        result = 31 * result + (latest ? 1 : 0);
        result = 31 * result + (patch != null ? patch.hashCode() : 0);
        return result;
    }
}
