/* Stand-in for the Baidu map SDK (com.baidu.mapapi, not served by any registry): only what the app calls. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polyline extends Overlay {
    final int width, color;
    private final List<LatLng> points;

    Polyline(int width, int color, List<LatLng> points) {
        this.width = width;
        this.color = color;
        this.points = points;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
