/*
 * Menu screen that leads to the exam, chapter practice, wrong-question review and home screens,
 * and that runs an online study timer. Each menu button either starts another activity or, for
 * wrong questions, first loads them from DatabaseManager into the shared static
 * ExamService.errorQuestions. The timer button toggles timed mode in OnlineQuestionService, and a
 * background Timer posts a message each second to a main-thread Handler that redraws the elapsed
 * time. The database manager is opened in onCreate, and both it and the Timer are shut down in
 * onDestroy.
 */
package com.miravel.administrator.dscpsmobile.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.miravel.administrator.dscpsmobile.R;
import com.miravel.administrator.dscpsmobile.db.DatabaseManager;
import com.miravel.administrator.dscpsmobile.service.ExamService;
import com.miravel.administrator.dscpsmobile.service.OnlineQuestionService;
import com.miravel.administrator.dscpsmobile.session.AppSession;
import com.miravel.administrator.dscpsmobile.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能说明：考试选项界面
 **/
public class ExamSelectActivity extends Activity {
    private ImageView examSelect_main;// 主页按钮
    private ImageView examSelect_exam;// 考试按钮
    private ImageView examSelect_chapter;// 章节按钮
    private ImageView examSelect_error;// 我的错题按钮

    private Button online;

    private TextView thTitle;
    private DatabaseManager mgr;

    private static final int ONLINE_TIMER = 0;
    private TextView timer;

    private TextView studyRecord;
    private Timer t;

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_examselect);
        MainApplication.getInstance().addActivity(this);

        // 主页按钮点击响应事件
        examSelect_main = (ImageView) findViewById(R.id.examSelect_main);
        examSelect_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainApplication.getInstance().backToMainActivity();
            }
        });

        // 考试按钮点击响应事件
        examSelect_exam = (ImageView) findViewById(R.id.examSelect_exam);
        examSelect_exam.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ExamSelectActivity.this, ExamStartActivity.class);
                startActivity(intent);
            }
        });

        // 章节按钮点击响应事件
        examSelect_chapter = (ImageView) findViewById(R.id.examSelect_chapter);
        examSelect_chapter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Resets the shared static parent ID to 0 before opening the chapter screen, so
                // that screen starts from 0 rather than from whatever an earlier visit left there.
                ExamService.chapterParentID = 0;
                Intent intent = new Intent(ExamSelectActivity.this, ChapterPracticeActivity.class);
                startActivity(intent);
            }
        });

        // 我的错题按钮点击响应事件
        examSelect_error = (ImageView) findViewById(R.id.examSelect_error);
        examSelect_error.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 查询错题数据
                queryQuestions("0");
                // If the query threw, errorQuestions still holds whatever it held before, and this
                // size check reads that value.
                if (ExamService.errorQuestions.size() <= 0) {
                    new AlertDialog.Builder(ExamSelectActivity.this).setTitle("我的错题").setMessage("当前没有错题").setPositiveButton("确定", null).show();
                } else {
                    Intent intent = new Intent(ExamSelectActivity.this, ErrorQuestionActivity.class);
                    startActivity(intent);
                }
            }
        });

        thTitle = ( TextView) findViewById(R.id.thTitle);

        System.out.print(AppSession.useUyghur);
        if (AppSession.useUyghur) {
            System.out.print("*********");
            thTitle.setText(R.string.th_study_uyghur);
            examSelect_chapter.setImageDrawable(this.getResources().getDrawable(R.drawable.question_chapter_uyghur));
            examSelect_exam.setImageDrawable(this.getResources().getDrawable(R.drawable.question_exam_uyghur));
            examSelect_error.setImageDrawable(this.getResources().getDrawable(R.drawable.question_error_uyghur));
        }

        timer = (TextView) findViewById(R.id.timer);

        // 在线计时：未计时则开始，计时中则结束并上传学时
        online = (Button) findViewById(R.id.online);
        online.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The same button both starts and stops timing; OnlineQuestionService's state
                // decides which, not the button text.
                if (OnlineQuestionService.isInOnlineQuestion()) {
                    endOnlineQuestion();
                    // Ending a timed session goes straight on to the upload screen.
                    startActivity(new Intent(ExamSelectActivity.this, UploadStudyActivity.class));
                } else {
                    beginOnlineQuestion();
                }
            }
        });

        mgr = new DatabaseManager(this);

        // Called once at once so a session that is already running shows its time on entry instead
        // of after the first one-second tick.
        updateUseTime();
        // A daemon Timer that fires every 1000 ms after a 1000 ms delay, until onDestroy. Its task
        // runs on the timer's own thread, so it only posts a message. The views are updated by the
        // handler.
        t = new Timer(true);
        t.schedule(answerTimerTask, 1000, 1000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops further ticks, so no new messages reach the handler after the activity is gone.
        t.cancel();
        mgr.closeDB();
    }

    /**
     * Built with the instance and scheduled once in onCreate; run() only posts ONLINE_TIMER and
     * touches no views.
     */
    private TimerTask answerTimerTask = new TimerTask() {
        public void run() {
            handler.sendEmptyMessage(ONLINE_TIMER);
        }
    };
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case ONLINE_TIMER:
                    updateUseTime();
                    break;
            }
        }

        ;
    };

    private void queryQuestions(String userId) {
        try {
            // User ID "0" is passed by the caller; on an exception the stack trace is printed and
            // errorQuestions is left unchanged.
            ExamService.errorQuestions = mgr.queryErrorQuestion(userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Timed mode is entered only when the animation ends, so during the animation updateUseTime
     * skips its work and the "00:00" text set at its start stays on screen.
     */
    public void showOnlineTimer() {
        timer.setVisibility(View.VISIBLE);
        Animation translate = AnimationUtils.loadAnimation(this, R.anim.online_timer_anim);
        translate.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                timer.setText("培训时间：00:00");
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                OnlineQuestionService.enterOnlineQuestion();
            }
        });
        timer.setAnimation(translate);
    }

    /**
     * Does nothing outside timed mode; inside it, it also resets the button label each tick so the
     * label stays right when the screen is reopened mid-session.
     */
    void updateUseTime() {
        if (OnlineQuestionService.isInOnlineQuestion()) {
            timer.setVisibility(View.VISIBLE);
            long elapsedTime = Utils.getElapsedTime(OnlineQuestionService.getBeginTime());
            // The cast applies before the division, and the fraction is cut off: 65,432 ms gives
            // 65 seconds.
            int useTime = (int) elapsedTime / 1000;
            String info = Utils.getFormatTime("培训时间：", useTime);
            timer.setText(info);
            online.setText("结束计时");
        }
    }

    /**
     * The label changes at once, but timed mode itself begins only after showOnlineTimer's
     * animation finishes.
     */
    public void beginOnlineQuestion() {
        online.setText("结束计时");
        timer.setVisibility(View.GONE);
        showOnlineTimer();
    }

    /**
     * The timer view stays visible with its last value, because updateUseTime stops refreshing it
     * once timed mode is exited.
     */
    public void endOnlineQuestion() {
        online.setText("在线计时");
        OnlineQuestionService.exitOnlineQuestion();
    }
}
