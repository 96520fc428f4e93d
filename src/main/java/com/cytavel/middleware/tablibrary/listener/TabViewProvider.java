/*
 * Supplies the checked and unchecked view models for the tab at a given position.
 */
package com.cytavel.middleware.tablibrary.listener;

import android.content.Context;


public interface TabViewProvider {
    com.cytavel.middleware.tablibrary.b.model.TabItem2 getCheckedView(Context context, int position);

    com.cytavel.middleware.tablibrary.b.model.TabItem2 getUncheckedView(Context context, int position);
}
