// Stand-in for com.alibaba.ariver.commonability.device.jsapi.clipboard.ClipboardTextHandler of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.commonability.device.jsapi.clipboard;

/** Rewrites text the clipboard JS-API sets or reads. */
public interface ClipboardTextHandler {
    String handleText(String text);
}
