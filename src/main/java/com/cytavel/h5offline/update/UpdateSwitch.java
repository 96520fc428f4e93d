/*
 * Holds a static flag that decides what starts package downloads. When it is on, the queue's
 * asyncUpdateConfiguration does; when it is off, updateIfEnabled requests all packages at once.
 */
package com.cytavel.h5offline.update;

public class UpdateSwitch {
    private static boolean enabled;

    /**
     * 设置是否由队列框架的 asyncUpdateConfiguration 触发离线包下载
     *
     * @param enabled
     */
    public static void setEnabled(boolean enabled) {
        UpdateSwitch.enabled = enabled;
    }

    static boolean isEnabled() {
        return enabled;
    }

    /**
     * 开关关闭时，直接请求下载全部离线包
     */
    public static void updateIfEnabled() {
        if (!enabled) {
            new OfflineUpdateTask().requestAllOfflinePackageDownload();
        }
    }
}
