/*
 * Covers vehicles: the list and one vehicle's replayed track, and the map of all vehicles with a
 * tapped car's plate. serveTodaysTrack rewrites one plate's stored fixes so they appear recorded
 * today, because the position screen is checked on today's fixes. The static tap helper turns a
 * LatLng into a simulated finger tap and is shared with SchoolTest.
 */
package com.miravel.administrator.dscpsmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.miravel.administrator.dscpsmobile.ui.MainActivity;
import com.miravel.administrator.dscpsmobile.ui.VehicleListActivity;
import com.miravel.administrator.dscpsmobile.ui.VehicleMapActivity;
import com.miravel.administrator.dscpsmobile.ui.VehiclePositionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class VehicleTest extends AppTestBase {

    /**
     * Projects the point to screen pixels and sends down then up at the same spot and time, which
     * the map handles as a click.
     */
    static void tap(MapView view, LatLng at) {
        Point p = view.getMap().getProjection().toScreenLocation(at);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, p.x, p.y, 0));
    }

    /** The stand-in serves the plate's fixes of 2014-12-15 as today's, or only the first of them. */
    private static void serveTodaysTrack(boolean onlyOne) throws Exception {
        // Formats the local date like the stored timestamps, so the rewritten fixes read as
        // recorded today.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        serve(data -> {
            JsonArray track = new JsonArray();
            for (JsonElement fix : data.getAsJsonObject("gps").getAsJsonArray("新A67890")) {
                JsonArray point = fix.getAsJsonArray();
                // Keeps the chosen day's fixes in order and rewrites their date to today; with
                // onlyOne, the size check stops after the first kept fix.
                if (point.get(0).getAsString().startsWith("2014-12-15") && !(onlyOne && track.size() > 0)) {
                    point.set(0, new JsonPrimitive(point.get(0).getAsString().replace("2014-12-15", today)));
                    track.add(point);
                }
            }
            // The filtered track replaces the plate's whole array, which drops every fix from
            // other days.
            data.getAsJsonObject("gps").add("新A67890", track);
        });
    }

    @Test
    public void plateFromTheListReplaysThatVehiclesTrack() throws Exception {
        serveTodaysTrack(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_vehiclelist).performClick();
        VehicleListActivity vehicles = next(main, VehicleListActivity.class);
        waitFor(() -> vehicles.getListAdapter() != null);
        ListView list = vehicles.getListView();
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the second of the two vehicles, the plate whose track was rewritten.
        list.performItemClick(null, 1, 1);
        VehiclePositionActivity track = next(vehicles, VehiclePositionActivity.class);
        waitFor(() -> track.findViewById(R.id.map).getVisibility() == View.VISIBLE);

        MapView map = (MapView) track.findViewById(R.id.mapView);
        List<LatLng> route = ((Polyline) map.getMap().getOverlays().get(0)).getPoints();
        // All 12 rewritten fixes form the route.
        assertEquals(12, route.size());
        Marker car = (Marker) map.getMap().getOverlays().get(1);
        track.findViewById(R.id.route).performClick();
        waitFor(() -> "行驶".equals(text(track, R.id.route)));
        // When replay ends, the car sits on route.get(11), the last point.
        assertEquals(route.get(11).latitude, car.getPosition().latitude, 1e-9);
        assertEquals(route.get(11).longitude, car.getPosition().longitude, 1e-9);

        serveTodaysTrack(true);
        VehiclePositionActivity one = Robolectric.buildActivity(VehiclePositionActivity.class).setup().get();
        waitFor(() -> one.findViewById(R.id.map).getVisibility() == View.VISIBLE);
        // With one fix there is no line, so the first overlay is a marker.
        assertTrue(((MapView) one.findViewById(R.id.mapView)).getMap().getOverlays().get(0) instanceof Marker);

        serve(data -> data.add("vehicles", new JsonArray()));
        VehicleListActivity none = Robolectric.buildActivity(VehicleListActivity.class).setup().get();
        // An empty vehicle list shows the no-vehicles message in place of the list.
        waitFor(() -> "该驾校无车辆信息".equals(text(none, R.id.loading_desc)));
    }

    @Test
    public void mapShowsEveryVehicleAndATappedCarsPlate() throws Exception {
        VehicleMapActivity activity = Robolectric.buildActivity(VehicleMapActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.map).getVisibility() == View.VISIBLE);
        MapView map = (MapView) activity.findViewById(R.id.mapView);
        // One marker per vehicle.
        assertEquals(2, map.getMap().getOverlays().size());

        Marker second = (Marker) map.getMap().getOverlays().get(1);
        LatLng before = second.getPosition();
        tap(map, before);
        InfoWindow window = map.getMap().getInfoWindow();
        // A tap on the second marker opens an info window whose button shows that car's plate.
        assertEquals("车牌号:新A67890", ((Button) window.getBitmapDescriptor().getView()).getText().toString());

        Point p = map.getMap().getProjection().toScreenLocation(before);
        long now = SystemClock.uptimeMillis();
        // A lone ACTION_UP 60 pixels above the marker closes the window, and the marker must then
        // sit 0.005 degrees of latitude higher.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, p.x, p.y - 60, 0));
        assertNull(map.getMap().getInfoWindow());
        assertEquals(before.latitude + 0.005, second.getPosition().latitude, 1e-9);

        serve(data -> data.getAsJsonArray("vehicles").remove(0));
        VehicleMapActivity one = Robolectric.buildActivity(VehicleMapActivity.class).setup().get();
        waitFor(() -> one.findViewById(R.id.map).getVisibility() == View.VISIBLE);
        List<Overlay> markers = ((MapView) one.findViewById(R.id.mapView)).getMap().getOverlays();
        assertEquals(1, markers.size());
        // The stored fix is a GPS coordinate, so the marker must sit at its converted position,
        // checked to 1e-9.
        LatLng bd09 = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(new LatLng(43.830818, 87.624583)).convert();
        assertEquals(bd09.latitude, ((Marker) markers.get(0)).getPosition().latitude, 1e-9);
        assertEquals(bd09.longitude, ((Marker) markers.get(0)).getPosition().longitude, 1e-9);
    }
}
