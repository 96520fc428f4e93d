/*
 * Contract for a tab entry that pairs selection state with checked and unchecked view models, an
 * optional view provider and a configuration object.
 */
package com.cytavel.middleware.tablibrary.listener;

import android.content.Context;

import com.cytavel.middleware.tablibrary.b.model.TabSelectionState;

public interface TabItem2 extends TabEntry {
    void setProvider(TabViewProvider provider);

    TabSelectionState getInfo();

    com.cytavel.middleware.tablibrary.b.model.TabItem2 getCheckedView(Context context, int position);

    com.cytavel.middleware.tablibrary.b.model.TabItem2 getUncheckedView(Context context, int position);

    TabConfig getConfig();
}
