/*
 * Configures the user bundle's H5 URLs for one environment: the constructor passes the package
 * name and env to BaseUrlConfig, and getBaseUrl returns one fixed address.
 */
package com.cytavel.userbundle.url2;

import com.cytavel.bundlelibrary.config.BaseUrlConfig;

public class UserH5Config extends BaseUrlConfig {
    public UserH5Config(String env) {
        super("com.cytavel.userbundle", env);
    }

    @Override
    protected String getBaseUrl() {
        return "https://m.rideapp.example/ebike-h5/";
    }

    public String getEnvName() {
        // Maps the inherited env: dev and devTest both give dev, uat, vuat and fat give
        // themselves, and pro or any unlisted value leaves the empty string.
        String name = "";
        switch (env) {
            case "dev":
            case "devTest":
                name = "dev";
                break;
            case "uat":
                name = "uat";
                break;
            case "vuat":
                name = "vuat";
                break;
            case "pro":
                break;
            case "fat":
                name = "fat";
                break;
        }
        return name;
    }
}
