package com.cytavel.apm.nativemonitor;

/**
 * Settings of the native crash monitor: whether it is on, how much logcat a dump keeps, whether
 * all threads are dumped and where dumps are saved.
 */
public class NativeCrashMonitorConfig {
    private boolean enable;
    private boolean dumpLogcat;
    private int dumpLogcatMaxLines;
    private String nativeCrashSaveDir;
    private boolean nativeDumpAllThreads;

    public static NativeCrashMonitorConfig newNativeCrashMonitorConfig() {
        return new NativeCrashMonitorConfig();
    }

    public NativeCrashMonitorConfig enable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public NativeCrashMonitorConfig dumpLogcat(boolean dumpLogcat) {
        this.dumpLogcat = dumpLogcat;
        return this;
    }

    public NativeCrashMonitorConfig dumpLogcatMaxLines(int lines) {
        this.dumpLogcatMaxLines = lines;
        return this;
    }

    public NativeCrashMonitorConfig nativeCrashSaveDir(String dir) {
        this.nativeCrashSaveDir = dir;
        return this;
    }

    public NativeCrashMonitorConfig nativeDumpAllThreads(boolean all) {
        this.nativeDumpAllThreads = all;
        return this;
    }

    public NativeCrashMonitorConfig build() {
        return this;
    }

    public boolean isEnable() {
        return enable;
    }

    public String getNativeCrashSaveDir() {
        return nativeCrashSaveDir;
    }
}
