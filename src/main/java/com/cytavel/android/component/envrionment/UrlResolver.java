package com.cytavel.android.component.envrionment;

/**
 * Turns relative paths into full URLs of one environment (host, web root, API root). The roots
 * are set up once, from the constructor, by initialize(), which runs init().
 */
public interface UrlResolver {

    String hostUrl(String relativePath);

    String webUrl(String relativePath);

    String apiUrl(String relativePath);

    default void initialize() {
        init();
    }

    default void init() {
    }

    /** Rebuilds the roots after the environment's settings changed. */
    default void refresh() {
    }

    /** The server the environment's calls go to when none is chosen otherwise. */
    default String getDefaultServerUrl() {
        return hostUrl("");
    }

    /** Sets that server; resolvers that work their host out themselves ignore it. */
    default void setDefaultServerUrl(String url) {
    }
}
