/*
 * Exercises study records: day grouping, route replay on the map, and the appeal form. The records
 * helper logs in and sets UserService.curSubject before building the activity, since the subject
 * picks which records load. Clicking a route stores that record in GpsService.curStudyRecord,
 * which GpsActivity reads, so a GpsActivity built directly replays the record chosen last.
 */
package com.miravel.administrator.dscpsmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonArray;
import com.miravel.administrator.dscpsmobile.service.GpsService;
import com.miravel.administrator.dscpsmobile.service.UserService;
import com.miravel.administrator.dscpsmobile.ui.AppealActivity;
import com.miravel.administrator.dscpsmobile.ui.GpsActivity;
import com.miravel.administrator.dscpsmobile.ui.StudyRecordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class StudyRecordTest extends AppTestBase {

    /**
     * curSubject must be set before the activity is built, because it decides which subject's
     * records are requested.
     */
    private StudyRecordActivity records(int subject) throws Exception {
        login(StudentTest.ID_ZHANG);
        UserService.curSubject = subject;
        StudyRecordActivity activity = Robolectric.buildActivity(StudyRecordActivity.class).setup().get();
        waitFor(() -> activity.getExpandableListAdapter() != null);
        return activity;
    }

    /**
     * Passes no convertView, so every call inflates a fresh child view.
     */
    private View child(StudyRecordActivity activity, int group, int child) {
        ExpandableListView list = activity.getExpandableListView();
        return activity.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }

    @Test
    public void recordsAreGroupedByDayAndARouteOpensThatLesson() throws Exception {
        StudyRecordActivity theory = records(UserService.SUBJECT_ONE);
        ExpandableListAdapter days = theory.getExpandableListAdapter();
        assertEquals(2, days.getGroupCount());
        assertEquals(2, days.getChildrenCount(0));
        // Subject one's records hide the route button, which only operation lessons show.
        assertEquals(View.GONE, child(theory, 0, 0).findViewById(R.id.studyRecordItem_route).getVisibility());

        StudyRecordActivity operation = records(UserService.SUBJECT_TWO);
        assertEquals(2, operation.getExpandableListAdapter().getGroupCount());
        View second = child(operation, 0, 1);
        // The record's valid time is shown in minutes.
        assertEquals("有效学时:60分钟", ((android.widget.TextView) second.findViewById(R.id.studyRecordItem_time)).getText().toString());
        second.findViewById(R.id.studyRecordItem_route).performClick();
        idle();
        next(operation, GpsActivity.class);
        // The clicked record is stored before GpsActivity opens, and its begin time identifies it
        // as the second record of the first day.
        assertEquals("2014-12-12 09:30:00", GpsService.curStudyRecord.getBeginTime());
    }

    @Test
    public void routeReplayDrivesTheCarToTheLastPoint() throws Exception {
        StudyRecordActivity operation = records(UserService.SUBJECT_TWO);
        child(operation, 0, 0).findViewById(R.id.studyRecordItem_route).performClick();
        idle();
        GpsActivity gps = next(operation, GpsActivity.class);
        MapView mapView = (MapView) gps.findViewById(R.id.mapView);
        waitFor(() -> gps.findViewById(R.id.map).getVisibility() == View.VISIBLE);

        List<Overlay> overlays = mapView.getMap().getOverlays();
        List<LatLng> route = ((Polyline) overlays.get(0)).getPoints();
        assertEquals(9, route.size()); // ten fixes in the window, one repeated
        // Overlay order: the route line, then the car that moves, then an end marker at the last
        // point.
        Marker car = (Marker) overlays.get(1);
        LatLng last = route.get(route.size() - 1);
        assertEquals(last.latitude, ((Marker) overlays.get(2)).getPosition().latitude, 1e-9);

        // Follow keeps the map centred on the car, which the map-target check below relies on.
        gps.findViewById(R.id.follow).performClick();
        gps.findViewById(R.id.route).performClick();
        // The button text switches while replaying and switches back once the car reaches the end.
        assertEquals("停止", text(gps, R.id.route));
        waitFor(() -> "行驶".equals(text(gps, R.id.route)));
        assertEquals(last.latitude, car.getPosition().latitude, 1e-9);
        assertEquals(last.longitude, car.getPosition().longitude, 1e-9);
        assertEquals(last.latitude, mapView.getMap().getMapStatus().target.latitude, 1e-9);

        // The plate's track is cut to its first fix only; with one point there is no line, so the
        // first overlay must be a marker.
        serve(data -> {
            JsonArray one = new JsonArray();
            one.add(data.getAsJsonObject("gps").getAsJsonArray("新A12345").get(0));
            data.getAsJsonObject("gps").add("新A12345", one);
        });
        // Built directly, it replays the record stored by the earlier route click.
        GpsActivity single = Robolectric.buildActivity(GpsActivity.class).setup().get();
        waitFor(() -> single.findViewById(R.id.map).getVisibility() == View.VISIBLE);
        assertTrue(((MapView) single.findViewById(R.id.mapView)).getMap().getOverlays().get(0) instanceof Marker);
    }

    @Test
    public void appealIsStoredAndAnEmptyOneRefused() throws Exception {
        StudyRecordActivity records = records(UserService.SUBJECT_ONE);
        records.findViewById(R.id.appeal).performClick();
        AppealActivity appeal = next(records, AppealActivity.class);
        // An empty appeal is refused locally, so the toast is checked at once.
        appeal.findViewById(R.id.appeal_commit).performClick();
        assertEquals("提交意见不能为空", latestToast());

        EditText content = (EditText) appeal.findViewById(R.id.appeal_content);
        // The text contains spaces, & , = and ?, which must reach the stored complaint unchanged.
        content.setText("12月10日 下午的学时没有记录 Q&A=?");
        appeal.findViewById(R.id.appeal_commit).performClick();
        waitFor(() -> "意见提交成功".equals(latestToast()));
        // The form clears itself after a successful submission.
        assertEquals("", content.getText().toString());
        // The complaint is filed under the logged-in student's id.
        assertEquals("1001", server.records("complaints").get(0).getAsJsonObject().get("studentId").getAsString());
        assertEquals("12月10日 下午的学时没有记录 Q&A=?", server.records("complaints").get(0).getAsJsonObject().get("content").getAsString());
    }
}
