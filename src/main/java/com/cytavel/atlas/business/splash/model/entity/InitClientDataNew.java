package com.cytavel.atlas.business.splash.model.entity;

import com.cytavel.bundlelibrary.model.Model;

/**
 * The client init data kept in the cache (ClientHelper.INIT_CACHE): the init result, the version
 * info and whether the live circle shows.
 */
public class InitClientDataNew {
    public InitClientResultNew clientInfoNew;
    public Model versionInfo;
    public boolean showLiveCircle;
}
