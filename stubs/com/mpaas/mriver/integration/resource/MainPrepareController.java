// Stand-in for com.mpaas.mriver.integration.resource.MainPrepareController of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration.resource;

import com.alibaba.ariver.resource.api.prepare.PrepareCallback;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.ariver.resource.api.prepare.PrepareController;

/** The container's prepare step for apps started in the main process. */
public class MainPrepareController extends PrepareController {
    public MainPrepareController(PrepareContext context, PrepareCallback callback) {
        super(context, callback);
    }
}
