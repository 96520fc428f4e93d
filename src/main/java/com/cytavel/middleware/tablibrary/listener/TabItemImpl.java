/*
 * Default tab entry that holds a selection state, an optional view provider, a configuration and a
 * position index, and hands out its own Bundle for arguments. View lookups go to the provider when
 * one is set and otherwise fall back to fields of the selection state.
 */
package com.cytavel.middleware.tablibrary.listener;

import android.content.Context;
import android.os.Bundle;

import com.cytavel.middleware.tablibrary.b.model.TabSelectionState;

public class TabItemImpl implements TabItem2, TabHost {
    protected TabSelectionState info;
    private TabViewProvider provider;
    private int index = 0;
    /**
     * Created once per instance and returned by getArguments, so callers write into this same
     * Bundle rather than a fresh one.
     */
    private Bundle state = new Bundle();
    private TabConfig config;

    public TabItemImpl(TabSelectionState info, TabViewProvider provider) {
        this.info = info;
        this.provider = provider;
    }

    public TabItemImpl(TabSelectionState info) {
        this(info, null);
    }

    public void setInfo(TabSelectionState info) {
        this.info = info;
    }

    public void setProvider2(TabViewProvider provider) {
        this.provider = provider;
    }

    @Override
    public TabSelectionState getInfo() {
        return info;
    }

    @Override
    public com.cytavel.middleware.tablibrary.b.model.TabItem2 getCheckedView(Context context, int position) {
        // A provider set through either setter takes precedence; without one the checked view is
        // taken from the state's getPreviousTab.
        if (provider != null) {
            return provider.getCheckedView(context, position);
        }
        return info.getPreviousTab();
    }

    @Override
    public com.cytavel.middleware.tablibrary.b.model.TabItem2 getUncheckedView(Context context, int position) {
        // Without a provider the unchecked view comes from the state's getCurrentTab.
        if (provider != null) {
            return provider.getUncheckedView(context, position);
        }
        return info.getCurrentTab();
    }

    @Override
    public void setProvider(TabViewProvider provider) {
        this.provider = provider;
    }

    @Override
    public TabConfig getConfig() {
        return config;
    }

    @Override
    public void setListener(TabConfig config) {
        this.config = config;
    }

    @Override
    public void setPosition(int position) {
        this.index = position;
    }

    @Override
    public int getPosition() {
        return index;
    }

    @Override
    public Bundle getArguments() {
        return state;
    }
}
