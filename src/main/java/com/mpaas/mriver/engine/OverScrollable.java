/*
 * Declares one setter through which an implementer receives an MROverScrollListener.
 */
package com.mpaas.mriver.engine;

public interface OverScrollable {
    void setOverScrollListener(MROverScrollListener listener);
}
