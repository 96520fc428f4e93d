/*
 * Keeps process-wide lookup tables for the scan flow: type handlers by string key and by priority,
 * and the scan task in progress by its scan id. Every method is static and synchronized on the
 * class, so registration and lookup from different threads run one at a time. A handler keeps the
 * first registration for a key, while registering a task replaces whatever task was stored before.
 */
package com.cytavel.platform.scan.kernal.task;

import android.text.TextUtils;

import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.CustomUbtEvent;
import com.cytavel.platform.scan.kernal.handler.ScanTypeHandler;
import com.cytavel.publicbundle.logger.Logger2;

import java.util.HashMap;
import java.util.Map;

public class ScanRegistry {

    /**
     * Filled from each handler's getKeys(). A key already claimed keeps its first handler, and the
     * newcomer is only logged.
     */
    private static volatile Map<String, ScanTypeHandler> autoScansByCode = new HashMap<>();
    /**
     * Keyed by the handler's getPriority() value, which findAutoScanByRequestCode then looks up;
     * two handlers with equal priority cannot both be stored.
     */
    private static volatile Map<Integer, ScanTypeHandler> autoScansByRequestCode = new HashMap<>();
    private static volatile Map<String, ScanTask> scanTasksByKey = new HashMap<>();

    /**
     * The two tables are filled independently, so a handler rejected for a duplicate key can still
     * be stored under its priority, and the reverse.
     */
    public static synchronized void registerAutoScan(ScanTypeHandler typeHandler) {
        registerAutoScanCodes(typeHandler);
        registerAutoScanRequestCode(typeHandler);
    }

    private static synchronized void registerAutoScanCodes(ScanTypeHandler typeHandler) {
        if (typeHandler == null) return;
        try {
            String[] keys = typeHandler.getKeys();
            if (keys != null && keys.length > 0) {
                for (String key : keys) {
                    if (!autoScansByCode.containsKey(key)) {
                        autoScansByCode.put(key, typeHandler);
                    } else {
                        Logger2.e("scan", "the key already registed, error Key:" + key);
                    }
                }
            }

        } catch (Exception e) {
            // Exceptions, such as those from getKeys(), are tracked and logged but not rethrown,
            // so the caller never sees a failed registration.
            UbtTracker.getInstance().track(new CustomUbtEvent("ScanManager: registerAutoScan:" + e.getMessage(), "scan_exception"));
            Logger2.logException("scan", e);
        }
    }

    public static synchronized ScanTypeHandler findAutoScan(String key) {
        if (!TextUtils.isEmpty(key) && autoScansByCode != null && autoScansByCode.containsKey(key)) {
            return autoScansByCode.get(key);
        }
        return null;
    }

    private static synchronized void registerAutoScanRequestCode(ScanTypeHandler typeHandler) {
        if (typeHandler == null) return;
        try {
            int key = typeHandler.getPriority();
            if (!autoScansByRequestCode.containsKey(key)) {
                autoScansByRequestCode.put(key, typeHandler);
            } else {
                Logger2.e("scan", "the key already registed, error Key:" + key);
            }
        } catch (Exception e) {
            UbtTracker.getInstance().track(new CustomUbtEvent("ScanManager: registerManualScan:" + e.getMessage(), "scan_exception"));
            Logger2.logException("scan", e);
        }
    }

    public static synchronized ScanTypeHandler findAutoScanByRequestCode(int key) {
        if (autoScansByRequestCode != null && autoScansByRequestCode.containsKey(key)) {
            return autoScansByRequestCode.get(key);
        }
        return null;
    }

    /**
     * 缓存scanTask，之前缓存的任务会被清除
     **/
    public static synchronized void registerScanTask(ScanTask scanTask) {
        try {
            // Clearing first means only the newest task stays registered, so a result carrying an
            // older scan id finds no task.
            if (scanTasksByKey != null && scanTasksByKey.size() > 0) {
                scanTasksByKey.clear();
            }
            // After the clear the map is empty, so containsKey is always false here and the check
            // only filters out a null task.
            if (scanTask != null && !scanTasksByKey.containsKey(scanTask.getScanId())) {
                scanTasksByKey.put(scanTask.getScanId(), scanTask);
            }
        } catch (Exception e) {
            UbtTracker.getInstance().track(new CustomUbtEvent("ScanManager: register_scanTaskMap:" + e.getMessage(), "scan_exception"));
            e.printStackTrace();
        }
    }

    /**
     * 根据key值找到匹配的ScanTask
     */
    public static synchronized ScanTask findScanTask(String key) {
        if (!TextUtils.isEmpty(key) && scanTasksByKey != null && scanTasksByKey.containsKey(key)) {
            return scanTasksByKey.get(key);
        }
        return null;
    }

    public static synchronized void removeScanTask(String key) {
        if (!TextUtils.isEmpty(key) && scanTasksByKey != null && scanTasksByKey.containsKey(key)) {
            scanTasksByKey.remove(key);
        }
    }
}
