// Stand-in for com.alipay.mobile.map.web.CameraUpdate of the wallet's web map SDK, which no registry serves.
package com.alipay.mobile.map.web;

import com.alipay.mobile.map.web.model.CameraPosition;

/** A camera move: how it changes the camera's position. */
public final class CameraUpdate {
    interface Move {
        CameraPosition apply(CameraPosition from, int viewWidth, int viewHeight);
    }

    private final Move mMove;

    CameraUpdate(Move move) {
        mMove = move;
    }

    CameraPosition apply(CameraPosition from, int viewWidth, int viewHeight) {
        return mMove.apply(from, viewWidth, viewHeight);
    }
}
