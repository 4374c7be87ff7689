/*
 * Drives the driving-school screens under Robolectric: the school list, staff login into the
 * profile editor, saving the profile, picking a location on a map, and uploading a cropped gallery
 * picture. All three editor tests reach the editor through openEditor, which walks from the main
 * screen through the query and login screens. Saved values are checked by reading the server's
 * first school record back through profile(). Failure paths are forced by changing the served data
 * with serve before the action that should fail.
 */
package com.miravel.administrator.dscpsmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonObject;
import com.miravel.administrator.dscpsmobile.session.AppSession;
import com.miravel.administrator.dscpsmobile.ui.MainActivity;
import com.miravel.administrator.dscpsmobile.ui.SchoolEditActivity;
import com.miravel.administrator.dscpsmobile.ui.SchoolListActivity;
import com.miravel.administrator.dscpsmobile.ui.SchoolLocationActivity;
import com.miravel.administrator.dscpsmobile.ui.SchoolLoginActivity;
import com.miravel.administrator.dscpsmobile.ui.SchoolQueryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@GraphicsMode(GraphicsMode.Mode.NATIVE) // the school's pictures are decoded for real
public class SchoolTest extends AppTestBase {

    /**
     * Casts without checking, so id must name an EditText in the activity's current layout; any
     * other view type throws ClassCastException.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Reads the record afresh on every call instead of caching it, so an assertion made after a
     * save sees the stored values; it always uses index 0, the record the staff login edits.
     */
    private static JsonObject profile() {
        return server.records("schools").get(0).getAsJsonObject().getAsJsonObject("profile");
    }

    /** School profile entry -> staff login -> the profile editor, loaded. */
    private SchoolEditActivity openEditor() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_schoolquery).performClick();
        SchoolQueryActivity query = next(main, SchoolQueryActivity.class);
        query.findViewById(R.id.schoolQuery_locate).performClick();
        SchoolLoginActivity login = next(query, SchoolLoginActivity.class);
        type(login, R.id.userName, "tianshan");
        // A wrong password goes first, so the rejection path is covered on the way in and the
        // second attempt shows the form can be retried from the same activity.
        type(login, R.id.password, "wrong");
        login.findViewById(R.id.school_login).performClick();
        // Waits on the toast instead of asserting at once, because the rejection is only reported
        // after the login request returns.
        waitFor(() -> "用户名或密码错误".equals(latestToast()));
        type(login, R.id.password, "ts3508");
        login.findViewById(R.id.school_login).performClick();
        // Only a successful login queues a start intent, so this waits for one before the editor
        // is built from it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        SchoolEditActivity edit = next(login, SchoolEditActivity.class);
        // The info section turns visible once the profile has loaded, and that is what makes the
        // returned editor ready for reading its fields.
        waitFor(() -> edit.findViewById(R.id.schoolEdit_info).getVisibility() == View.VISIBLE);
        return edit;
    }

    @Test
    public void schoolListShowsEverySchool() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_schoollist).performClick();
        SchoolListActivity schools = next(main, SchoolListActivity.class);
        // The adapter is only set once the school data has arrived, so the count cannot be read
        // before this.
        waitFor(() -> schools.getListAdapter() != null);
        ListView list = schools.getListView();
        assertEquals(3, list.getAdapter().getCount());
        // Row 1 is built from the adapter with no recycled view, which checks the second school's
        // name, address and price text, the price shown with its unit appended.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("博格达驾校", ((TextView) row.findViewById(R.id.schoolName)).getText().toString());
        assertEquals("乌鲁木齐市新市区北京路120号", ((TextView) row.findViewById(R.id.schoolAddress)).getText().toString());
        assertEquals("4500元", ((TextView) row.findViewById(R.id.schoolPrice)).getText().toString());
    }

    @Test
    public void staffLogsInEditsTheProfileAndAnEmptyAddressIsRefused() throws Exception {
        SchoolEditActivity edit = openEditor();
        assertEquals("天山驾校", text(edit, R.id.school_name));
        assertEquals("0991-2345678", text(edit, R.id.school_phone));
        // One overlay: the school's stored location marker, drawn when the profile loads.
        assertEquals(1, ((MapView) edit.findViewById(R.id.baiduMap)).getMap().getOverlays().size());

        // An empty address is refused before any request, so the toast can be checked at once
        // without waiting.
        type(edit, R.id.school_address, "");
        edit.findViewById(R.id.school_save).performClick();
        assertEquals("请选择驾校地址", latestToast());

        type(edit, R.id.school_phone, "0991 1112222");
        // 12000000000 is above the int maximum of 2147483647, so the amount is refused first and
        // its toast is the only one shown, even though the phone and address are also new.
        type(edit, R.id.school_money, "12000000000");
        type(edit, R.id.school_address, "乌鲁木齐市 天山区 新华南路1号 A&B=东门");
        edit.findViewById(R.id.school_save).performClick();
        assertEquals("费用须为整数", latestToast());
        // With the amount at 5000 the same phone and address go through, and the record must hold
        // them exactly as typed, with the spaces, & and = intact.
        type(edit, R.id.school_money, "5000");
        edit.findViewById(R.id.school_save).performClick();
        waitFor(() -> "保存成功".equals(latestToast()));
        assertEquals("0991 1112222", profile().get("mobilePhone").getAsString());
        assertEquals(5000, profile().get("charge").getAsInt());
        assertEquals("乌鲁木齐市 天山区 新华南路1号 A&B=东门", profile().get("schoolAddress").getAsString());

        // With the first school removed from the served data, the next save finds no matching
        // school and the editor reports that with its own toast.
        serve(data -> data.getAsJsonArray("schools").remove(0));
        edit.findViewById(R.id.school_save).performClick();
        waitFor(() -> "无该驾校".equals(latestToast()));
    }

    @Test
    public void chosenLocationReturnsToTheForm() throws Exception {
        SchoolEditActivity edit = openEditor();
        edit.findViewById(R.id.selectLocation).performClick();
        // The picker is started for a result, and its intent is used twice: to build the picker
        // and later to hand the result back.
        Intent request = shadowOf(edit).getNextStartedActivityForResult().intent;
        SchoolLocationActivity location = Robolectric.buildActivity(SchoolLocationActivity.class, request).setup().get();
        MapView map = (MapView) location.findViewById(R.id.location_map);
        LatLng picked = new LatLng(43.8300, 87.6200);
        // Sends a real down/up touch at the point's screen position, so the picker places its
        // marker the way a finger tap would.
        VehicleTest.tap(map, picked);
        LatLng marker = ((Marker) map.getMap().getOverlays().get(0)).getPosition();
        // Only 1e-4 tolerance, since the point went through whole screen pixels and back.
        assertEquals(picked.latitude, marker.latitude, 1e-4);
        type(location, R.id.location_address, "乌鲁木齐市天山区光明路5号");
        location.findViewById(R.id.location_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(location).getResultCode());

        // The result carries no data intent, so the address and position the editor shows next
        // cannot come from result extras.
        shadowOf(edit).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals("乌鲁木齐市天山区光明路5号", text(edit, R.id.school_address));
        MapView editMap = (MapView) edit.findViewById(R.id.baiduMap);
        // The editor's map is centred on the picked point and its earlier marker is replaced,
        // which leaves exactly one overlay.
        assertEquals(marker.longitude, editMap.getMap().getMapStatus().target.longitude, 1e-9);
        assertEquals(1, editMap.getMap().getOverlays().size());
        assertEquals(marker.latitude, ((Marker) editMap.getMap().getOverlays().get(0)).getPosition().latitude, 1e-9);
    }

    @Test
    public void pictureFromTheGalleryIsCroppedUploadedAndShownOnItsPage() throws Exception {
        SchoolEditActivity edit = openEditor();
        ViewPager pager = (ViewPager) edit.findViewById(R.id.image_slide_page);
        // Page 1 is an empty picture slot, which shows its upload title.
        pager.setCurrentItem(1);
        // Lets the pager lay out the new page before getChildAt reads it.
        idle();
        ViewGroup page = (ViewGroup) pager.getChildAt(1);
        assertEquals(View.VISIBLE, page.findViewById(R.id.uploadTitle).getVisibility());
        // Tapping the empty page opens the chooser dialog, and its photo button starts the gallery
        // pick.
        page.performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        choose.findViewById(R.id.photo).performClick();

        ShadowActivity.IntentForResult gallery = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(AppSession.IMAGE_REQUEST, gallery.requestCode);
        Intent pick = gallery.intent;
        // A content URI stands for the picked image; the editor answers by starting a crop of it.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/images/7")));
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop output is a 30x30 opaque bitmap, delivered under the data extra.
        Bitmap cropped = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(0xFF43A047);
        // The first upload fails because the school has been removed, and the page must keep its
        // upload title.
        serve(data -> data.getAsJsonArray("schools").remove(0));
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        waitFor(() -> "无该驾校".equals(latestToast()));
        assertEquals(View.VISIBLE, page.findViewById(R.id.uploadTitle).getVisibility());

        // Reloading DATA restores the school, so the same crop result now uploads.
        server.load(DATA);
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        waitFor(() -> "照片上传成功".equals(latestToast()));

        // Slot 1 of the record's pics array is only filled after a successful upload.
        assertTrue(!server.records("schools").get(0).getAsJsonObject().getAsJsonArray("pics").get(1).isJsonNull());
        assertEquals(View.GONE, page.findViewById(R.id.uploadTitle).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.schoolImage).getVisibility());
    }
}
