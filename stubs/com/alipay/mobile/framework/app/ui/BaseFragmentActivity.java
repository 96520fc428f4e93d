// Stand-in for com.alipay.mobile.framework.app.ui.BaseFragmentActivity of the mPaaS framework, which no registry serves.
package com.alipay.mobile.framework.app.ui;

import androidx.fragment.app.FragmentActivity;

/** The framework's base screen with fragments: an AndroidX fragment activity. */
public class BaseFragmentActivity extends FragmentActivity {
}
