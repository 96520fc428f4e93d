// Stand-in for com.mpaas.mriver.integration.view.menu.state.TinyAppActionStateListener of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration.view.menu.state;

public interface TinyAppActionStateListener {
    void onStateChanged(TinyAppActionState state);
}
