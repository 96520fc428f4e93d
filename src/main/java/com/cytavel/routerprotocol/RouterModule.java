package com.cytavel.routerprotocol;

/**
 * A module that opens pages through the router and is told when its activity is finished.
 */
public interface RouterModule {
    void onActivityFinish();
}
