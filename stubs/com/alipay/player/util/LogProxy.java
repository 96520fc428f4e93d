// Stand-in for the UC/youku player SDK's log hook (com.alipay.player.util.LogProxy), which no registry serves.
package com.alipay.player.util;

public class LogProxy {
    /** Where the player's log lines go. */
    public interface LogProxyWorker {
        int v(String tag, String msg);

        int v(String tag, String msg, Throwable tr);

        int d(String tag, String msg);

        int d(String tag, String msg, Throwable tr);

        int i(String tag, String msg);

        int i(String tag, String msg, Throwable tr);

        int w(String tag, String msg);

        int w(String tag, String msg, Throwable tr);

        int e(String tag, String msg);

        int e(String tag, String msg, Throwable tr);
    }

    private static volatile LogProxyWorker sWorker;

    /** The host's log sink for the player's lines. */
    public static void setProxy(LogProxyWorker worker) {
        sWorker = worker;
    }
}
