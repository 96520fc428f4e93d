// Stand-in for com.alipay.mobile.beehive.eventbus.ThreadMode of the beehive media components, which no registry serves.
package com.alipay.mobile.beehive.eventbus;

/** Where a subscriber's events are delivered. */
public enum ThreadMode {
    UI,
    BACKGROUND,
    CURRENT
}
