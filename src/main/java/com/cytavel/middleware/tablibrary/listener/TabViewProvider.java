package com.cytavel.middleware.tablibrary.listener;

import android.content.Context;

import com.cytavel.middleware.tablibrary.manager.model.TabItem;

public interface TabViewProvider {
    /**
     * Returns the view shown while the tab is selected.
     */
    TabItem getCheckedView(Context context, int position);

    /**
     * Returns the view shown while the tab is not selected.
     */
    TabItem getUncheckedView(Context context, int position);
}
