// Stand-in for com.mpaas.mriver.base.view.proxy.ActivityAnimBeanProxy of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.base.view.proxy;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.ariver.app.api.activity.ActivityAnimBean;
import com.alibaba.ariver.integration.ipc.server.RVAppRecord;
import com.alibaba.ariver.kernel.common.Proxiable;

/** Gives the transition animations of the container activity an app is started in. */
public interface ActivityAnimBeanProxy extends Proxiable {
    ActivityAnimBean getAnimBean(Context context, RVAppRecord appRecord, Bundle startParams);
}
