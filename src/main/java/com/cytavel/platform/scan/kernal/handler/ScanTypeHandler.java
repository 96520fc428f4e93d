/*
 * Base class for handlers that take scan and manual-entry results sent to them by code type. The
 * constructor asks the subclass for its type, keys and priority, then registers each key with
 * ScanDispatcher under getTag(). Callers then register a ResultConsumer per scan id with
 * putHandler. handleScan and handleManual look up the consumer for the given scan id and pass it,
 * possibly null, to the subclass hooks.
 */
package com.cytavel.platform.scan.kernal.handler;

import com.cytavel.platform.scan.kernal.ScanDispatcher;
import com.cytavel.platform.scan.kernal.result.ResultConsumer;
import com.cytavel.platform.scan.kernal.view.ScanLoadingView;
import com.cytavel.platform.scan.kernal.view.ScanPageView;

import java.util.HashMap;
import java.util.Map;

/**
 * 处理自动分发时候的类型
 */
public abstract class ScanTypeHandler {
    /**
     * key对应的结果处理者
     */
    private volatile Map<String, ResultConsumer> type = new HashMap<>();
    private int loadedType;
    /**
     * 优先级
     */
    private final int priority;
    /**
     * 注册到路由的key
     */
    private final String[] regexes;

    public ScanTypeHandler() {
        // These abstract calls run inside the base constructor, before any subclass field
        // initializers have run, so implementations must not depend on the subclass's own instance
        // fields.
        this.loadedType = loadType();
        this.regexes = loadKeys();
        this.priority = loadPriority();
        // A registration failure, or a null key array (the loop then throws a
        // NullPointerException), is printed and swallowed, so construction still succeeds with
        // some keys unregistered.
        try {
            for (String redirect : regexes) {
                // Unless getTag is overridden, every key is registered against the default empty
                // tag.
                ScanDispatcher.INSTANCE.putRoute(redirect, getTag());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract int loadType();

    /**
     * 需要注册到路由的key
     */
    protected abstract String[] loadKeys();

    public String[] getKeys() {
        return this.regexes;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * A null handler is ignored. A repeated key replaces the earlier consumer, so only the most
     * recent registration per scan id is used.
     */
    public synchronized void putHandler(String key, ResultConsumer handler) {
        if (handler == null) {
            return;
        }
        try {
            type.put(key, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for an unknown key. HashMap accepts a null key, so a null scan id simply finds
     * nothing unless one was stored.
     */
    protected ResultConsumer getHandler(String key) {
        if (type != null && type.containsKey(key)) {
            return type.get(key);
        }
        return null;
    }

    public void handleScan(boolean directScan,
                           String scanId,
                           String currentCode,
                           String codeType,
                           final ScanLoadingView scanView,
                           boolean reset) {
        // The consumer may be null here, so onScan implementations must cope with having no
        // consumer.
        final ResultConsumer consumer = getHandler(scanId);
        onScan(directScan, currentCode, codeType, scanView, consumer, reset);
    }

    public void handleManual(boolean directScan,
                             String scanId,
                             String currentCode,
                             int codeType,
                             boolean isAbnormal,
                             ScanPageView pageView,
                             boolean reset) {
        final ResultConsumer consumer = getHandler(scanId);
        onManualScan(directScan, currentCode, codeType, isAbnormal, pageView, consumer, reset);
    }

    protected String getTag() {
        return "";
    }

    protected abstract void onScan(boolean directScan, String currentCode, String codeType,
                                   ScanLoadingView scanView, ResultConsumer consumer, boolean reset);

    /**
     * 手工结果
     */
    protected abstract void onManualScan(boolean directScan, String bikeNo, int codeType,
                                         boolean isAbnormal, ScanPageView pageView, ResultConsumer consumer, boolean reset);

    /**
     * 优先级
     */
    protected abstract int loadPriority();
}
