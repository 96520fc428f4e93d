// Stand-in for com.mpaas.mriver.engine.MROverScrollListener of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.engine;

/** Told when the page's view scrolls past its edge. */
public interface MROverScrollListener {
    void onOverScrolled(int deltaX, int deltaY, int scrollX, int scrollY);
}
