// Stand-in for com.google.android.gms.maps.CameraUpdate of the Google Maps SDK for Android (play-services-maps), which no registry serves.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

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
