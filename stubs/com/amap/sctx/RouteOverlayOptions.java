// Stand-in for the AMap ride-sharing ("SCTX") SDK's route overlay options (not served by any
// registry); a plain holder, no rendering.
package com.amap.sctx;

public class RouteOverlayOptions {
    public RouteOverlayOptions() {
    }
}
