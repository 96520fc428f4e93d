package com.cytavel.mapbundle;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.services.core.ServiceSettings;

/**
 * Applies the map module's settings once at start-up: the API key goes to the map, location and
 * search SDKs alike.
 */
public class MapConfigManager {

    private static volatile MapConfigManager instance;

    private MapConfigManager() {
    }

    public static MapConfigManager getInstance() {
        if (instance == null) {
            synchronized (MapConfigManager.class) {
                if (instance == null) {
                    instance = new MapConfigManager();
                }
            }
        }
        return instance;
    }

    public void init(MapConfig config) {
        String key = config.getApiKey();
        MapsInitializer.setApiKey(key);
        AMapLocationClient.setApiKey(key);
        ServiceSettings.getInstance().setApiKey(key);
    }
}
