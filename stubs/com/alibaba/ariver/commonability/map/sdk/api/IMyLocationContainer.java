// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.IMyLocationContainer of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.api;

/** A map that shows its own my-location button. */
public interface IMyLocationContainer {
    void setOnMyLocationButtonClickListener(IOnMyLocationButtonClickListener listener);

    interface IOnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }
}
