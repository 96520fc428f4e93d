// Stand-in for com.mpaas.mriver.base.permission.Config of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.base.permission;

/** One JS-API, the permission scope it needs and the name its prompt shows. */
public class Config {
    public final String api;
    public final String scope;
    public final String name;

    public Config(String api, String scope, String name) {
        this.api = api;
        this.scope = scope;
        this.name = name;
    }
}
