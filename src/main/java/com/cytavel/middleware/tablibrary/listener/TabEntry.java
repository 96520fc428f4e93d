package com.cytavel.middleware.tablibrary.listener;

import com.cytavel.middleware.tablibrary.b.model.TabSelectionState;

/**
 * A registered bottom tab as the home screen sees it: its selection state, which holds its
 * selected and normal styles.
 */
public interface TabEntry {

    TabSelectionState getInfo();
}
