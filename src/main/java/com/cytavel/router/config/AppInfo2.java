package com.cytavel.router.config;

/**
 * The app's own scheme and host: paths opened by Router.openPath are placed under them, and the
 * root handler treats links without scheme or host as this app's.
 */
public interface AppInfo2 {
    String getScheme();

    String getHost();
}
