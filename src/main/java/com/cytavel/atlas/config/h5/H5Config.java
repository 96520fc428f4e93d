/*
 * Supplies the H5 base URL to BaseH5Config; the constructor passes channel before env to the
 * superclass.
 */
package com.cytavel.atlas.config.h5;

import com.cytavel.bundlelibrary.env.BaseH5Config;

public class H5Config extends BaseH5Config {

    public H5Config(String env, String channel) {
        super(channel, env);
    }

    @Override
    protected String getBaseUrl() {
            return H5Urls.H5_BASE_URL;
    }

}
