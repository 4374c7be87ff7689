/*
 * Shows the training records of the current subject as an expandable list grouped by day. onCreate
 * sets the title from UserService.curSubject, starts the loading animation and calls loadingInfo.
 * loadingInfo's thread calls UserService.getStudyRecordInfo and posts LOAD_SUCCESS or LOAD_FAILURE
 * to handler. On success showInfo builds a StudyRecordExpandableAdapter from two parallel lists:
 * getStudyDate gives one header per run of records sharing the first ten characters of their begin
 * time, and getStudyDetails gives the matching groups of records. handler also takes
 * CLICK_VIEW_ROUTE messages; it stores the chosen record in GpsService.curStudyRecord and opens
 * GpsActivity.
 */
package com.miravel.administrator.dscpsmobile.ui;

import android.app.ExpandableListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miravel.administrator.dscpsmobile.R;
import com.miravel.administrator.dscpsmobile.adapter.StudyRecordExpandableAdapter;
import com.miravel.administrator.dscpsmobile.entity.StudyRecord;
import com.miravel.administrator.dscpsmobile.service.GpsService;
import com.miravel.administrator.dscpsmobile.service.UserService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class StudyRecordActivity extends ExpandableListActivity {

    private TextView studyRecord_title;
    private Button back, appeal;
    private ListView studyRecord_list;

    private ImageView loading_circle;
    private TextView loading_desc;

    /**
     * Message codes handled by handler; CLICK_VIEW_ROUTE carries a position in arg1.
     */
    public static final int LOAD_FAILURE = 2;
    public static final int LOAD_SUCCESS = 1;
    public static final int CLICK_VIEW_ROUTE = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studyrecord);
        //添加到application
        MainApplication.getInstance().addActivity(this);

        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        appeal = (Button) findViewById(R.id.appeal);
        appeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StudyRecordActivity.this, AppealActivity.class);
                startActivity(intent);
            }
        });

        studyRecord_title = (TextView) findViewById(R.id.studyRecord_title);
        // Subject codes 101, 203 and 303 match the ones SubjectInfoActivity assigns to list rows
        // 0, 1 and 2; any other code leaves the title from the layout.
        if (UserService.curSubject == 101) {
            studyRecord_title.setText("\u0646\u06d5\u0632\u0649\u0631\u064a\u06d5 \u06cb\u0627\u0642\u0649\u062a");
        } else if (UserService.curSubject == 203) {
            studyRecord_title.setText("\u0626\u0649\u0643\u0643\u0649\u0646\u0686\u0649 \u067e\u06d5\u0646 \u062a\u06c8\u0631\u0649 \u0645\u06d5\u0634\u063a\u06c7\u0644\u0627\u062a\u0649");
        } else if (UserService.curSubject == 303) {
            studyRecord_title.setText("\u0626\u06c8\u0686\u0649\u0646\u0686\u0649 \u067e\u06d5\u0646 \u062a\u06c8\u0631\u0649 \u0645\u06d5\u0634\u063a\u06c7\u0644\u0627\u062a\u0649");
        }

        Animation translate = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
        loading_circle = (ImageView) findViewById(R.id.loading_circle);
        loading_circle.setAnimation(translate);
        loading_desc = (TextView) findViewById(R.id.loading_desc);

        // Started last so that the loading views exist before handler can touch them.
        loadingInfo();
    }

    /**
     * The request runs on its own thread and sends only a boolean; handler then reads the records
     * back from UserService.
     */
    private void loadingInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //请求网络
                boolean result = UserService.getStudyRecordInfo(UserService.nowUser.getId());
                Message message = new Message();
                message.what = (result ? LOAD_SUCCESS : LOAD_FAILURE);
                handler.sendMessage(message);
            }
        }).start();
    }

    private void showInfo() {
        List<Map<String, Object>> data = getData();
        // getData is used only to test whether the subject has any records; the adapter itself is
        // fed from getStudyDate and getStudyDetails.
        if (data.isEmpty()) {
            showError("The subject has no information on hours！");
        } else {
            StudyRecordExpandableAdapter studyRecordAdapter = new StudyRecordExpandableAdapter(this, getStudyDate(), getStudyDetails());
            setListAdapter(studyRecordAdapter);

            // 缺省时展开全部子选项
            int groupCount = studyRecordAdapter.getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                getExpandableListView().expandGroup(i);
            }
            registerForContextMenu(getExpandableListView());
            studyRecord_list = getExpandableListView();
            studyRecord_list.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds a header whenever a record's day differs from the day of the record before it, using
     * the first record's full begin time as the header. Records must arrive ordered by day for
     * each day to appear once; for example, days A, A, B, A give three headers: A, B, A.
     */
    private List<String> getStudyDate() {
        List<String> studyRecordDateList = new ArrayList<String>();
        List<StudyRecord> studyRecordList = UserService.getStudyRecordsBySubject(UserService.curSubject);
        String oldDate = null;
        for (StudyRecord studyRecord : studyRecordList) {
            String curDate = studyRecord.getBeginTime();
            if (!isDateEqual(curDate, oldDate)) {
                studyRecordDateList.add(studyRecord.getBeginTime());
            }
            oldDate = curDate;
        }
        return studyRecordDateList;
    }

    /**
     * Splits the same record list into runs using the same test as getStudyDate, so the groups
     * match its headers one to one in count and order; for example, days A, A, B give [[r1, r2],
     * [r3]].
     */
    private List<LinkedList<StudyRecord>> getStudyDetails() {
        List<LinkedList<StudyRecord>> lists = new ArrayList<LinkedList<StudyRecord>>();

        //lists里面的linedlList<>数量就是getstudyDate()的元素数量

        List<StudyRecord> studyRecordList = UserService.getStudyRecordsBySubject(UserService.curSubject);
        String oldDate = null;
        LinkedList<StudyRecord> studyRecordTemp = new LinkedList<StudyRecord>();
        for (StudyRecord studyRecord : studyRecordList) {
            String curDate = studyRecord.getBeginTime();
            if (!isDateEqual(curDate, oldDate)) {
                //如果不是同一天的 就生成一个新链表
                if (!studyRecordTemp.isEmpty()) {
                    lists.add(studyRecordTemp);
                }
                studyRecordTemp = new LinkedList<StudyRecord>();
                studyRecordTemp.add(studyRecord);
            } else {
                //如果是同一天的 就添加到当前的链表中
                studyRecordTemp.add(studyRecord);
            }
            oldDate = curDate;
        }
        //最后一组没有添加进list里面
        if (!studyRecordTemp.isEmpty()) {
            lists.add(studyRecordTemp);
        }
        return lists;
    }

    private void showError(String error) {
        stopLoadingAnimation();
        loading_circle.setVisibility(View.INVISIBLE);
        loading_desc.setVisibility(View.VISIBLE);
        loading_desc.setText(error);
    }

    /**
     * Flattens the subject's records into labelled maps; showInfo uses the result only for its
     * emptiness check.
     */
    private List<Map<String, Object>> getData() {
        List<Map<String, Object>> studyRecordList = new ArrayList<Map<String, Object>>();
        List<StudyRecord> studyRecords = UserService.getStudyRecordsBySubject(UserService.curSubject);
        for (StudyRecord studyRecord : studyRecords) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("coach", "Coach：" + studyRecord.getCoachName());
            map.put("starTime", "begin time:" + studyRecord.getBeginTime());
            map.put("endTime", "end time:" + studyRecord.getEndTime());
            map.put("time", StudyRecord.getSubjectDesc(studyRecord.getSubject(), studyRecord.getValidTime()));
            studyRecordList.add(map);
        }
        return studyRecordList;
    }

    //训练记录进入它的子项目 gps轨迹界面
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_SUCCESS:
                    stopLoadingAnimation();
                    showInfo();
                    break;
                case LOAD_FAILURE:
                    showError(getResources().getString(R.string.net_error_tip));
                    break;
                case CLICK_VIEW_ROUTE:
                    //点击查看路线时
                    int groupPosition = msg.arg1;

                    List<StudyRecord> studyRecordList = UserService.getStudyRecordsBySubject(UserService.curSubject);
                    GpsService.curStudyRecord = studyRecordList.get(groupPosition);
                    if (GpsService.curStudyRecord != null) {
                        //查看路线
                        Intent intent = new Intent(StudyRecordActivity.this, GpsActivity.class);
                        startActivity(intent);
                    }
                    break;
            }
        }
    };

    private void stopLoadingAnimation() {
        loading_circle.clearAnimation();
        loading_circle.setVisibility(View.GONE);
        loading_desc.setVisibility(View.GONE);
    }

    /**
     * Two begin times count as the same day when their first ten characters match, even if the
     * rest differs. A null on either side counts as a new day; since oldDate starts as null, the
     * first record always opens a group.
     */
    private boolean isDateEqual(String date1, String date2) {
        //如果有为null 的记录 没有处理
        if (date1 == null || date2 == null)
            return false;
        String newDate1 = date1.substring(0, 10);
        String newDate2 = date2.substring(0, 10);
        return newDate1.equals(newDate2);
    }
}
