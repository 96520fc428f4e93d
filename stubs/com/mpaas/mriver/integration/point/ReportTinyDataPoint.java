// Stand-in for com.mpaas.mriver.integration.point.ReportTinyDataPoint of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration.point;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.fastjson.JSONObject;

/** A page reported its own data (reportTinyData). */
public interface ReportTinyDataPoint extends Extension {
    void reportTinyData(JSONObject params, Page page);
}
