package com.cytavel.bundlelibrary.business.track;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The resource (banner, card, ...) the user came in from, kept so later pages can report it.
 */
public class ResourceTracker {

    private static String resourceId = "";
    private static String resourceType = "";
    private static String contentId = "";

    public static synchronized void saveResourceInfo(String id, String type, String content) {
        resourceId = id == null ? "" : id;
        resourceType = type == null ? "" : type;
        contentId = content == null ? "" : content;
    }

    /** The saved resource as JSON text. */
    public static synchronized String getTrackValue() {
        JSONObject value = new JSONObject();
        try {
            value.put("resourceId", resourceId);
            value.put("resourceType", resourceType);
            value.put("contentId", contentId);
        } catch (JSONException ignored) {
        }
        return value.toString();
    }
}
