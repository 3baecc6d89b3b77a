package com.ixdalix.android.common;

import com.google.android.gms.maps.model.LatLng;

/**
 * Told of each new map position. Written in Java so that Kotlin overrides may take LatLng or
 * LatLng?.
 */
public interface PositionCallback {
    void OnPositionUpdated(LatLng pos);
}
