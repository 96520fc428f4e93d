// Stand-in for AndPermission's AlertMsgModel (com.yanzhenjie.permission, not served by any
// registry): the top alert shown while a permission is requested. Only what the files call.
package com.yanzhenjie.permission.model;

public class AlertMsgModel {

    private final String topTitle;
    private final String topContent;
    private final boolean warn;

    public AlertMsgModel(String topTitle, String topContent, boolean warn) {
        this.topTitle = topTitle;
        this.topContent = topContent;
        this.warn = warn;
    }

    public String getTopTitle() {
        return topTitle;
    }

    public String getTopContent() {
        return topContent;
    }

    /**
     * True when the alert is a warning (shown in red).
     */
    public boolean isWarn() {
        return warn;
    }
}
