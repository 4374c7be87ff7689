/*
 * Shows one study session's begin time, end time and valid minutes, read from static fields of
 * OnlineQuestionService, together with the photo at OnlineQuestionService.photoPath. The camera
 * button starts a capture into a File. onActivityResult then checks that this file exists, points
 * photoPath at it and redraws the image. The file path is kept across activity recreation through
 * the saved-state key "file". Uploading saves a StudyRecord to the local database through
 * DatabaseManager. It is allowed only while the image view holds a bitmap, so a photo already at
 * photoPath when the screen opens also counts.
 */
package com.miravel.administrator.dscpsmobile.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miravel.administrator.dscpsmobile.R;
import com.miravel.administrator.dscpsmobile.db.DatabaseManager;
import com.miravel.administrator.dscpsmobile.entity.Student;
import com.miravel.administrator.dscpsmobile.entity.StudyRecord;
import com.miravel.administrator.dscpsmobile.service.OnlineQuestionService;
import com.miravel.administrator.dscpsmobile.service.UserService;
import com.miravel.administrator.dscpsmobile.session.AppSession;
import com.miravel.administrator.dscpsmobile.util.CameraUtil;
import com.miravel.administrator.dscpsmobile.util.Utils;

import java.io.File;

/**
 * *
 * 上传学时信息
 */
public class UploadStudyActivity extends Activity{

    private ImageView leave;   //返回
    private TextView camera;    //拍照
    private TextView upload;    //上传
    private TextView startTime; //开始时间
    private TextView endTime;   //结束时间
    private TextView validTime; //有效学时
    private ImageView snapshotImage;    //照片

    /**
     * Target of the latest camera capture. It is set on the camera click, read in
     * onActivityResult, and saved and restored under the key "file".
     */
    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploadstudy);
        MainApplication.getInstance().addActivity(this);
        // A snapshot started before the activity was recreated keeps its file.
        if (savedInstanceState != null && savedInstanceState.getString("file") != null)
            file = new File(savedInstanceState.getString("file"));

        leave = (ImageView)findViewById(R.id.leave);
        leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts ExamSelectActivity rather than finishing, so this activity stays in the
                // back stack.
                Intent intent = new Intent(UploadStudyActivity.this,ExamSelectActivity.class);
                startActivity(intent);
            }
        });

        camera = (TextView)findViewById(R.id.camera);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If snapshot returns null, onActivityResult later sees file == null and shows the
                // retake toast.
                file = CameraUtil.snapshot(UploadStudyActivity.this); // 拍照(拍照结果在onActivityResult显示)
            }
        });

        upload = (TextView)findViewById(R.id.upload);
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                uploadStudyRecords();
            }
        });

        startTime = (TextView)findViewById(R.id.startTime);
        endTime = (TextView)findViewById(R.id.endTime);
        validTime =(TextView)findViewById(R.id.validTime);
        snapshotImage = (ImageView)findViewById(R.id.snapshotImage);
        initInfo();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The path is saved only once a capture has been started. onCreate reads the same key
        // back.
        if (file != null)
            outState.putString("file", file.getPath());
    }

    /**
     *
     * 初始化学习考试信息
     * @return void
     * */
    private void initInfo(){
        long bTime = OnlineQuestionService.getBeginTime();
        long eTime = OnlineQuestionService.getEndTime();
        // Integer division by 60000 turns milliseconds into whole minutes and drops the remainder.
        // For example, 150000 gives 2.
        long vTime =OnlineQuestionService.validTime / 60000;


        startTime.setText("开始时间："+ Utils.getTimeByTimeMillis(bTime));
        endTime.setText("结束时间："+ Utils.getTimeByTimeMillis(eTime));
        validTime.setText("有效学时："+String.valueOf(vTime)+"分钟");
        // The photo comes from photoPath, which may still point to a file set by an earlier
        // capture.
        loadPhoto();    //初始化时加载照片

    }

    /**
     *
     * 通过路径读取照片信息
     * @return void
     * */
    private void loadPhoto(){
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 2 decodes at half the width and half the height, so a 4000x3000 photo
        // becomes 2000x1500, a quarter of the pixels.
        options.inSampleSize = 2;
        // If the path cannot be decoded, decodeFile returns null. The view is then cleared, and
        // uploadStudyRecords refuses to run until a new photo is taken.
        Bitmap photo = BitmapFactory.decodeFile(OnlineQuestionService.photoPath,options);
        snapshotImage.setImageBitmap(photo);
    }

    /**
     *
     * 上传学时记录
     * @return void
     * */
    void uploadStudyRecords(){
        String msg = "";

        // The gate checks the bitmap actually shown, not file, so a photo loaded from photoPath at
        // start passes without a new capture.
        BitmapDrawable imgDrawable = (BitmapDrawable) snapshotImage.getDrawable();
        if (imgDrawable != null && imgDrawable.getBitmap() != null) {
            // 学时记录存入本地数据库，未登录时记在错题本同样的用户"0"下
            StudyRecord record = new StudyRecord();
            // Uses the same time and minute conversions as initInfo, so the stored record matches
            // what the screen shows.
            record.setBeginTime(Utils.getTimeByTimeMillis(OnlineQuestionService.getBeginTime()));
            record.setEndTime(Utils.getTimeByTimeMillis(OnlineQuestionService.getEndTime()));
            record.setValidTime(String.valueOf(OnlineQuestionService.validTime / 60000));
            // The subject is always SUBJECT_ONE here.
            record.setSubject(String.valueOf(UserService.SUBJECT_ONE));
            Student student = UserService.nowUser;
            DatabaseManager mgr = new DatabaseManager(this);
            // Without a logged-in user, the record is stored under id "0" with a null name. The
            // manager is closed right after this single insert.
            mgr.addStudyRecord(student == null ? "0" : student.getId(), student == null ? null : student.getStudentName(), record);
            mgr.closeDB();
            msg = "上传成功";
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();

        } else {
            // 抓拍照片为空
            msg ="上传学时前，请先进行拍照认证";
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     *
     * 摄像机拍照成功后的处理
     * 1、判断照片是否拍摄成功(照片存在)
     * 2、读取照片并显示
     * 3、上传服务器前，判断照片是否存在（控制是否可以上传，在上传方法里处理）
     * @return void
     * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only CAMERA_REQUEST with RESULT_OK is handled. A cancelled capture keeps the previously
        // shown photo.
        if (requestCode == AppSession.CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
            // file can be null, for example when snapshot returned null. It can also point to a
            // file the camera never wrote. Both cases get the retake toast.
            if(file!=null&&file.exists()) {
                //照片存在，加载显示
                OnlineQuestionService.photoPath=file.getPath();// 拍照成功后，更新图片存放路径
                loadPhoto();
            }else{
                //照片不存在，重新拍照
                Toast.makeText(this, "学习相片不存在,请重新拍照", Toast.LENGTH_LONG).show();
            }
        }
    }
}
