// Stand-in for com.alibaba.ariver.tools.biz.MockToolsHelper of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.tools.biz;

/** Switches the JS-API mock of the tools on and off. */
public class MockToolsHelper {
    private static volatile boolean sRunning;

    public static void start() {
        sRunning = true;
    }

    public static void stop() {
        sRunning = false;
    }

    public static boolean isRunning() {
        return sRunning;
    }
}
