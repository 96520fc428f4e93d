package com.cytavel.mapbundle;

/**
 * The custom map style the map screens apply. Its id is the one the map console issues for the
 * app; none is configured here, so the style carries a null id and the map keeps its default look.
 */
public class MapStyleManager {

    private static volatile MapStyleManager instance;

    private final StyleConfig styleConfig = new StyleConfig();

    private MapStyleManager() {
    }

    public static MapStyleManager getInstance() {
        if (instance == null) {
            synchronized (MapStyleManager.class) {
                if (instance == null) {
                    instance = new MapStyleManager();
                }
            }
        }
        return instance;
    }

    public StyleConfig getStyleConfig() {
        return styleConfig;
    }

    public StyleConfig getMapStyle() {
        return styleConfig;
    }

    public static class StyleConfig {
        private String styleId;

        public String getStyleId() {
            return styleId;
        }
    }
}
