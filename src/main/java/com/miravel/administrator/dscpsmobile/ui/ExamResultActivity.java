/*
 * Shows the outcome of the exam held in ExamService: the score is the count of RIGHT answers,
 * which picks one of four titles, colors and star lines, and examUseTime is shown formatted. The
 * answer image opens ExamAnswerActivity over this screen, while the exit and quit images and the
 * back key all go through exitExam, which resets the exam and starts ExamSelectActivity.
 */
package com.miravel.administrator.dscpsmobile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.miravel.administrator.dscpsmobile.R;
import com.miravel.administrator.dscpsmobile.service.ExamService;
import com.miravel.administrator.dscpsmobile.service.QuestionStatus;
import com.miravel.administrator.dscpsmobile.util.Utils;

public class ExamResultActivity extends Activity {

	private TextView examResult_result;
	private TextView examResult_description;
	private TextView examResult_score;
	private TextView examResult_useTime;

	private ImageView examResult_exit;
	private ImageView examResult_answer;
	private ImageView examResult_quit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_examresult);
		MainApplication.getInstance().addActivity(this);

		examResult_exit = (ImageView)findViewById(R.id.examResult_exit);
		examResult_exit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				exitExam();
			}
		});

		examResult_useTime = (TextView)findViewById(R.id.examResult_useTime);
		updateUseTime();

		examResult_answer = (ImageView)findViewById(R.id.examResult_answer);
		examResult_answer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ExamResultActivity.this,ExamAnswerActivity.class);
				startActivity(intent);
			}
		});

		examResult_quit = (ImageView)findViewById(R.id.examResult_quit);
		examResult_quit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				exitExam();
			}
		});
		examResult_result = (TextView)findViewById(R.id.examResult_result);
		examResult_description = (TextView)findViewById(R.id.examResult_description);
		examResult_score = (TextView)findViewById(R.id.examResult_score);
		updateScore();

	}

	/**
	 * 更新考试得分
	 */
	void updateScore(){
		// Each right answer counts one point; the bands are 95 and up, 90 to 94, 80 to 89 and
		// below 80, so 92 gets the second green title and 85 the first light red one.
		int score = ExamService.getQuestionNumByStatus(QuestionStatus.RIGHT);
		if(score >= 95){
			examResult_result.setTextColor(getResources().getColor(R.color.green));
			examResult_result.setText("通运车神");
			examResult_description.setText("--★★★★★--");
		}else if(score >= 90){
			examResult_result.setTextColor(getResources().getColor(R.color.green));
			examResult_result.setText("达标小强");
			examResult_description.setText("--★★★★☆--");
		}else if(score >= 80){
			examResult_result.setTextColor(getResources().getColor(R.color.lightRed));
			examResult_result.setText("马路黑手");
			examResult_description.setText("--★★☆☆☆--");
		}else{
			examResult_result.setTextColor(getResources().getColor(R.color.lightRed));
			examResult_result.setText("马路杀手");
			examResult_description.setText("--☆☆☆☆☆--");
		}
		examResult_score.setText(String.valueOf(score));
	}

	/**
	 * 更新答题时长
	 */
	void updateUseTime(){
		// examUseTime holds whole seconds as set in ExamQuestionActivity.showResult; when its
		// formatted text is exactly "45:00", exitExam runs right away during onCreate.
		int useTime = ExamService.examUseTime;
		String info = Utils.getFormatTime("", useTime);
		examResult_useTime.setText(info);
		if (info.equals("45:00")){
			exitExam();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first key event is handled; returning true skips the default back handling, so
		// the exam is reset and the selection screen started instead.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exitExam();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	void exitExam(){
		// The shared exam state is reset before the selection screen starts; this activity is not
		// finished here.
		ExamService.resetExam();
		Intent intent = new Intent(this, ExamSelectActivity.class);
		startActivity(intent);
	}


}
