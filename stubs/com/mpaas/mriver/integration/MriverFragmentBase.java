// Stand-in for com.mpaas.mriver.integration.MriverFragmentBase of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration;

import com.alibaba.ariver.app.api.ui.fragment.RVFragment;

/** The fragment an app is shown in when it is embedded rather than given an activity. */
public class MriverFragmentBase extends RVFragment {
    public static class Main extends MriverFragmentBase {
    }
}
