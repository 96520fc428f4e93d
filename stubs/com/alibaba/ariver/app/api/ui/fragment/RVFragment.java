// Stand-in for com.alibaba.ariver.app.api.ui.fragment.RVFragment of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.api.ui.fragment;

import androidx.fragment.app.Fragment;

import com.alibaba.ariver.app.api.Page;

/** A fragment showing one page. */
public class RVFragment extends Fragment {
    private Page mPage;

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
