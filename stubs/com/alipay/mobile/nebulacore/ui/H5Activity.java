// Stand-in for the mPaaS Nebula H5 container API (com.alipay.mobile), which no registry serves.
package com.alipay.mobile.nebulacore.ui;

import android.app.Activity;

/** The activity that shows container pages. */
public class H5Activity extends Activity {
}
