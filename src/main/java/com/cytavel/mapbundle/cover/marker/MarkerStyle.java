/*
 * Declares the state codes and icon-switching calls that marker covers add to Cover; MarkerCover
 * turns a stored state into an icon in applyState.
 */
package com.cytavel.mapbundle.cover.marker;

import com.cytavel.mapbundle.cover.Cover;

public interface MarkerStyle extends Cover {

    int STATE_NORMAL = 1;
    int STATE_SELECTED = 2;
    int STATE_HOVER = 3;
    int STATE_FOCUSED = 4;

    void setState(int state);
    void setIcons(Object normalIcon, Object selectedIcon, Object focusedIcon);
    void applyState(int state);
    void showSelectedIcon();
    void showNormalIcon();

    void release();
}
