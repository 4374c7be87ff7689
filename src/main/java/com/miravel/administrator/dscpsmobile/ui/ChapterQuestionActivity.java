/*
 * Runs chapter practice one question at a time. The question list, its count and the current
 * position all live in static fields on ExamService. Every move (the previous and next buttons, a
 * swipe, the jump dialog, or the delayed step after a right answer) first updates
 * ExamService.curChapterQuestionIndex and then calls updateQuestion. updateQuestion resets the
 * views, fills in the topic and up to four options, refreshes the counter and starts loading the
 * picture. Tapping an option marks it right or wrong; a wrong answer also shows the analysis and
 * records the question through DatabaseManager. Worker threads for the delayed jump and the
 * picture post to the handler, which drops any message whose question index is no longer current.
 */
package com.miravel.administrator.dscpsmobile.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.miravel.administrator.dscpsmobile.R;
import com.miravel.administrator.dscpsmobile.db.DatabaseManager;
import com.miravel.administrator.dscpsmobile.entity.Question;
import com.miravel.administrator.dscpsmobile.service.ExamService;
import com.miravel.administrator.dscpsmobile.session.AppSession;
import com.miravel.administrator.dscpsmobile.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 专项练习界面（根据章节进行逐题练习功能）
 * 
 */
public class ChapterQuestionActivity extends Activity implements
		OnClickListener, OnGestureListener {
	/**
	 * Message type posted by delayGotoNextQuestion; arg1 holds the index of the question that was
	 * just answered correctly.
	 */
	private static final int QUESTION_JUMP_MSG = 0;
	/**
	 * Message type posted by asynLoadQuestionPic; arg1 is the question index and obj is the
	 * Drawable returned by the loader.
	 */
	private static final int PIC_DOWNLOAD_FINISH = 1;

	private TextView chapterQuestion_back;
	private ImageView chapterQuestion_home;

	private TextView chapterQuestion_title;
	private TextView chapterQuestion_order;
	private ImageView chapterQuestion_previous;
	private ImageView chapterQuestion_next;
	private ImageView chapterQuestion_jump;
	private ImageView chapterQuestion_detail;

	private ViewFlipper chapterQuestion_flipper;
	private ImageView questionContent_pic;
	private TextView questionContent_topic;

	private ScrollView chapterQuestion_scroll;
	private TextView chapterQuestion_analysis;

	/**
	 * Option check-box images in A, B, C, D order; indexes 0 to 3 match getIndexByOption and the
	 * entries of question_Descs.
	 */
	private List<ImageView> question_Options = new ArrayList<ImageView>();
	/**
	 * Option text views in the same A to D order as question_Options, so both lists are always
	 * read with the same index.
	 */
	private List<TextView> question_Descs = new ArrayList<TextView>();

	/**
	 * Created in onCreate and closed in onDestroy; used here only to look up and store wrongly
	 * answered questions.
	 */
	private DatabaseManager mgr;
	/**
	 * Remembers whether the analysis panel is open, so the detail button can toggle it; it is
	 * changed only through showAnalysis.
	 */
	private boolean isAnalysisVisible = false;

	/**
	 * Receives every touch passed on by onTouchEvent; of its callbacks, only onFling changes the
	 * question.
	 */
	private GestureDetector detector;

	/**
	 * Created while the activity is constructed on the UI thread, so messages posted by the worker
	 * threads are handled on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case QUESTION_JUMP_MSG:
				// Jumps only while the user is still on the answered question. Example: answer
				// question 4 correctly and swipe to question 5 within the delay; arg1 is 4, the
				// current index is 5, and nothing happens.
				if (msg.arg1 == ExamService.curChapterQuestionIndex)
					gotoNextQuestion();
				break;
			case PIC_DOWNLOAD_FINISH:
				// msg.obj carries the Drawable loaded by asynLoadQuestionPic for question msg.arg1.
				// It is shown only while that question is current, and a failed load hides it.
				if (msg.arg1 != ExamService.curChapterQuestionIndex)
					break;
				Drawable drawable = (Drawable) msg.obj;
				questionContent_pic.setImageDrawable(drawable);
				questionContent_pic.setVisibility(drawable != null ? View.VISIBLE : View.GONE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chapterquestion);
		MainApplication.getInstance().addActivity(this);

		detector = new GestureDetector(this, this);

		chapterQuestion_flipper = (ViewFlipper) findViewById(R.id.chapterQuestion_flipper);

		mgr = new DatabaseManager(this);
		chapterQuestion_back = (TextView) findViewById(R.id.chapterQuestion_back);
		// The chapter label is 1-based: chapterIndex 0 shows "1" when useUyghur is set, and
		// otherwise the number is wrapped as 第1章.
		if (AppSession.useUyghur) {
			String mychapter = String.valueOf(ExamService.chapterIndex + 1);
			chapterQuestion_back.setText(mychapter);
		} else {
			String mychapter = "第" + (ExamService.chapterIndex + 1) + "章";
			chapterQuestion_back.setText(mychapter);
		}
		chapterQuestion_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		chapterQuestion_home = (ImageView) findViewById(R.id.chapterQuestion_home);
		chapterQuestion_home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MainApplication.getInstance().backToMainActivity();
			}
		});

		chapterQuestion_title = (TextView) findViewById(R.id.chapterQuestion_title);
		// The title comes from the catalog entry at subChapterIndex, not at chapterIndex as the
		// back label does.
		String chapterTitle = ExamService.catalogs
				.get(ExamService.subChapterIndex).m_chapters;
		chapterQuestion_title.setText(chapterTitle);

		chapterQuestion_order = (TextView) findViewById(R.id.chapterQuestion_order);
		chapterQuestion_previous = (ImageView) findViewById(R.id.chapterQuestion_previous);
		chapterQuestion_previous.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoPreviousQuestion();
			}
		});
		chapterQuestion_next = (ImageView) findViewById(R.id.chapterQuestion_next);
		chapterQuestion_next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoNextQuestion();
			}
		});
		chapterQuestion_jump = (ImageView) findViewById(R.id.chapterQuestion_jump);
		chapterQuestion_jump.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dismiss listener reads the number chosen in the dialog; gotoQuestion ignores
				// any value outside 0 to chapterQuestionNum - 1, so an out-of-range choice leaves
				// the screen as it is.
				Dialog dialog = new JumpDialog(ChapterQuestionActivity.this,
						R.style.LoginDialog);
				dialog.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						JumpDialog jumpDialog = (JumpDialog) dialog;
						int index = jumpDialog.getJumpQuestionNo();
						gotoQuestion(index);
					}
				});
				dialog.show();
			}
		});
		chapterQuestion_detail = (ImageView) findViewById(R.id.chapterQuestion_detail);
		chapterQuestion_detail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Looks up the current question each time, so the toggle always shows the analysis
				// of the question now on screen.
				Question question = ExamService.chapterQuestions
						.get(ExamService.curChapterQuestionIndex);
				showAnalysis(!isAnalysisVisible, question.q_analyze);
			}
		});

		questionContent_pic = (ImageView) findViewById(R.id.questionContent_pic);
		questionContent_topic = (TextView) findViewById(R.id.questionContent_topic);

		chapterQuestion_scroll = (ScrollView) findViewById(R.id.chapterQuestion_scroll);
		chapterQuestion_analysis = (TextView) findViewById(R.id.chapterQuestion_analysis);
		// Each option is added as an image and text pair, which keeps the two lists index-aligned.
		question_Options
				.add((ImageView) findViewById(R.id.questionContent_optionA));
		question_Descs.add((TextView) findViewById(R.id.questionContent_A));
		question_Options
				.add((ImageView) findViewById(R.id.questionContent_optionB));
		question_Descs.add((TextView) findViewById(R.id.questionContent_B));
		question_Options
				.add((ImageView) findViewById(R.id.questionContent_optionC));
		question_Descs.add((TextView) findViewById(R.id.questionContent_C));
		question_Options
				.add((ImageView) findViewById(R.id.questionContent_optionD));
		question_Descs.add((TextView) findViewById(R.id.questionContent_D));

		// Must run after both lists are filled, because it attaches the click listener to their
		// contents.
		registerListener();

		int index = 0;
		updateQuestion(index);
	}

	/**
	 * Shows the picture only when q_pic is non-null and non-empty, and hides it otherwise. Loading
	 * runs off the UI thread, and the view becomes visible when PIC_DOWNLOAD_FINISH is handled for
	 * this question.
	 */
	void updateQuestionPic() {
		Question question = ExamService.chapterQuestions
				.get(ExamService.curChapterQuestionIndex);
		if (question.q_pic != null && question.q_pic.length() != 0) {
			asynLoadQuestionPic();
		} else {
			questionContent_pic.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database opened in onCreate.
		mgr.closeDB();
	}
	/**
	 * Sets isAnalysisVisible and switches both the panel and the detail button image. The text is
	 * written only when showing, so passing null to hide it is harmless.
	 */
	void showAnalysis(boolean show, String analysis) {
		isAnalysisVisible = show;
		if (show) { // 显示解析
			chapterQuestion_scroll.setVisibility(View.VISIBLE);
			chapterQuestion_analysis.setText(analysis);
			chapterQuestion_detail
					.setImageResource(R.drawable.traffic_rules_detalle_on);
		} else {
			chapterQuestion_scroll.setVisibility(View.GONE);
			chapterQuestion_detail
					.setImageResource(R.drawable.traffic_rules_detalle_off);
		}
	}

	/**
	 * Sends taps on every option image and text to onClick, which turns the view id into a letter.
	 */
	void registerListener() {
		for (TextView desc : question_Descs) {
			desc.setOnClickListener(this);
		}

		for (ImageView option : question_Options) {
			option.setOnClickListener(this);
		}
	}

	/**
	 * Stops at the last question: with chapterQuestionNum 10, index 9 is not advanced. The shared
	 * index is written before the redraw reads it.
	 */
	void gotoNextQuestion() {
		if (ExamService.curChapterQuestionIndex < ExamService.chapterQuestionNum - 1) {
			ExamService.curChapterQuestionIndex++;
			updateQuestion(ExamService.curChapterQuestionIndex);
		}
	}

	/**
	 * At index 0 this does nothing.
	 */
	void gotoPreviousQuestion() {
		if (ExamService.curChapterQuestionIndex > 0) {
			ExamService.curChapterQuestionIndex--;
			updateQuestion(ExamService.curChapterQuestionIndex);
		}
	}

	/**
	 * 跳转至第几道题
	 * 
	 * @param index
	 *            ：题目序号（从0开始）
	 */
	void gotoQuestion(int index) {
		if (index >= 0 && index < ExamService.chapterQuestionNum) {
			ExamService.curChapterQuestionIndex = index;
			updateQuestion(ExamService.curChapterQuestionIndex);
		}
	}

	/**
	 * Every question view is hidden first, and then only the topic and the options that have text
	 * are shown. An option whose text is null or empty stays invisible, so a question with only
	 * q_A and q_B filled shows two rows.
	 */
	void updateQuestion(int index) {
		// Resetting first ensures that no colours, marks or options from the previous question
		// remain.
		resetQuestion();
		Question question = ExamService.chapterQuestions.get(index);
		if (question != null) {
			if (question.q_question != null) {
				questionContent_topic.setVisibility(View.VISIBLE);
				questionContent_topic.setText(question.q_question);
			}
			if (question.q_A != null && question.q_A.length() != 0) {
				question_Options.get(0).setVisibility(View.VISIBLE);
				question_Descs.get(0).setVisibility(View.VISIBLE);
				question_Descs.get(0).setText(question.q_A);
			}
			if (question.q_B != null && question.q_B.length() != 0) {
				question_Options.get(1).setVisibility(View.VISIBLE);
				question_Descs.get(1).setVisibility(View.VISIBLE);
				question_Descs.get(1).setText(question.q_B);
			}
			if (question.q_C != null && question.q_C.length() != 0) {
				question_Options.get(2).setVisibility(View.VISIBLE);
				question_Descs.get(2).setVisibility(View.VISIBLE);
				question_Descs.get(2).setText(question.q_C);
			}
			if (question.q_D != null && question.q_D.length() != 0) {
				question_Options.get(3).setVisibility(View.VISIBLE);
				question_Descs.get(3).setVisibility(View.VISIBLE);
				question_Descs.get(3).setText(question.q_D);
			}
		}
		// The counter and the picture read ExamService.curChapterQuestionIndex rather than the
		// index argument, so callers set that field before calling.
		updateQuestionOrder();
		updateQuestionPic();
	}

	/**
	 * 答完每题之后，恢复到答题状态
	 */
	void resetQuestion() {
		// Hides the topic and analysis, unchecks every box and turns every option text black,
		// undoing what answerQuestion painted.
		questionContent_topic.setVisibility(View.INVISIBLE);
		showAnalysis(false, null);
		for (ImageView option : question_Options) {
			option.setVisibility(View.INVISIBLE);
			option.setImageResource(R.drawable.checkbox_uncheck);
		}
		for (TextView desc : question_Descs) {
			desc.setVisibility(View.INVISIBLE);
			desc.setTextColor(getResources().getColor(R.color.black));
		}
	}

	/**
	 * 更新题目数字
	 */
	void updateQuestionOrder() {
		// Shown 1-based: index 0 of 25 questions reads "1/25".
		int curQuestion = ExamService.curChapterQuestionIndex + 1;
		int totalQuestion = ExamService.chapterQuestionNum;
		String info = "" + curQuestion + "/" + totalQuestion;
		chapterQuestion_order.setText(info);
	}

	/**
	 * option is one of "A" to "D" and is compared with q_rightanswer ignoring case. Answering is
	 * not locked, so each later tap paints more marks on the same question until it is reset.
	 */
	void answerQuestion(String option) {
		Question question = ExamService.chapterQuestions
				.get(ExamService.curChapterQuestionIndex);
		if (question != null) {
			// Any letter other than A to D maps to index 0.
			int indexAnswer = getIndexByOption(option);
			if (question.q_rightanswer.equalsIgnoreCase(option)) { // 选对了
				question_Options.get(indexAnswer).setImageResource(
						R.drawable.checkbox_right);
				question_Descs.get(indexAnswer).setTextColor(
						getResources().getColor(R.color.questionRight));
				// 延迟跳转到下一道题
				delayGotoNextQuestion();
			} else { // 选错了
				// The right answer also goes through getIndexByOption, so a stored answer other
				// than A to D highlights option A as correct.
				int indexRight = getIndexByOption(question.q_rightanswer);
				question_Options.get(indexAnswer).setImageResource(
						R.drawable.checkbox_wrong);
				question_Descs.get(indexAnswer).setTextColor(
						getResources().getColor(R.color.questionWrong));
				question_Options.get(indexRight).setImageResource(
						R.drawable.checkbox_right);
				question_Descs.get(indexRight).setTextColor(
						getResources().getColor(R.color.questionRight));
				// 显示答案解析
				showAnalysis(true, question.q_analyze);
				/* 将错误的题目加入数据库 */
				addErrorQuestion("0", question);
			}
		}
	}

	/**
	 * 添加错误题目
	 * 
	 * @param userId
	 *            ：用户id
	 * @param question
	 *            ：所要添加的错误题目
	 */
	public void addErrorQuestion(String userId, Question question) {
		// Checks for the user id and question id first, so a question answered wrongly several
		// times is stored once.
		if (!mgr.haveErrorQuestion(userId, String.valueOf(question.q_id))) {
			mgr.addErrorQuestion(userId, question);
		}
	}

	/**
	 * Case-insensitive; "b" gives 1, and anything unmatched falls through to 0.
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

	@Override
	public void onClick(View v) {
		// The image and the text of one option share a case, so tapping either one answers with
		// the same letter.
		switch (v.getId()) {
		case R.id.questionContent_A:
		case R.id.questionContent_optionA:
			answerQuestion("A");
			break;
		case R.id.questionContent_B:
		case R.id.questionContent_optionB:
			answerQuestion("B");
			break;
		case R.id.questionContent_C:
		case R.id.questionContent_optionC:
			answerQuestion("C");
			break;
		case R.id.questionContent_D:
		case R.id.questionContent_optionD:
			answerQuestion("D");
			break;
		}
	}

	/**
	 * Sleeps 200 ms on a new thread and then posts QUESTION_JUMP_MSG, so the move itself runs on
	 * the UI thread through the handler.
	 */
	private void delayGotoNextQuestion() {
		// The jump carries the answered question's index, so a second tap jumps only once.
		final int index = ExamService.curChapterQuestionIndex;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(200);
					handler.sendMessage(handler.obtainMessage(QUESTION_JUMP_MSG, index, 0));
				} catch (InterruptedException e) {
					// If the sleep is interrupted, no message is sent and the question does not
					// advance.
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Fetches q_pic through Utils.loadImageFromUrl on a new thread and posts the result as
	 * PIC_DOWNLOAD_FINISH.
	 */
	private void asynLoadQuestionPic() {
		// The index is read before the thread starts, and the picture is sent with it.
		final int index = ExamService.curChapterQuestionIndex;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Reads the question by the captured index, so the picture belongs to the
					// question that was current when loading began.
					Question question = ExamService.chapterQuestions
							.get(index);
					Drawable drawable = Utils
							.loadImageFromUrl(question.q_pic);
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
		// All touches that reach the activity go through the gesture detector, and only a fling
		// acts on them.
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
		// Only the X positions are compared: a finger moving left (start x greater than end x)
		// goes forward, moving right goes back, and equal X returns false. Speed and vertical
		// distance are ignored.
		if (e1.getX() > e2.getX()) { // 向左滑动
			gotoNextQuestion();
		} else if (e1.getX() < e2.getX()) { // 向右滑动
			gotoPreviousQuestion();
		} else {
			return false;
		}
		return true;
	}
}
