// Stand-in for com.alipay.mobile.beehive.eventbus.ThreadMode of the mPaaS beehive component library, which no registry serves.
package com.alipay.mobile.beehive.eventbus;

/** Where a subscriber hears its events: the main thread, a background thread, or the posting thread. */
public enum ThreadMode {
    UI, BACKGROUND, CURRENT
}
