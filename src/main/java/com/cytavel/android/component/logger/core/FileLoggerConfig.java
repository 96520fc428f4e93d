package com.cytavel.android.component.logger.core;

/**
 * The file that LogManager copies log entries into, and whether it does.
 */
public class FileLoggerConfig {

    private final String path;
    private boolean enabled;

    public FileLoggerConfig(String path) {
        this.path = path;
    }

    public FileLoggerConfig enable(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getPath() {
        return path;
    }
}
