/*
 * Shows the stored wrong questions one at a time, reading them from the static
 * ExamService.errorQuestions list at the shared ExamService.curErrorQuestionIndex, which onCreate
 * resets to 0. Buttons and horizontal flings move that index within the list, and every move goes
 * through updateQuestion. It hides all question views, shows the current question's non-empty
 * parts, refreshes the n/total counter and starts a picture load. Tapping an option marks it right
 * or wrong: a right answer moves on after a short delay posted back through the handler, and a
 * wrong one reveals the correct option and the analysis. Removing a question deletes it from both
 * the list and the database through DatabaseManager, and the screen closes when none are left.
 */
package com.miravel.administrator.dscpsmobile.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.miravel.administrator.dscpsmobile.R;
import com.miravel.administrator.dscpsmobile.db.DatabaseManager;
import com.miravel.administrator.dscpsmobile.entity.Question;
import com.miravel.administrator.dscpsmobile.service.ExamService;
import com.miravel.administrator.dscpsmobile.session.AppSession;
import com.miravel.administrator.dscpsmobile.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ErrorQuestionActivity extends Activity implements
        View.OnClickListener, GestureDetector.OnGestureListener {

    /**
     * Option icons and their texts are filled in onCreate in A, B, C, D order, so positions 0 to 3
     * match getIndexByOption, and the two lists must stay aligned by position.
     */
    private List<ImageView> question_Options = new ArrayList<ImageView>();
    private List<TextView> question_Descs = new ArrayList<TextView>();
    private ImageView questionContent_pic;
    private TextView questionContent_topic;
    private ImageView errorQuestion_main;
    private TextView errorQuestion_back;
    private ScrollView errorQuestion_scroll;
    private TextView errorQuestion_analysis;
    private ImageView errorQuestion_previous;
    private ImageView errorQuestion_remove;
    private ImageView errorQuestion_detail;
    private ImageView errorQuestion_next;
    private TextView errorQuestion_order;
    private TextView errorTitle;

    /**
     * Created at the end of onCreate and closed in onDestroy; only removeErrorQuestion uses it.
     */
    private DatabaseManager mgr;

    final static int QUESTION_JUMP_MSG = 0;
    final static int PIC_DOWNLOAD_FINISH = 1;

    /**
     * Lets the detail button toggle the analysis panel by passing the negation of this flag to
     * showAnalysis.
     */
    private boolean isAnalysisVisible = false;

    private GestureDetector detector;

    /**
     * Created on the activity's thread, so messages from the worker threads in
     * delayGotoNextQuestion and asynLoadQuestionPic are handled on the UI thread, where views may
     * be changed.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PIC_DOWNLOAD_FINISH: {
                    // Only the current question's picture is shown; a failed load hides it.
                    if (msg.arg1 != ExamService.curErrorQuestionIndex)
                        break;
                    Drawable picDrawable = (Drawable) msg.obj;
                    questionContent_pic.setImageDrawable(picDrawable);
                    questionContent_pic.setVisibility(picDrawable != null ? View.VISIBLE : View.GONE);
                    break;
                }
                // Sent 200 ms after a right answer; gotoNextQuestion ignores it on the last
                // question.
                case QUESTION_JUMP_MSG: {
                    gotoNextQuestion();
                    break;
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_errorquestion);

        MainApplication.getInstance().addActivity(this);
        // The activity itself receives the gesture callbacks, and onTouchEvent forwards touches
        // here so that onFling can navigate.
        detector = new GestureDetector(this, this);

        errorQuestion_back = (Button) findViewById(R.id.errorQuestion_back);
        errorQuestion_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });


        errorQuestion_main = (ImageView) findViewById(R.id.errorQuestion_main);
        errorQuestion_main.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MainApplication.getInstance().backToMainActivity();
            }
        });

        questionContent_pic = (ImageView) findViewById(R.id.questionContent_pic);
        questionContent_topic = (TextView) findViewById(R.id.questionContent_topic);
        errorQuestion_scroll = (ScrollView) findViewById(R.id.errorQuestion_scroll);

        errorQuestion_analysis = (TextView) findViewById(R.id.errorQuestion_analysis);

        errorQuestion_previous = (ImageView) findViewById(R.id.errorQuestion_previous);
        errorQuestion_previous.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gotoPreviousQuestion();
            }
        });

        errorQuestion_remove = (ImageView) findViewById(R.id.errorQuestion_remove);
        errorQuestion_remove.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Question curquestion = ExamService.errorQuestions
                        .get(ExamService.curErrorQuestionIndex);
                // The user id passed is the fixed string "0"; the question id is the current
                // question's q_id as text.
                removeErrorQuestion("0", String.valueOf(curquestion.q_id));
            }
        });

        errorQuestion_detail = (ImageView) findViewById(R.id.errorQuestion_detail);
        errorQuestion_detail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Question curquestion = ExamService.errorQuestions
                        .get(ExamService.curErrorQuestionIndex);
                showAnalysis(!isAnalysisVisible, curquestion.q_analyze);
            }
        });

        errorQuestion_next = (ImageView) findViewById(R.id.errorQuestion_next);
        errorQuestion_next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gotoNextQuestion();
            }
        });

        question_Options.add((ImageView) findViewById(R.id.questionContent_optionA));
        question_Descs.add((TextView) findViewById(R.id.questionContent_A));
        question_Options.add((ImageView) findViewById(R.id.questionContent_optionB));
        question_Descs.add((TextView) findViewById(R.id.questionContent_B));
        question_Options.add((ImageView) findViewById(R.id.questionContent_optionC));
        question_Descs.add((TextView) findViewById(R.id.questionContent_C));
        question_Options.add((ImageView) findViewById(R.id.questionContent_optionD));
        question_Descs.add((TextView) findViewById(R.id.questionContent_D));

        errorTitle = (TextView) findViewById(R.id.errorTitle);

        if (AppSession.useUyghur) {
            errorQuestion_back.setText(R.string.goback_uyghur);
            errorTitle.setText("مېنىڭ خاتا ئىشلىگەن سوئالىم");
        }
        // Must run after both lists are filled, since it only walks what they already hold.
        registerListener();

        errorQuestion_order = (TextView) findViewById(R.id.errorQuestion_order);
        // The index is static and outlives this screen, so it is reset here; updateQuestion(0)
        // needs errorQuestions to hold at least one question.
        ExamService.curErrorQuestionIndex = 0;
        updateQuestion(ExamService.curErrorQuestionIndex);

        // Created after the first update, which is enough because mgr is only needed once the
        // remove button is clicked.
        mgr = new DatabaseManager(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mgr.closeDB();
    }

    public void removeErrorQuestion(String userID, String qID) {
        // Removing at the current index shifts later questions down, so the same index now points
        // at the next one. Example: with three questions at index 2, two remain, the index steps
        // back to 1 and the counter shows 2/2; at index 0 it stays 0 and shows the former second
        // question.
        ExamService.errorQuestions.remove(ExamService.curErrorQuestionIndex);
        mgr.removeErrorQuestion(userID, qID);
        // An empty list closes the screen, since updateQuestion would have no question to read.
        if (ExamService.errorQuestions.isEmpty()) {
            finish();
        } else {
            if (ExamService.curErrorQuestionIndex >= ExamService.errorQuestions
                    .size()) {
                ExamService.curErrorQuestionIndex--;
            }
            updateQuestion(ExamService.curErrorQuestionIndex);
        }
    }

    void gotoNextQuestion() {
        // The bound is size - 1, so on the last question (index 4 of 5) a click, fling or delayed
        // jump changes nothing.
        if (ExamService.curErrorQuestionIndex < ExamService.errorQuestions
                .size() - 1) {
            ExamService.curErrorQuestionIndex++;
            updateQuestion(ExamService.curErrorQuestionIndex);
        }
    }

    void gotoPreviousQuestion() {
        if (ExamService.curErrorQuestionIndex > 0) {
            ExamService.curErrorQuestionIndex--;
            updateQuestion(ExamService.curErrorQuestionIndex);
        }
    }

    /**
     * Every call starts from resetQuestion, so options from the previous question never stay
     * visible. After that, only options with non-empty text are shown; a two-option question shows
     * just A and B. The topic is shown whenever q_question is non-null.
     */
    void updateQuestion(int index) {
        resetQuestion();
        Question curQuestion = ExamService.errorQuestions.get(index);
        if (curQuestion != null) {

            if (curQuestion.q_question != null) {
                questionContent_topic.setVisibility(View.VISIBLE);
                questionContent_topic.setText(curQuestion.q_question);
            }

            if (curQuestion.q_A != null && curQuestion.q_A.length() != 0) {
                question_Options.get(0).setVisibility(View.VISIBLE);
                question_Descs.get(0).setVisibility(View.VISIBLE);
                question_Descs.get(0).setText(curQuestion.q_A);
            }

            if (curQuestion.q_B != null && curQuestion.q_B.length() != 0) {
                question_Options.get(1).setVisibility(View.VISIBLE);
                question_Descs.get(1).setVisibility(View.VISIBLE);
                question_Descs.get(1).setText(curQuestion.q_B);
            }

            if (curQuestion.q_C != null && curQuestion.q_C.length() != 0) {
                question_Options.get(2).setVisibility(View.VISIBLE);
                question_Descs.get(2).setVisibility(View.VISIBLE);

                question_Descs.get(2).setText(curQuestion.q_C);
            }

            if (curQuestion.q_D != null && curQuestion.q_D.length() != 0) {
                question_Options.get(3).setVisibility(View.VISIBLE);
                question_Descs.get(3).setVisibility(View.VISIBLE);
                question_Descs.get(3).setText(curQuestion.q_D);
            }

        }
        // The counter and the picture read the static index rather than the argument, so callers
        // must pass the current index.
        updateQuestionOrder();
        updateQuestionPic();
    }

    /**
     * A null or empty q_pic hides the picture. Otherwise it loads off the UI thread and becomes
     * visible only when PIC_DOWNLOAD_FINISH arrives for this question.
     */
    void updateQuestionPic() {
        Question curQuestion = ExamService.errorQuestions
                .get(ExamService.curErrorQuestionIndex);
        if (curQuestion.q_pic != null && curQuestion.q_pic.length() != 0) {
            asynLoadQuestionPic();
        } else {
            questionContent_pic.setVisibility(View.GONE);
        }
    }

    /**
     * Options become INVISIBLE rather than GONE, so hidden ones keep their space. The analysis
     * panel closes, and icons and text colors return to the unmarked state.
     */
    void resetQuestion() {
        questionContent_topic.setVisibility(View.INVISIBLE);

        // hide analysis
        showAnalysis(false, null);

        // reset question options and descs
        for (ImageView option : question_Options) {
            option.setVisibility(View.INVISIBLE);
            option.setImageResource(R.drawable.checkbox_uncheck);
        }
        for (TextView desc : question_Descs) {
            desc.setVisibility(View.INVISIBLE);
            desc.setTextColor(getResources().getColor(R.color.black));
        }
    }

    void updateQuestionOrder() {
        // Example: index 0 with 7 questions gives "1/7".
        String orderStr = String.valueOf(ExamService.curErrorQuestionIndex + 1)
                + "/" + String.valueOf(ExamService.errorQuestions.size());
        errorQuestion_order.setText(orderStr);
    }

    /**
     * Compares the tapped letter with q_rightanswer ignoring case, then colors the icon and text
     * found through the option's index.
     */
    void answerQuestion(String answer) {
        Question curQuestion = ExamService.errorQuestions
                .get(ExamService.curErrorQuestionIndex);
        if (curQuestion != null) {
            int answerIndex = getIndexByOption(answer);
            if (curQuestion.q_rightanswer.equalsIgnoreCase(answer)) {
                // answer right
                question_Options.get(answerIndex).setImageResource(
                        R.drawable.checkbox_right);
                question_Descs.get(answerIndex).setTextColor(
                        getResources().getColor(R.color.questionRight));
                // goto next question
                delayGotoNextQuestion();
            } else {
                // answer wrong
                int rightIndex = getIndexByOption(curQuestion.q_rightanswer);
                question_Options.get(answerIndex).setImageResource(
                        R.drawable.checkbox_wrong);
                question_Descs.get(answerIndex).setTextColor(
                        getResources().getColor(R.color.questionWrong));
                question_Options.get(rightIndex).setImageResource(
                        R.drawable.checkbox_right);
                question_Descs.get(rightIndex).setTextColor(
                        getResources().getColor(R.color.questionRight));
                // show analysis
                showAnalysis(true, curQuestion.q_analyze);
            }
        }
    }


    /**
     * The wait runs on a separate thread, so the right mark stays visible briefly before the
     * handler moves on from the UI thread.
     */
    private void delayGotoNextQuestion() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(200);
                    handler.sendEmptyMessage(QUESTION_JUMP_MSG);
                } catch (InterruptedException e) {
                }
            }
        }).start();
    }

    /**
     * Maps A to D, in either case, to 0 to 3; any other string leaves the default 0.
     */
    int getIndexByOption(String option) {
        int index = 0;
        if (option.equalsIgnoreCase("A")) {
            index = 0;
        } else if (option.equalsIgnoreCase("B")) {
            index = 1;
        } else if (option.equalsIgnoreCase("C")) {
            index = 2;
        } else if (option.equalsIgnoreCase("D")) {
            index = 3;
        }
        return index;
    }

    /**
     * Also swaps the detail button's image between its on and off states, so the button always
     * matches isAnalysisVisible.
     */
    void showAnalysis(boolean visible, String analysis) {
        isAnalysisVisible = visible;
        if (visible) {
            errorQuestion_scroll.setVisibility(View.VISIBLE);
            errorQuestion_analysis.setText(analysis);
            errorQuestion_detail
                    .setImageResource(R.drawable.traffic_rules_detalle_on);
        } else {
            errorQuestion_scroll.setVisibility(View.GONE);
            errorQuestion_detail
                    .setImageResource(R.drawable.traffic_rules_detalle_off);
        }
    }

    /**
     * All eight option views route to this activity's onClick.
     */
    void registerListener() {
        for (ImageView option : question_Options) {
            option.setOnClickListener(this);
        }
        for (TextView desc : question_Descs) {
            desc.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The icon and the text of the same option give the same letter.
        switch (v.getId()) {
            case R.id.questionContent_optionA:
            case R.id.questionContent_A: {
                answerQuestion("A");
                break;
            }
            case R.id.questionContent_optionB:
            case R.id.questionContent_B: {
                answerQuestion("B");
                break;
            }
            case R.id.questionContent_optionC:
            case R.id.questionContent_C: {
                answerQuestion("C");
                break;
            }
            case R.id.questionContent_optionD:
            case R.id.questionContent_D: {
                answerQuestion("D");
                break;
            }
            default:
                break;
        }
    }

    /**
     * The index is read before the thread starts and sent with the picture, so a late picture is
     * not shown on another question. A failed load sends a null picture, which hides the view.
     */
    private void asynLoadQuestionPic() {
        final int index = ExamService.curErrorQuestionIndex;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Question curQuestion = ExamService.errorQuestions
                            .get(index);
                    Drawable drawable = Utils
                            .loadImageFromUrl(curQuestion.q_pic);
                    Message msg = Message.obtain();
                    msg.what = PIC_DOWNLOAD_FINISH;
                    msg.arg1 = index;
                    msg.obj = drawable;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no view consumes reach the activity here; only flings lead to an action.
        return detector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // A leftward fling (start x 300, end x 100) goes forward and a rightward one goes back.
        // With equal x it returns false, so the fling is not reported as handled.
        if (e1.getX() > e2.getX()) {
            gotoNextQuestion();
        } else if (e1.getX() < e2.getX()) {
            gotoPreviousQuestion();
        } else {
            return false;
        }
        return true;
    }
}
