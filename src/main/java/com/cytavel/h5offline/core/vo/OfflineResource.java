/*
 * Base type for an offline H5 package record that carries id, name, version and shasum, and lets
 * each subclass decide where the package lives through getLocalPath.
 */
package com.cytavel.h5offline.core.vo;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class OfflineResource {

    String id;
    String name;
    String version;
    String shasum;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getShasum() {
        return shasum;
    }

    /**
     * Uses the same four keys as toJson, so a toJson result can be read back. A missing key throws
     * JSONException, and fields read before it stay set.
     */
    static void fillFromJson(OfflineResource resource, JSONObject json) throws JSONException {
        resource.id = json.getString("id");
        resource.name = json.getString("name");
        resource.version = json.getString("version");
        resource.shasum = json.getString("shasum");
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("name", name);
        json.put("version", version);
        json.put("shasum", shasum);
        return json;
    }

    public abstract String getLocalPath();

}
