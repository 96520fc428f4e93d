package com.cytavel.android.component.logger.core;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Set-up of the component logger: debug mode (debug and verbose entries are printed only in it)
 * and the optional log file that every printed entry is appended to.
 */
public final class LogManager {

    private static volatile boolean debug = true;
    private static volatile FileLoggerConfig fileConfig;

    private LogManager() {
    }

    public static void init(FileLoggerConfig config) {
        fileConfig = config;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }

    /** Appends one line to the configured log file, when one is set and enabled. */
    static void writeToFile(int priority, String tag, String msg) {
        FileLoggerConfig config = fileConfig;
        if (config == null || !config.isEnabled() || config.getPath() == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        synchronized (LogManager.class) {
            File file = new File(config.getPath());
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            try (FileWriter writer = new FileWriter(file, true)) {
                writer.write(time + " " + priority + " " + tag + ": " + msg + "\n");
            } catch (IOException e) {
                Log.w("LogManager", "log file not written: " + e);
            }
        }
    }
}
