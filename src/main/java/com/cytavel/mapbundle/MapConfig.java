package com.cytavel.mapbundle;

/**
 * The map module's settings, handed to {@link MapConfigManager#init(MapConfig)} at start-up.
 */
public class MapConfig {

    private String apiKey;

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }
}
