// Stand-in for BarHide of ImmersionBar (com.gyf.barlibrary 2.3.0), which no registry serves: which
// system bars ImmersionBar.hideBar hides.
package com.gyf.barlibrary;

public enum BarHide {
    FLAG_HIDE_STATUS_BAR,
    FLAG_HIDE_NAVIGATION_BAR,
    FLAG_HIDE_BAR,
    FLAG_SHOW_BAR
}
