// Stand-in for com.alibaba.ariver.app.api.model.AppConfigModel of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.api.model;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/** The app.json of a mini-program: its pages and per-page launch parameters. */
public class AppConfigModel {
    private List<String> pages;
    private JSONObject pageLaunchParams;

    public List<String> getPages() {
        return pages;
    }

    public void setPages(List<String> pages) {
        this.pages = pages;
    }

    public JSONObject getPageLaunchParams() {
        return pageLaunchParams;
    }

    public void setPageLaunchParams(JSONObject pageLaunchParams) {
        this.pageLaunchParams = pageLaunchParams;
    }
}
