// Stand-in for com.alibaba.ariver.resource.api.models.TemplateExtModel of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api.models;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/** A template's extension config (ext.json): the values an app built on the template sets. */
public class TemplateExtModel implements Serializable {
    private JSONObject ext;
    private JSONObject extPages;

    public JSONObject getExt() { return ext; }
    public void setExt(JSONObject ext) { this.ext = ext; }
    public JSONObject getExtPages() { return extPages; }
    public void setExtPages(JSONObject extPages) { this.extPages = extPages; }
}
