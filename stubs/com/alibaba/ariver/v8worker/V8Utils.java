// Stand-in for com.alibaba.ariver.v8worker.V8Utils of the mini-program engine's V8 worker (Ariver), which no registry serves.
package com.alibaba.ariver.v8worker;

/** V8 worker helpers. */
public final class V8Utils {
    private V8Utils() {
    }

    public static boolean startsWithIgnoreCase(String text, String prefix) {
        return text != null && prefix != null && text.regionMatches(true, 0, prefix, 0, prefix.length());
    }
}
