// Stand-in for WMRouter (com.sankuai.waimai.router), which no Maven registry serves: only the members the app calls.
package com.sankuai.waimai.router.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.sankuai.waimai.router.core.UriRequest;

/** Starts the activity itself; returns true when it did, false to let the router start it. */
public interface StartActivityAction {
    boolean startActivity(UriRequest request, Intent intent) throws ActivityNotFoundException, SecurityException;
}
