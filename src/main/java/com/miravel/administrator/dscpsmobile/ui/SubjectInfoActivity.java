/*
 * Shows the current student's progress in three subjects and leads to detail screens. onCreate
 * wires the home and back buttons, starts the loading animation and calls loadingInfo.
 * loadingInfo's thread calls UserService.getSubjectInfo and posts LOAD_SUCCESS or LOAD_FAILURE to
 * handler. On success showInfo fills a SubjectAdapter with three rows built from
 * UserService.subjectInfo, and a click on a row opens StudyRecordActivity with curSubject set to
 * 101, 203 or 303. handler also handles COMMENT_COACH, which opens CoachCommentActivity, and
 * DOWNLOAD_FINISH, which sets the photo from asynLoadPhoto's result or a default image.
 */
package com.miravel.administrator.dscpsmobile.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miravel.administrator.dscpsmobile.R;
import com.miravel.administrator.dscpsmobile.adapter.SubjectAdapter;
import com.miravel.administrator.dscpsmobile.entity.Student;
import com.miravel.administrator.dscpsmobile.entity.Subject;
import com.miravel.administrator.dscpsmobile.service.UserService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubjectInfoActivity extends ListActivity {

    private SubjectAdapter adapter;
    private ImageView main, photo;
    private Button back;

    private ListView subjectInfo_list;

    private ImageView loading_circle;
    private TextView loading_desc;

    /**
     * Codes handled by handler: COMMENT_COACH carries a row position in arg1, and DOWNLOAD_FINISH
     * carries a Drawable or null in obj.
     */
    public static final int LOAD_FAILURE = 2;
    public static final int LOAD_SUCCESS = 1;
    public static final int COMMENT_COACH = 3;
    public static final int DOWNLOAD_FINISH = 16;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subjectinfo);

        //添加到application
        MainApplication.getInstance().addActivity(this);

        main = (ImageView) findViewById(R.id.main);
        main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SubjectInfoActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });
        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SubjectInfoActivity.this, UserInfoActivity.class);
                startActivity(intent);
            }
        });
        photo = (ImageView) findViewById(R.id.studentPhoto);

        initStudentInfo();

        Animation translate = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
        loading_circle = (ImageView) findViewById(R.id.loading_circle);
        loading_circle.setAnimation(translate);
        // The loading views must be looked up before loadingInfo starts, because handler uses them
        // on either result.
        loading_desc = (TextView) findViewById(R.id.loading_desc);

        loadingInfo();
    }

    private void initStudentInfo() {
        Student student = UserService.nowUser;
    }

    /**
     * Fetches the photo on a worker thread and posts DOWNLOAD_FINISH even when the drawable is
     * null, so handler can fall back to the default image. If an exception is thrown, no message
     * is sent and the photo stays as the layout defines it.
     */
    private void asynLoadPhoto() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //异步加载网络图片
                    Drawable drawable = UserService.getStudentPhotoById(UserService.nowUser.getId());
                    //加载成功或者失败都通知主线程
                    Message msg = Message.obtain();
                    msg.what = DOWNLOAD_FINISH;
                    msg.obj = drawable;
                    handler.sendMessage(msg);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Only the success flag is posted; showInfo later reads the fetched data from
     * UserService.subjectInfo.
     */
    private void loadingInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //请求网络
                boolean result = UserService.getSubjectInfo(UserService.nowUser.getId());
                Message message = new Message();
                message.what = (result ? LOAD_SUCCESS : LOAD_FAILURE);
                handler.sendMessage(message);
            }
        }).start();
    }

    private void showInfo() {
        // handler is passed to the adapter along with the three row maps.
        adapter = new SubjectAdapter(this, getData(), handler);
        setListAdapter(adapter);
        subjectInfo_list = getListView();
        subjectInfo_list.setVisibility(View.VISIBLE);
        subjectInfo_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // StudyRecordActivity is started before curSubject is set. This still works
                // because the new activity's onCreate, which reads curSubject, runs only after
                // this click handler returns.
                Intent intent = new Intent(SubjectInfoActivity.this, StudyRecordActivity.class);
                startActivity(intent);
                // Row positions map to subject codes: 0 to 101, 1 to 203 and 2 to 303. Any other
                // position leaves curSubject unchanged.
                if (position == 0) {
                    UserService.curSubject = 101;
                } else if (position == 1) {
                    UserService.curSubject = 203;
                } else if (position == 2) {
                    UserService.curSubject = 303;
                }
            }
        });
    }

    /**
     * Builds exactly three row maps in the fixed order of rows 0, 1 and 2, which the click
     * listener relies on for its codes. Progress fractions are scaled to whole percent by
     * truncation, e.g. 0.756 gives 75. Time strings are finished over required, e.g. 12/16.
     */
    private List<Map<String, Object>> getData() {
        Subject subjectInfo = UserService.subjectInfo;
        List<Map<String, Object>> subjectInfoList = new ArrayList<Map<String, Object>>();

        //每个一个map就弄一个listview的条目
        //科目一
        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("subject", "\uff1a\u067e\u06d5\u0646 \u062a\u06c8\u0631\u0649 \u0628\u0649\u0631");
        map1.put("status", subjectInfo.getSubStatus().getSubjectOneStatus());
        map1.put("progressTh", (int) (subjectInfo.getPvOne() * 100));
        String time = subjectInfo.getSubStatus().getSubjectOneThFinishtime() + "/" + subjectInfo.getSubStatus().getSubjectOneRequiredTime();
        map1.put("timeTh", time);
        // The first subject has only one part, so its progressOp and timeOp are empty strings
        // rather than numbers.
        map1.put("progressOp", "");
        map1.put("timeOp", "");
        subjectInfoList.add(map1);

        //科目二
        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("subject", "\uff1a\u067e\u06d5\u0646 \u062a\u06c8\u0631\u0649 \u0626\u0649\u0643\u0643\u0649");
        map2.put("status", subjectInfo.getSubStatus().getSubjectTwoStatus());
        map2.put("progressTh", (int) (subjectInfo.getPvTwoTh() * 100));
        time = subjectInfo.getSubStatus().getSubjectTwoThFinishtime() + "/" + subjectInfo.getSubStatus().getSubjectTwoThRequiredTime();
        map2.put("timeTh", time);
        map2.put("progressOp", (int) (subjectInfo.getPvTwoOp() * 100));
        time = subjectInfo.getSubStatus().getSubjectTwoOpFinishtime() + "/" + subjectInfo.getSubStatus().getSubjectTwoOpRequiredTime();
        map2.put("timeOp", time);
        subjectInfoList.add(map2);

        //科目三
        Map<String, Object> map3 = new HashMap<String, Object>();
        map3.put("subject", "\uff1a\u067e\u06d5\u0646 \u062a\u06c8\u0631\u0649 \u0626\u06c8\u0686");
        map3.put("status", subjectInfo.getSubStatus().getSubjectThrStatus());
        map3.put("progressTh", (int) (subjectInfo.getPvThrTh() * 100));
        time = subjectInfo.getSubStatus().getSubjectThrThFinishtime() + "/" + subjectInfo.getSubStatus().getSubjectThrThRequiredTime();
        map3.put("timeTh", time);
        map3.put("progressOp", (int) (subjectInfo.getPvThrOp() * 100));
        time = subjectInfo.getSubStatus().getSubjectThrOpFinishtime() + "/" + subjectInfo.getSubStatus().getSubjectThrOpRequiredTime();
        map3.put("timeOp", time);
        subjectInfoList.add(map3);

        return subjectInfoList;
    }

    //动画停止
    private void stopLoadingAnimation() {
        loading_circle.clearAnimation();
        loading_circle.setVisibility(View.GONE);
        loading_desc.setVisibility(View.GONE);
    }

    /**
     * Created on the UI thread, so every case here may touch views and start activities.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_SUCCESS:
                    stopLoadingAnimation();
                    showInfo();
                    break;
                case LOAD_FAILURE:
                    //显示错误画面
                    stopLoadingAnimation();
                    // The circle keeps its space while the caption shows the network error string.
                    loading_circle.setVisibility(View.INVISIBLE);
                    loading_desc.setVisibility(View.VISIBLE);
                    loading_desc.setText(R.string.net_error_tip);
                    break;
                case COMMENT_COACH:
                    int itemPosition = msg.arg1;
                    // Stores the row position from arg1 in curSubject as it is, e.g. 1 for the
                    // second row, and then opens CoachCommentActivity.
                    UserService.curSubject = itemPosition;
                    Intent intent = new Intent(SubjectInfoActivity.this, CoachCommentActivity.class);
                    startActivity(intent);
                    break;

                case DOWNLOAD_FINISH:
                    //下载网上图片成功
                    Drawable drawable = (Drawable) msg.obj;
                    // A null drawable means the download returned nothing, so the default coach
                    // image is shown instead; the photo is made visible in both cases.
                    if (drawable != null) {
                        photo.setImageDrawable(drawable);
                        photo.setVisibility(View.VISIBLE);
                    } else {
                        photo.setImageResource(R.drawable.coach_default);
                        photo.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };
}
