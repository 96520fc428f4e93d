// Stands in for the beehive image-base SDK (hidden image marks), which no registry serves.
package com.alipay.mobile.beehive.imagebase.listeners;

/** Hears how reading a hidden mark from an image went. */
public interface IReadMarkListener {
    void onSuccess(byte[] mark, Float threshold, Object extra);

    void onFailed(int code, String message, Object extra);
}
