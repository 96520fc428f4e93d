// Stand-in for com.mpaas.mriver.base.view.ITitleEventDispatcher of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.base.view;

/** Where the title view's clicks go. */
public interface ITitleEventDispatcher {
    void onTitleClick();

    void onOptionMenuClick(int index);

    void onBackPressed();

    void onHomeClick();
}
