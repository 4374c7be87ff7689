/* Stand-in for the Baidu map SDK (com.baidu.mapapi, not served by any registry): only what the app calls. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

/**
 * A map view with no tiles: a plain background, each polyline as a line, each marker as a dot
 * (or its icon) and the info window's bitmap. A tap goes to the info window, a marker under the
 * finger, or else the map-click listener with the point under the finger.
 */
public class MapView extends View {
    private static final int HIT = 24;
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Empty in this stub; the real MapView pauses its map rendering here and resumes it in
     * onResume.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only a flat colour is drawn, with no map tiles, unlike the real MapView.
        canvas.drawColor(0xFFE8F0E0);
        Projection projection = map.getProjection();
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Polyline) {
                Polyline line = (Polyline) overlay;
                paint.setColor(line.color);
                paint.setStrokeWidth(line.width);
                Point last = null;
                for (LatLng p : line.getPoints()) {
                    Point cur = projection.toScreenLocation(p);
                    if (last != null) canvas.drawLine(last.x, last.y, cur.x, cur.y, paint);
                    last = cur;
                }
            }
        }
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Marker) {
                Marker marker = (Marker) overlay;
                Point p = projection.toScreenLocation(marker.getPosition());
                Bitmap icon = marker.icon == null ? null : marker.icon.getBitmap(getContext());
                if (icon != null) {
                    // Rotation set on the marker is ignored here, and markers are drawn in the
                    // order added rather than stacked by zIndex as the real SDK does.
                    canvas.drawBitmap(icon, p.x - icon.getWidth() * marker.anchorX, p.y - icon.getHeight() * marker.anchorY, null);
                } else {
                    paint.setColor(0xFF1565C0);
                    canvas.drawCircle(p.x, p.y, 10, paint);
                }
            }
        }
        InfoWindow window = map.getInfoWindow();
        if (window != null) {
            Bitmap bitmap = window.bitmap.getBitmap(getContext());
            Point p = projection.toScreenLocation(window.position);
            canvas.drawBitmap(bitmap, p.x - bitmap.getWidth() / 2f, p.y + window.yOffset - bitmap.getHeight(), null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) return true;
        int x = (int) event.getX(), y = (int) event.getY();
        Projection projection = map.getProjection();
        InfoWindow window = map.getInfoWindow();
        if (window != null && window.listener != null) {
            Bitmap bitmap = window.bitmap.getBitmap(getContext());
            Point p = projection.toScreenLocation(window.position);
            int bottom = p.y + window.yOffset;
            if (Math.abs(x - p.x) <= bitmap.getWidth() / 2 && y <= bottom && y >= bottom - bitmap.getHeight()) {
                window.listener.onInfoWindowClick();
                return true;
            }
        }
        if (map.markerClickListener != null) {
            for (int i = map.getOverlays().size() - 1; i >= 0; i--) {
                Overlay overlay = map.getOverlays().get(i);
                if (overlay instanceof Marker) {
                    Point p = projection.toScreenLocation(((Marker) overlay).getPosition());
                    if (Math.abs(p.x - x) <= HIT && Math.abs(p.y - y) <= HIT) {
                        map.markerClickListener.onMarkerClick((Marker) overlay);
                        return true;
                    }
                }
            }
        }
        if (map.mapClickListener != null) {
            map.mapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
        }
        return true;
    }
}
