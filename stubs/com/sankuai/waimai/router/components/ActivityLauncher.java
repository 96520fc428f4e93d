// Stand-in for WMRouter (com.sankuai.waimai.router), which no Maven registry serves: only the members the app calls.
package com.sankuai.waimai.router.components;

import android.content.Intent;

import com.sankuai.waimai.router.core.UriRequest;

public interface ActivityLauncher {
    /** Returns a UriResult code. */
    int startActivity(UriRequest request, Intent intent);
}
