package com.cytavel.bundlelibrary.business.fragments.listener;

/**
 * Told when a fragment is hidden or shown, or its user-visible hint changes.
 */
public interface FragmentVisibleListener {

    void onHiddenChange(boolean hidden);

    void onVisibleHintChange(boolean isVisibleToUser);
}
