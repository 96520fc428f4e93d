/*
 * Configures the map bundle once. It builds a map config with an API key and hands it to the
 * config manager. It enables mock locations only when the build is not a release build, and
 * switches on world vector map loading.
 */
package com.cytavel.atlas.application.task.asyn;

import com.amap.api.maps.MapsInitializer;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.mapbundle.MapConfig;
import com.cytavel.mapbundle.MapConfigManager;
import com.cytavel.startup.task.Task;

public class MapTask extends Task {
	private boolean isRelease;

	public MapTask(boolean isRelease) {
		this.isRelease = isRelease;
	}

	@Override
	public void run() {

		initMap();
	}

	private void initMap() {

		MapConfig mapConfig = new MapConfig();
		mapConfig.setApiKey("YOUR_AMAP_API_KEY");
		MapConfigManager.getInstance().init(mapConfig);
		LocationManager.getInstance().setMockEnable2(!isRelease);
		MapsInitializer.loadWorldVectorMap(true);

	}
}
