// Stand-in for com.alipay.mobile.framework.app.ui.BaseActivity of the mPaaS framework, which no registry serves.
package com.alipay.mobile.framework.app.ui;

import android.app.Activity;

/** The framework's base screen: an Android activity. */
public class BaseActivity extends Activity {
}
