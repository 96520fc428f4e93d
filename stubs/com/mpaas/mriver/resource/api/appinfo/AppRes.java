// Stand-in for com.mpaas.mriver.resource.api.appinfo.AppRes of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.resource.api.appinfo;

import com.alibaba.ariver.resource.api.models.AppModel;

import java.util.List;
import java.util.Map;

/** The apps an update brought, and the versions the server has withdrawn (app id to versions). */
public class AppRes {
    public List<AppModel> data;
    public Map<String, List<String>> discardData;
}
