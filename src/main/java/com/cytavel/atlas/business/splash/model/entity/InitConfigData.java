package com.cytavel.atlas.business.splash.model.entity;

import com.cytavel.bundlelibrary.model.Model;

/**
 * The init config from the server: the client init result, the version info and whether the live
 * circle shows.
 */
public class InitConfigData {
    private InitClientResultNew clientInfoNew;
    private Model versionInfo;
    private boolean showLiveCircle;

    public InitClientResultNew getClientInfoNew() {
        return clientInfoNew;
    }

    public Model getVersionInfo() {
        return versionInfo;
    }

    public boolean isShowLiveCircle() {
        return showLiveCircle;
    }
}
