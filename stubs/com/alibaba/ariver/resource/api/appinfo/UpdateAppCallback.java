// Stand-in for com.alibaba.ariver.resource.api.appinfo.UpdateAppCallback of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api.appinfo;

import com.alibaba.ariver.resource.api.models.AppModel;

import java.util.List;

/** Hears the end of an app update: the updated apps, or the failure. */
public interface UpdateAppCallback {
    void onSuccess(List<AppModel> appModels);

    void onError(UpdateAppException exception);
}
