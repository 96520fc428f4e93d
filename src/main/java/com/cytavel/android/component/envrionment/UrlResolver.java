package com.cytavel.android.component.envrionment;

/**
 * Turns relative paths into full URLs of one environment (host, web root, API root). The roots
 * are set up once, from the constructor, by initialize(), which runs init().
 */
public interface UrlResolver {

    /** A resolver without roots of its kind hands the path back as it is. */
    default String hostUrl(String relativePath) {
        return relativePath;
    }

    default String webUrl(String relativePath) {
        return relativePath;
    }

    default String apiUrl(String relativePath) {
        return relativePath;
    }

    default void initialize() {
        init();
    }

    default void init() {
    }

    /** Rebuilds the roots after the environment's settings changed. */
    default void refresh() {
    }

    /** Takes up changed values without a full rebuild. */
    default void update() {
    }

    /** The server the environment's calls go to when none is chosen otherwise. */
    default String getDefaultServerUrl() {
        return hostUrl("");
    }

    /** Sets that server; resolvers that work their host out themselves ignore it. */
    default void setDefaultServerUrl(String url) {
    }
}
