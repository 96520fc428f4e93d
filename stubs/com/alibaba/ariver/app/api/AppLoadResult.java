// Stand-in for com.alibaba.ariver.app.api.AppLoadResult of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.api;

/** What loading an app found: its type. */
public class AppLoadResult {
    public String appType;
}
