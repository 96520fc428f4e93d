// Stand-in for com.mpaas.mriver.base.view.menu.IOptionMenuEventHandler of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.base.view.menu;

public interface IOptionMenuEventHandler {
    void onPopMenuEvent();

    void onExitAppEvent();
}
