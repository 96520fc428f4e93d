// Stand-in for the mPaaS Nebula H5 container API (com.alipay.mobile), which no registry serves.
package com.alipay.mobile.h5container.api;

/** A container plugin: sees the events its filter names. */
public interface H5Plugin {

    final class CommonEvents {
        public static final String H5_AL_SESSION_TO_NATIVE = "h5ALSessionToNative";
        public static final String HIDE_CLOSE_BUTTON = "hideCloseButton";

        private CommonEvents() {
        }
    }

    void onInitialize(H5CoreNode coreNode);

    void onPrepare(H5EventFilter filter);

    boolean interceptEvent(H5Event event, H5BridgeContext context);

    boolean handleEvent(H5Event event, H5BridgeContext context);

    void onRelease();
}
