/* Stand-in for the Baidu map SDK (com.baidu.mapapi, not served by any registry): only what the app calls. */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/** A plain projection: the status target at the view's centre, 256 * 2^zoom pixels per 360 degrees. */
public final class Projection {
    private final MapView view;
    private final LatLng centre;
    private final double scale;

    Projection(MapView view, MapStatus status) {
        this.view = view;
        this.centre = status.target != null ? status.target : new LatLng(43.825, 87.617);
        this.scale = 256 * Math.pow(2, status.zoom) / 360.0;
    }

    public Point toScreenLocation(LatLng p) {
        return new Point((int) Math.round(view.getWidth() / 2.0 + (p.longitude - centre.longitude) * scale),
                (int) Math.round(view.getHeight() / 2.0 - (p.latitude - centre.latitude) * scale));
    }

    public LatLng fromScreenLocation(Point p) {
        return new LatLng(centre.latitude - (p.y - view.getHeight() / 2.0) / scale,
                centre.longitude + (p.x - view.getWidth() / 2.0) / scale);
    }
}
