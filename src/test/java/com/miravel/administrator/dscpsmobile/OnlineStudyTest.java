/*
 * Walks timed online study from start to upload. The study tab's button starts a timer whose
 * running state ExamSelectActivity also reads. Stopping it starts UploadStudyActivity, which
 * refuses to upload before a photo exists. The camera Intent must aim at a fixed file in the app's
 * Pictures directory. The test writes a JPEG there, recreates the screen and delivers the camera
 * result. After the upload, the stored StudyRecord row must match the times shown on the screen.
 */
package com.miravel.administrator.dscpsmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.Button;

import com.miravel.administrator.dscpsmobile.db.DatabaseManager;
import com.miravel.administrator.dscpsmobile.service.OnlineQuestionService;
import com.miravel.administrator.dscpsmobile.ui.BottomNavigateActivity;
import com.miravel.administrator.dscpsmobile.ui.ExamSelectActivity;
import com.miravel.administrator.dscpsmobile.ui.UploadStudyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@GraphicsMode(GraphicsMode.Mode.NATIVE) // real bitmap decoding: no file, no photo
public class OnlineStudyTest extends AppTestBase {

    @Test
    public void timedStudyIsUploadedWithItsPhotoAndRefusedWithout() throws Exception {
        BottomNavigateActivity tabs = Robolectric.buildActivity(BottomNavigateActivity.class,
                new Intent().putExtra("page", BottomNavigateActivity.PAGE_STUDY)).setup().get();
        Button online = (Button) tabs.findViewById(R.id.online);
        // The button toggles between its start and stop labels.
        online.performClick();
        assertEquals("结束计时", online.getText().toString());
        // The looper's clock is advanced as well as real time, and only the label's prefix is
        // compared, so the exact elapsed reading does not matter.
        idleFor(1000);
        assertTrue(OnlineQuestionService.isInOnlineQuestion());
        Thread.sleep(1100);
        idleFor(1000);
        assertTrue(text(tabs, R.id.timer).startsWith("培训时间：00:0"));
        // A separate ExamSelectActivity built while the timer runs shows the stop label as well,
        // so the running state is not kept per screen.
        ExamSelectActivity older = Robolectric.buildActivity(ExamSelectActivity.class).setup().get(); // the same page as an activity
        assertEquals("结束计时", ((Button) older.findViewById(R.id.online)).getText().toString());
        online.performClick();
        assertEquals("在线计时", online.getText().toString());
        // Stopping the timer started the upload screen, which is built from that Intent so it gets
        // the same extras.
        ActivityController<UploadStudyActivity> screen = Robolectric.buildActivity(UploadStudyActivity.class,
                shadowOf(tabs).getNextStartedActivity()).setup();
        UploadStudyActivity upload = screen.get();

        // Before any photo the upload is refused with a toast.
        upload.findViewById(R.id.upload).performClick();
        assertEquals("上传学时前，请先进行拍照认证", latestToast());

        upload.findViewById(R.id.camera).performClick();
        // The camera is started for a result, and the recorded Intent carries the output Uri
        // checked below.
        Intent camera = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File photo = new File(upload.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), OnlineQuestionService.SNAPSHOT_NAME);
        assertEquals(photo.getPath(), ((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // Writes a 64×64 JPEG to the output path, as the camera app would.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result then reaches a rebuilt instance, so the upload must find the photo without
        // fields set on the old one.
        screen.recreate(); // e.g. rotated while the camera app is open
        upload = screen.get();
        shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, null);
        upload.findViewById(R.id.upload).performClick();
        assertEquals("上传成功", latestToast());

        DatabaseManager mgr = new DatabaseManager(upload);
        // The single study row is read straight from the database and compared with the screen's
        // start, end and valid-time labels.
        Cursor c = mgr.queryTheCursor("SELECT * FROM StudyRecord", null);
        assertTrue(c.moveToFirst());
        assertEquals(text(upload, R.id.startTime), "开始时间：" + c.getString(c.getColumnIndex("beginTime")));
        assertEquals(text(upload, R.id.endTime), "结束时间：" + c.getString(c.getColumnIndex("endTime")));
        assertEquals(text(upload, R.id.validTime), "有效学时：" + c.getString(c.getColumnIndex("validTime")) + "分钟");
        // Subject "101" is stored, and studentId "0" because AppTestBase leaves no user logged in.
        assertEquals("101", c.getString(c.getColumnIndex("subject")));
        assertEquals("0", c.getString(c.getColumnIndex("studentId")));
        c.close();
        mgr.closeDB();
    }
}
