/*
 * DefaultFragmentManager subclass whose two constructors mirror the base ones, placing fragments
 * in a container owned by either a FragmentActivity or a parent Fragment.
 */
package com.mpaas.mriver.integration.app;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.ariver.app.activity.DefaultFragmentManager;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.ui.fragment.RVFragment;

public class MRFragmentManager extends DefaultFragmentManager {

    public MRFragmentManager(App app, int containerId, FragmentActivity fragmentActivity) {
        super(app, containerId, fragmentActivity);
    }

    public MRFragmentManager(App app, int containerId, Fragment fragment) {
        super(app, containerId, fragment);
    }

    /**
     * Delegates to the base class, so fragment creation is unchanged.
     */
    @Override
    public RVFragment createFragment() {
        return super.createFragment();
    }

}
