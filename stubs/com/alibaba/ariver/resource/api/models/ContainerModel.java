// Stand-in for com.alibaba.ariver.resource.api.models.ContainerModel of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api.models;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/** How the container runs an app: its launch parameters and download type. */
public class ContainerModel implements Serializable {
    private JSONObject launchParams;
    private int downloadType;

    public JSONObject getLaunchParams() { return launchParams; }
    public void setLaunchParams(JSONObject launchParams) { this.launchParams = launchParams; }
    public int getDownloadType() { return downloadType; }
    public void setDownloadType(int downloadType) { this.downloadType = downloadType; }
}
