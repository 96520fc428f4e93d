/*
 * Base for environments that build absolute URLs by prefixing a relative path with a host, web or
 * API root that each subclass supplies.
 */
package com.cytavel.android.component.envrionment.base;

import com.cytavel.android.component.envrionment.UrlResolver;

public abstract class BaseEnvironment implements UrlResolver {
    protected String name;
    protected String serverTag;

    /**
     * The fields are set before initialize() runs, so that call can read them.
     */
    public BaseEnvironment(String name, String serverTag) {
        this.name = name;
        this.serverTag = serverTag;
        initialize();
    }

    public abstract String getHost();

    public abstract String getWebRoot();

    protected abstract String getApiRoot();

    @Override
    public String hostUrl(String relativePath) {
        // Plain concatenation adds no slash, so the root or the path must carry it.
        return getHost() + relativePath;
    }

    @Override
    public String webUrl(String relativePath) {
        return getWebRoot() + relativePath;
    }

    @Override
    public String apiUrl(String relativePath) {
        return getApiRoot() + relativePath;
    }
}
