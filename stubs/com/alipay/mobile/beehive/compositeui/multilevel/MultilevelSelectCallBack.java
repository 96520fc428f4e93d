// Stand-in for com.alipay.mobile.beehive.compositeui.multilevel.MultilevelSelectCallBack of the mPaaS beehive composite UI, which no registry serves.
package com.alipay.mobile.beehive.compositeui.multilevel;

import com.alibaba.fastjson.JSONArray;

/** The chosen path through the levels (one {"name": ...} per level), or a cancel. */
public interface MultilevelSelectCallBack {
    void onSuccess(JSONArray jsonArray);

    void onCancel();
}
