package com.cytavel.startup.launcher;

/**
 * A layout to inflate ahead of time, and the key its view is fetched under.
 */
public class HBAsyncViewItem {

    public final String key;
    public final int layoutId;

    public HBAsyncViewItem(String key, int layoutId) {
        this.key = key;
        this.layoutId = layoutId;
    }
}
