/*
 * Hosts a study menu whose image buttons open the mock exam, chapter practice or the
 * error-question review, or go back to the main activity. A toggle button starts or ends an online
 * study session kept by OnlineQuestionService, and a label shows the elapsed time. A daemon Timer
 * created in onCreate posts a message every second to a Handler, which calls updateUseTime to
 * refresh that label while a session is active. The DatabaseManager opened in onCreateView serves
 * the error-question lookup and is closed in onDestroyView. In Uyghur mode the title and three
 * button images are swapped.
 */
package com.miravel.administrator.dscpsmobile.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.miravel.administrator.dscpsmobile.ui.ChapterPracticeActivity;
import com.miravel.administrator.dscpsmobile.ui.ErrorQuestionActivity;
import com.miravel.administrator.dscpsmobile.ui.ExamStartActivity;
import com.miravel.administrator.dscpsmobile.ui.MainApplication;
import com.miravel.administrator.dscpsmobile.ui.UploadStudyActivity;
import com.miravel.administrator.dscpsmobile.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class ExamSelectFragment extends Fragment {

    private Context context = null;
    private DatabaseManager mgr;
    private Timer t;
    private ImageView examSelect_main;
    private ImageView examSelect_exam;
    private ImageView examSelect_chapter;
    private ImageView examSelect_error;
    private TextView studyRecord;
    private TextView thTitle;
    private TextView timer;
    /**
     * The message code the timer task sends and the handler matches.
     */
    private static final int ONLINE_TIMER = 0;
    @SuppressLint("ValidFragment")
    public ExamSelectFragment(Context context){
        this.context = context;
    }

    public ExamSelectFragment(){
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A daemon timer does not keep the process alive. It first fires after 1 s and then every
        // 1000 ms, once per fragment, until onDestroy.
        t = new Timer(true);
        t.schedule(answerTimerTask, 1000, 1000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A fragment that the system recreates comes from the no-argument constructor.
        context = getActivity();
        View fragment =  inflater.inflate(R.layout.activity_examselect,
                container, false);

        examSelect_main = (ImageView)fragment.findViewById(R.id.examSelect_main);
        examSelect_main.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
              MainApplication.getInstance().backToMainActivity();
            }
        });

        examSelect_exam = (ImageView)fragment.findViewById(R.id.examSelect_exam);
        examSelect_exam.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,ExamStartActivity.class);
                startActivity(intent);
            }
        });

        examSelect_chapter = (ImageView)fragment.findViewById(R.id.examSelect_chapter);
        examSelect_chapter.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Sets the static ExamService.chapterParentID to 0 before ChapterPracticeActivity
                // starts.
                ExamService.chapterParentID = 0;
                Intent intent = new Intent(context,ChapterPracticeActivity.class);
                startActivity(intent);
            }
        });

        examSelect_error = (ImageView)fragment.findViewById(R.id.examSelect_error);
        examSelect_error.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Stores the rows for test code "0" in ExamService.errorQuestions. If the query
                // throws, the field keeps the list it held before, and the size check below reads
                // that list.
                queryQuestions("0");
                // An empty list shows a dialog in the current language, whose button has no
                // listener and only dismisses it; otherwise ErrorQuestionActivity opens.
                if(ExamService.errorQuestions.size()<=0){
                    if (AppSession.useUyghur) {
                        new AlertDialog.Builder(context)
                                .setTitle("\u0645\u06d0\u0646\u0649\u06ad \u062e\u0627\u062a\u0627 \u0626\u0649\u0634\u0644\u0649\u06af\u06d5\u0646 \u0633\u0648\u0626\u0627\u0644\u0649\u0645")
                                .setMessage("\u06be\u0627\u0632\u0649\u0631\u0686\u06d5 \u062e\u0627\u062a\u0627 \u0626\u0634\u0644\u06d5\u0646\u06af\u06d5\u0646 \u0633\u0648\u0626\u0627\u0644 \u064a\u0648\u0642\n")
                                .setPositiveButton(
                                        "\u0645\u06c7\u0642\u06c7\u0645\u0644\u0627\u0634\u062a\u06c7\u0631\u06c7\u0634",
                                        null).show();
                    }else{
                        new AlertDialog.Builder(context)
                                .setTitle("我的错题")
                                .setMessage("当前没有错题")
                                .setPositiveButton(
                                        "确定",
                                        null).show();
                    }
                }else{
                    Intent intent = new Intent(context,ErrorQuestionActivity.class);
                    startActivity(intent);
                }
            }
        });

        thTitle = (TextView)fragment.findViewById(R.id.thTitle);
        System.out.print(AppSession.useUyghur);
        // Only Uyghur mode changes the title and the chapter, exam and error images; otherwise the
        // layout's defaults stay.
        if (AppSession.useUyghur) {
            System.out.print("*********");
            thTitle.setText(R.string.th_study_uyghur);
            examSelect_chapter.setImageDrawable(getResources().getDrawable(R.drawable.question_chapter_uyghur));
            examSelect_exam.setImageDrawable(getResources().getDrawable(R.drawable.question_exam_uyghur));
            examSelect_error.setImageDrawable(getResources().getDrawable(R.drawable.question_error_uyghur));
        }
        timer=(TextView) fragment.findViewById(R.id.timer);
        // 在线计时：未计时则开始，计时中则结束并上传学时
        final Button online = (Button) fragment.findViewById(R.id.online);
        online.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // When ending, the session is closed before UploadStudyActivity starts; when
                // starting, the session itself begins only after the label animation finishes.
                if (OnlineQuestionService.isInOnlineQuestion()) {
                    online.setText("在线计时");
                    endOnlineQuestion();
                    startActivity(new Intent(context, UploadStudyActivity.class));
                } else {
                    online.setText("结束计时");
                    beginOnlineQuestion();
                }
            }
        });
        // Opened once per view and closed in onDestroyView; queryQuestions depends on it.
        mgr = new DatabaseManager(context);
        // Run once now so a session that is already active shows its time at once rather than a
        // second later.
        updateUseTime();
        return fragment;
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Pairs with the DatabaseManager created in onCreateView, so each view opens and closes
        // one database.
        mgr.closeDB();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // A cancelled Timer cannot be scheduled again, which is why onCreate builds a new one for
        // each fragment instance.
        t.cancel();
    }

    private void queryQuestions(String testCode) {
        try {
            ExamService.errorQuestions = mgr.queryErrorQuestion(testCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the label's animation. OnlineQuestionService.enterOnlineQuestion is called only in
     * onAnimationEnd, not when the button is tapped.
     */
    public void showOnlineTimer(){
        timer.setVisibility(View.VISIBLE);
        Animation translate = AnimationUtils.loadAnimation(context, R.anim.online_timer_anim);
        translate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                    timer.setText("培训时间：00:00");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                    OnlineQuestionService.enterOnlineQuestion();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // setAnimation attaches the animation to run when the view is next drawn, rather than
        // starting it at once.
        timer.setAnimation(translate);
    }

    /**
     * Runs on the Timer's own thread, which must not touch views, so it only posts a message for
     * the handler.
     */
    private TimerTask answerTimerTask = new TimerTask() {
            public void run() {
                    handler.sendEmptyMessage(ONLINE_TIMER);
            }
    };

    /**
     * Created with no Looper argument, it runs messages on the looper of the thread that
     * constructs the fragment.
     */
    private Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case ONLINE_TIMER:
                        updateUseTime();
                        break;
                }
            }
    };


    void updateUseTime(){
        if(OnlineQuestionService.isInOnlineQuestion()){
            timer.setVisibility(View.VISIBLE);
            // Milliseconds since the session began. For example, 125400 ms becomes useTime 125,
            // which Utils.getFormatTime formats after the prefix. The cast narrows elapsedTime to
            // int before the division, so the result is correct only while the milliseconds fit an
            // int, about 24.8 days.
            long elapsedTime = Utils.getElapsedTime(OnlineQuestionService.getBeginTime());
            int useTime = (int) elapsedTime / 1000;
            String info = Utils.getFormatTime("培训时间：",useTime);
            timer.setText(info);
        }
    }

    public void beginOnlineQuestion(){
        // Hidden first; showOnlineTimer makes the label visible again with its animation.
        timer.setVisibility(View.GONE);
        showOnlineTimer();
    }

    public void endOnlineQuestion(){
        // Only ends the session, after which updateUseTime stops refreshing and the label keeps
        // its last time.
        OnlineQuestionService.exitOnlineQuestion();
    }
}
