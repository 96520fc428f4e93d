/*
 * Environment configuration that hands BaseEnvConfig an H5Config built from the same env and
 * channel. Each new instance registers itself with EnvConfigRegistry as it is constructed. The
 * endpoint hooks return, per environment, an API host, a TCP host on port 8000 and a logging URL;
 * the base class decides which hook is used.
 */
package com.cytavel.atlas.config2;

import com.cytavel.atlas.config.h5.H5Config;
import com.cytavel.bundlelibrary.env.BaseEnvConfig;
import com.cytavel.bundlelibrary.env.EnvConfigRegistry;
import com.cytavel.bundlelibrary.env.EnvEndpoints;

public class EnvConfig extends BaseEnvConfig {

    public EnvConfig(String env, String channel) {
        // The superclass takes channel first, the reverse of this constructor's order.
        super(channel, env, new H5Config(env, channel));
        EnvConfigRegistry.getInstance().register(this);
    }

    @Override
    protected EnvEndpoints getDevEndpoints() {
        return EnvEndpoints.create("dev-api.example",
                "dev-tcp.example", 8000, "https://dev-ubt.example/logging");
    }

    @Override
    protected EnvEndpoints getFatEndpoints() {
        return EnvEndpoints.create("fat-api.example",
                "fat-tcp.example", 8000, "https://fat-ubt.example/logging");
    }

    @Override
    protected EnvEndpoints getUatEndpoints() {
        return EnvEndpoints.create("uat-api.example",
                "uat-tcp.example", 8000, "https://uat-ubt.example/logging");
    }

    @Override
    protected EnvEndpoints getVuatEndpoints() {
        // vuat reuses the uat logging URL, while its API and TCP hosts are its own.
        return EnvEndpoints.create("vuat-api.example",
                "vuat-tcp.example", 8000, "https://uat-ubt.example/logging");
    }

    @Override
    protected EnvEndpoints getProdEndpoints() {
        return EnvEndpoints.create("api.example",
                "tcp.example", 8000, "https://ubt.example/logging");
    }


    @Override
    protected String getPlatform() {
        return "platform";
    }

    public H5Config getH5Config() {
        // The cast relies on the H5Config passed to the superclass in the constructor.
        return (H5Config) getBaseH5Config();
    }

    public boolean isNonProduction() {
        // Any env other than "pro", including null, counts as non-production.
        return !"pro".equals(env);
    }

}
