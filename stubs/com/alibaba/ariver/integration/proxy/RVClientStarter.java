// Stand-in for com.alibaba.ariver.integration.proxy.RVClientStarter of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.integration.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.ariver.integration.ipc.server.RVAppRecord;
import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.ariver.resource.api.prepare.PrepareCallback;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.ariver.resource.api.prepare.PrepareController;

/** How the container starts an app: its activity, its fragment, and the controller that prepares it. */
public interface RVClientStarter extends Proxiable {
    Class<? extends Activity> startClient(Context context, RVAppRecord appRecord, Intent intent);

    Fragment createFragment(Context context, RVAppRecord appRecord, Bundle fragmentArgs);

    PrepareController createPrepareController(PrepareContext prepareContext, PrepareCallback callback);
}
