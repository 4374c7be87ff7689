/*
 * Runs one exam screen over state held statically in ExamService: the current index, the question
 * list, the chosen letters and their right or wrong status. Buttons, swipes and an automatic jump
 * 200 ms after each answer move curExamQuestionIndex within 0 to 99 and call updateQuestion, which
 * clears the views, fills them from the question and may start a background picture load. Timer
 * ticks, delayed jumps and picture loads run on other threads and touch no views; they post
 * messages to the handler, which acts on the main thread. The screen moves to ExamResultActivity
 * when the paper is handed in, when elapsed time reaches EXAM_TOTAL_TIME, or when ten answers are
 * wrong.
 */
package com.miravel.administrator.dscpsmobile.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.miravel.administrator.dscpsmobile.R;
import com.miravel.administrator.dscpsmobile.db.DatabaseManager;
import com.miravel.administrator.dscpsmobile.entity.Question;
import com.miravel.administrator.dscpsmobile.service.ExamService;
import com.miravel.administrator.dscpsmobile.service.QuestionStatus;
import com.miravel.administrator.dscpsmobile.session.AppSession;
import com.miravel.administrator.dscpsmobile.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ExamQuestionActivity extends Activity implements OnClickListener,
		OnGestureListener {

	/**
	 * The three codes must stay distinct, since handleMessage picks its action from msg.what
	 * alone.
	 */
	private static final int QUESTION_JUMP_MSG = 0; // 跳转到下一题的消息
	private static final int PIC_DOWNLOAD_FINISH = 1;   //图片下载完毕
	private static final int ANSWER_TIMER = 2;   //剩余时间更新定时器

	private TextView examQuestion_order;
	private TextView examQuestion_time;
	private ImageView examQuestion_leave;
	private ImageView examQuestion_previous;
	private ImageView examQuestion_handin;
	private ImageView examQuestion_next;
	private ImageView examQuestion_undone;

	private ImageView questionContent_pic;
	private TextView questionContent_topic;
	/**
	 * Index 0 to 3 stands for A to D in both lists; onCreate fills them in that order, and
	 * updateQuestion and onClick rely on it.
	 */
	private List<ImageView> question_Options = new ArrayList<ImageView>(); // 填充ABCD备选项目
	private List<TextView> question_Descs = new ArrayList<TextView>();

	/**
	 * Letter stored in haveDoneMap for the shown question; it is only set and read while that
	 * question is answered.
	 */
	private String yourAnswer = null;

	/**
	 * Created in onCreate and closed in onDestroy; only addErrorQuestion uses it, to store wrongly
	 * answered questions.
	 */
	private DatabaseManager mgr;

	private GestureDetector detector;
	private Timer timer;

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may update views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case QUESTION_JUMP_MSG:{
				gotoNextQuestion();
				break;
			}
			case PIC_DOWNLOAD_FINISH:{
				// Only the current question's picture is shown; a failed load hides it.
				if (msg.arg1 != ExamService.curExamQuestionIndex)
					break;
				Drawable d = (Drawable)msg.obj;
				questionContent_pic.setImageDrawable(d);
				questionContent_pic.setVisibility(d != null ? View.VISIBLE : View.GONE);
				break;
			}
			case ANSWER_TIMER:{
				updateLeftTime();
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Runs on the Timer's own thread, so it only posts ANSWER_TIMER and leaves the view update to
	 * the handler.
	 */
	private TimerTask answerTimerTask = new TimerTask(){
		@Override
		public void run(){
			handler.sendEmptyMessage(ANSWER_TIMER);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_examquestion);
		MainApplication.getInstance().addActivity(this);
		detector = new GestureDetector(this, this);

		examQuestion_order = (TextView)findViewById(R.id.examQuestion_order);
		examQuestion_time = (TextView) this.findViewById(R.id.examQuestion_time);
		if(AppSession.useUyghur){
			examQuestion_time.setText("45قالغان ۋاقىت:");
		}

		// The back button and the leave image both only finish this screen; nothing is handed in
		// and ExamService's index and answers are not reset here.
		Button back = (Button) this.findViewById(R.id.examQuestion_back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ExamQuestionActivity.this.finish();
			}
		});

		examQuestion_leave = (ImageView) this
				.findViewById(R.id.examQuestion_leave);
		examQuestion_leave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ExamQuestionActivity.this.finish();
			}
		});

		examQuestion_previous = (ImageView) this
				.findViewById(R.id.examQuestion_previous);
		examQuestion_previous.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoPreviousQuestion();
			}
		});

		examQuestion_handin = (ImageView) this
				.findViewById(R.id.examQuestion_handin);
		examQuestion_handin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//计算已经答过的题目数量
				int num = ExamService.getAnsweredExamQuestionNum();
				String msg = "";
				// With fewer answers than EXAM_QUESTION_NUM the prompt also carries the unanswered
				// count; if EXAM_QUESTION_NUM is 100 and 93 are answered, 7 goes into the text.
				if(num < ExamService.EXAM_QUESTION_NUM){
					msg += "ئاخىرلاشتۇرۇش سوئالى،تاپشۇرۇشنى مۇقۇملاشتۇرامسىز؟"+(ExamService.EXAM_QUESTION_NUM-num)+"سىزدە يەنە";
				}else{
					msg += "تاپشۇرۇشنى مۇقۇملاشتۇرامسىز؟";
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(ExamQuestionActivity.this);
				builder.setTitle("تاپشۇرۇش");
				builder.setMessage(msg);
				builder.setPositiveButton("مۇقۇملاشتۇرۇش",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								handInPaper();
							}
						});
				// The negative listener is empty, so the dialog just closes and the exam goes on.
				builder.setNegativeButton("ئەمەلدىن قالدۇرۇش",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						});
				builder.show();
			}
		});

		examQuestion_next = (ImageView) this
				.findViewById(R.id.examQuestion_next);
		examQuestion_next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoNextQuestion();
			}
		});

		// ExamUndoneActivity opens on top without finishing this screen, so the timer keeps
		// ticking meanwhile.
		examQuestion_undone = (ImageView) this.findViewById(R.id.examQuestion_undone);
		examQuestion_undone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ExamQuestionActivity.this,
						ExamUndoneActivity.class);
				startActivity(intent);
			}
		});
		
		questionContent_pic = (ImageView)this.findViewById(R.id.questionContent_pic);
		questionContent_topic = (TextView) this
				.findViewById(R.id.questionContent_topic);
		question_Options
				.add((ImageView) this.findViewById(R.id.questionContent_optionA));
		question_Descs
				.add((TextView) this.findViewById(R.id.questionContent_A));
		question_Options
				.add((ImageView) this.findViewById(R.id.questionContent_optionB));
		question_Descs
				.add((TextView) this.findViewById(R.id.questionContent_B));
		question_Options
				.add((ImageView) this.findViewById(R.id.questionContent_optionC));
		question_Descs
				.add((TextView) this.findViewById(R.id.questionContent_C));
		question_Options
				.add((ImageView) this.findViewById(R.id.questionContent_optionD));
		question_Descs
				.add((TextView) this.findViewById(R.id.questionContent_D));
		if(AppSession.useUyghur){
			back.setText(R.string.goback_uyghur);
		}

		// Must follow the list filling above, since it walks over both lists.
		registerListener();

		//更新当前题目和剩余时间
		int index = ExamService.curExamQuestionIndex;
		// The views are filled before mgr exists; updateQuestion does not use the database.
		updateQuestion(index);
		mgr = new DatabaseManager(this);

		//判断是否开始新的考试
		boolean begin = getIntent().getBooleanExtra("beginExam", false);

		// beginExam defaults to false, so only an intent that sets it starts a new exam; otherwise
		// the remaining time is shown at once.
		if(begin){

			ExamService.beginExam();

		}else{

			//更新剩余时间
			updateLeftTime();
		}

		// The timer is a daemon timer, so it does not keep the process alive. Its first tick runs
		// with no delay, then once every 1000 ms, until onDestroy.
		timer = new Timer(true);
		//更新剩余时间
		timer.schedule(answerTimerTask,0,1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks from posting ANSWER_TIMER once the screen is gone.
		timer.cancel();
		mgr.closeDB();
	}

	/**
	 * 处理答案点击
	 */
	void registerListener() {
		// The activity itself listens on all eight views; onClick tells them apart by view id.
		for (ImageView option : question_Options) {
			option.setOnClickListener(this);
		}
		for (TextView desc : question_Descs) {
			desc.setOnClickListener(this);
		}
	}

	/**
	 * 访问下一题
	 */
	void gotoNextQuestion() {
		// At index 99 a next request does nothing, just as gotoPreviousQuestion does nothing at
		// index 0.
		if(ExamService.curExamQuestionIndex < 99){
			ExamService.curExamQuestionIndex++;
			updateQuestion(ExamService.curExamQuestionIndex);
		}
	}

	/**
	 * 访问上一题
	 */
	void gotoPreviousQuestion() {
		if(ExamService.curExamQuestionIndex > 0){
			ExamService.curExamQuestionIndex--;
			updateQuestion(ExamService.curExamQuestionIndex);
		}
	}

	/**
	 * 清空显示内容
	 */
	void resetQuestion() {
		// INVISIBLE keeps the layout space, and every checkbox goes back to unchecked so a mark
		// from the previous question cannot remain.
		questionContent_topic.setVisibility(View.INVISIBLE);
		for (ImageView option : question_Options) {
			option.setVisibility(View.INVISIBLE);
			option.setImageResource(R.drawable.checkbox_uncheck);
		}
		for (TextView desc : question_Descs) {
			desc.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 更新当前题目的显示内容
	 */
	void updateQuestion(int index) {

		resetQuestion();
		boolean isAnswered = ExamService.isExamQuestionAnswered(index);
		if (isAnswered) {
			// haveDoneMap holds the chosen letter per index. yourAnswer is read only when
			// isAnswered is true, so a leftover value from another question is never shown.
			yourAnswer = ExamService.haveDoneMap.get(index).toString();
		}
		Question question = ExamService.examQuestions.get(index);
		if (question != null) {
			if (question.q_question != null) {
				questionContent_topic.setVisibility(View.VISIBLE);
				questionContent_topic.setText(question.q_question);
			}
			// An option shows only when its text is non-empty, so a question with just q_A and q_B
			// filled shows two choices while C and D stay hidden from resetQuestion.
			if (question.q_A != null && question.q_A.length() != 0) {
				question_Options.get(0).setVisibility(View.VISIBLE);
				question_Descs.get(0).setVisibility(View.VISIBLE);
				question_Descs.get(0).setText(question.q_A);
				// The stored letter is matched case-insensitively, so "a" and "A" both check box
				// A.
				if (isAnswered && "A".equalsIgnoreCase(yourAnswer)) {
					question_Options.get(0).setImageResource(
							R.drawable.checkbox_checked);
				}
			}
			if (question.q_B != null && question.q_B.length() != 0) {
				question_Options.get(1).setVisibility(View.VISIBLE);
				question_Descs.get(1).setVisibility(View.VISIBLE);
				question_Descs.get(1).setText(question.q_B);
				if (isAnswered && "B".equalsIgnoreCase(yourAnswer)) {
					question_Options.get(1).setImageResource(
							R.drawable.checkbox_checked);
				}
			}
			if (question.q_C != null && question.q_C.length() != 0) {
				question_Options.get(2).setVisibility(View.VISIBLE);
				question_Descs.get(2).setVisibility(View.VISIBLE);
				question_Descs.get(2).setText(question.q_C);
				if (isAnswered && "C".equalsIgnoreCase(yourAnswer)) {
					question_Options.get(2).setImageResource(
							R.drawable.checkbox_checked);
				}
			}
			if (question.q_D != null && question.q_D.length() != 0) {
				question_Options.get(3).setVisibility(View.VISIBLE);
				question_Descs.get(3).setVisibility(View.VISIBLE);
				question_Descs.get(3).setText(question.q_D);
				if (isAnswered && "D".equalsIgnoreCase(yourAnswer)) {
					question_Options.get(3).setImageResource(
							R.drawable.checkbox_checked);
				}
			}
		}

		// Both read curExamQuestionIndex rather than the index argument; every caller in this
		// class passes that same index.
		updateQuestionOrder();
		updateQuestionPic();

	}

	/**
	 * 加载题目题图
	 */
	void updateQuestionPic(){
		// A null or empty q_pic hides the view with GONE, which, unlike INVISIBLE, frees its
		// space.
		Question q = ExamService.examQuestions.get(ExamService.curExamQuestionIndex);
		if(q.q_pic != null && q.q_pic.length() != 0){
			asynLoadQuestionPic();
		}else{
			questionContent_pic.setVisibility(View.GONE);
		}
	}

	/**
	 * 更新题号显示
	 */
	void updateQuestionOrder(){
		// Shows the index one-based: index 4 appears as 5, a slash, then EXAM_QUESTION_NUM.
		String info = (ExamService.curExamQuestionIndex+1)+"/"+ExamService.EXAM_QUESTION_NUM;
		examQuestion_order.setText(info);
	}

	/**
	 * 更新考试剩余时间
	 */
	void updateLeftTime(){
		// EXAM_TOTAL_TIME is 45 minutes. Once that is reached, the paper is handed in.
		long elapsedTime = Utils.getElapsedTime(ExamService.getExamBeginTime());
		if(elapsedTime >= ExamService.EXAM_TOTAL_TIME){
			//考试时间到，提交考卷
			handInPaper();
		}else{
			// The cast applies to the difference before the integer division, so a remainder of
			// 125400 gives 125.
			int leftTime = (int)(ExamService.EXAM_TOTAL_TIME - elapsedTime) / 1000;
			String info = Utils.getFormatTime("قالغان ۋاقىت:", leftTime);
			// leftTime is 0 when under 1000 remains but the total is not yet reached; then the
			// exam is reset and the selection screen opens instead of the result screen.
			if(leftTime == 0){
				ExamService.resetExam();
				Intent intent = new Intent(this, ExamSelectActivity.class);
				startActivity(intent);
				finish();
			}
			examQuestion_time.setText(info);
		}
	}

	@Override
	public void onClick(View v) {
		// Taps on an already answered question are ignored, so each question takes one answer
		// only.
		int index = ExamService.curExamQuestionIndex;
		if (ExamService.isExamQuestionAnswered(index)) {
			return;
		}
		// Each letter has two ids, the checkbox image and its text, and both lead to the same
		// answer.
		switch (v.getId()) {
		case R.id.questionContent_optionA:
		case R.id.questionContent_A:
			question_Options.get(0).setImageResource(R.drawable.checkbox_checked);
			answerQuestion(index,"A");
			break;
		case R.id.questionContent_optionB:
		case R.id.questionContent_B:
			question_Options.get(1).setImageResource(R.drawable.checkbox_checked);
			answerQuestion(index,"B");
			break;
		case R.id.questionContent_optionC:
		case R.id.questionContent_C:
			question_Options.get(2).setImageResource(R.drawable.checkbox_checked);
			answerQuestion(index,"C");
			break;
		case R.id.questionContent_optionD:
		case R.id.questionContent_D:
			question_Options.get(3).setImageResource(R.drawable.checkbox_checked);
			answerQuestion(index,"D");
			break;
		}
	}

	/**
	 * 答题动作
	 *
	 * @param answer
	 */
	private void answerQuestion(int index,String answer) {
		Question q = ExamService.examQuestions.get(index);
		// The chosen letter is compared with q_rightanswer case-insensitively.
		if (q.q_rightanswer.equalsIgnoreCase(answer)) {
			ExamService.answerExamQuestion(index, QuestionStatus.RIGHT);

		} else {
			ExamService.answerExamQuestion(index, QuestionStatus.WRONG);

			// Wrong answers are stored under the user id "0".
			addErrorQuestion("0", q);

			// 如果已经有10个题目做错了，提交试卷，结束考试
			if (ExamService.getQuestionNumByStatus(QuestionStatus.WRONG) >= 10) {
				showResult();
			}

		}
		// Stored after the status, so updateQuestion can later check this letter's box again for
		// this index.
		ExamService.haveDoneMap.put(index, answer);
		// The 200 ms pause keeps the checked box on screen before the next question replaces it.
		delayGotoNextQuestion();

	}

	/**
	 * 将错误考题写到数据库中
	 *
	 * @param userId
	 * @param question
	 */
	public void addErrorQuestion(String userId, Question question) {
		// The check by user id and q_id keeps the same question from being added twice for that
		// user.
		if(!mgr.haveErrorQuestion(userId,String.valueOf(question.q_id))){
			mgr.addErrorQuestion(userId, question);
		}
	}

	/**
	 * 延迟0.2s进入下一题
	 */
	private void delayGotoNextQuestion() {
		// Sleeping on a separate thread keeps the main thread free; the jump itself runs through
		// the handler on the main thread, and an interrupt drops it.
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
	 * 提交试卷
	 */
	private void handInPaper() {
		// Reached from the hand-in dialog and from updateLeftTime when time is up; both end in
		// showResult.
		showResult();
	}

	/**
	 * 显示考试结果
	 */
	private void showResult() {
		// The elapsed milliseconds are converted to seconds for the result screen. The exam screen
		// ends with it, so its timer and later answers open no further result screens.
		ExamService.examUseTime = (int)Utils.getElapsedTime(ExamService.getExamBeginTime())/1000;

		Intent intent = new Intent(this, ExamResultActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 异步加载题目对应的题图
	 */
	private void asynLoadQuestionPic(){
		// The index is read before the thread starts and sent with the picture. A failed load
		// sends a null picture, which hides the view.
		final int index = ExamService.curExamQuestionIndex;
		// Loading runs off the main thread; an exception thrown here sends no message at all.
		new Thread(new Runnable(){
			@Override
			public void run(){
				try{
					Question question = ExamService.examQuestions.
							get(index);
					Drawable draw = Utils.loadImageFromUrl(question.q_pic);
					Message msg = Message.obtain();
					msg.what = PIC_DOWNLOAD_FINISH;
					msg.arg1 = index;
					msg.obj = draw;
					handler.sendMessage(msg);
				}catch (Exception e){
				}
			}
		}).start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event){
		// All touches on the activity go to the detector; of its callbacks only onFling acts.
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
		//由右至左滑动
		if(e1.getX()>e2.getX()){
			gotoNextQuestion();
			return true;
		}
		if(e1.getX()<e2.getX()){
			gotoPreviousQuestion();
			return true;
		}
		return false;
	}
}
