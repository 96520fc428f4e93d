/*
 * Registry contract for tabs: add from a selection state or a ready entry, remove or look up by
 * name or id, and list every tab.
 */
package com.cytavel.middleware.tablibrary.manager;

import com.cytavel.middleware.tablibrary.b.model.TabSelectionState;
import com.cytavel.middleware.tablibrary.listener.TabItem2;

import java.util.List;

public interface TabRegistry {
    void addTab(TabSelectionState info);

    void addTab(TabItem2 tab);
    void removeTabByName(String name);

    void removeTabById(int id);

    int indexOfName(String name);
    int indexOfId(int id);

    TabItem2 getTabByName(String name);

    TabItem2 getTabById(int id);

    List<TabItem2> getTabs();
}
