// Stand-in for com.alibaba.ariver.app.api.ui.fragment.IFragmentManager of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.api.ui.fragment;

import androidx.fragment.app.FragmentManager;

import java.util.List;

/** The pages of an app as fragments in its activity. */
public interface IFragmentManager {
    FragmentManager getInnerManager();

    void resetInnerManager(FragmentManager fragmentManager);

    List<RVFragment> getFragmentList();

    void pushPage(RVFragment fragment);

    RVFragment popPage();

    /** The page fragment on top (null when none is shown). */
    RVFragment getTopFragment();

    /** The app's first page fragment (null when none is shown). */
    RVFragment getFirstFragment();

    java.util.Set<RVFragment> getFragments();
}
