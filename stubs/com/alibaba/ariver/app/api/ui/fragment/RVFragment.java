// Stand-in for com.alibaba.ariver.app.api.ui.fragment.RVFragment of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.api.ui.fragment;

import androidx.fragment.app.Fragment;

import com.alibaba.ariver.app.api.Page;

/** A fragment showing one page. */
public class RVFragment extends Fragment {
    private Page mPage;
    private final java.util.List<FragmentLifecycleListener> mLifecycleListeners = new java.util.ArrayList<>();

    /** Hears when the fragment's view is made and let go of. */
    public static class FragmentLifecycleListener {
        public void onCreateView(androidx.fragment.app.FragmentManager fm, Fragment f) {
        }

        public void onDestroyView(androidx.fragment.app.FragmentManager fm, Fragment f) {
        }
    }

    public void addLifeCycleListener(FragmentLifecycleListener listener) {
        mLifecycleListeners.add(listener);
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (FragmentLifecycleListener listener : new java.util.ArrayList<>(mLifecycleListeners)) {
            listener.onCreateView(getParentFragmentManager(), this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        for (FragmentLifecycleListener listener : new java.util.ArrayList<>(mLifecycleListeners)) {
            listener.onDestroyView(getParentFragmentManager(), this);
        }
    }

    /** The title bar of the fragment's page (null before the page has one). */
    public com.alibaba.ariver.app.api.ui.titlebar.TitleBar getTitleBar() {
        return mPage == null || mPage.getPageContext() == null ? null : mPage.getPageContext().getTitleBar();
    }

    public Page getPage() {
        return mPage;
    }

    public void setPage(Page page) {
        mPage = page;
    }

    /** Stops the page's render while its fragment is hidden. */
    public void pauseRender() {
    }
}
