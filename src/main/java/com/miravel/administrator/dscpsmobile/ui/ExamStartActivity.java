/*
 * Start screen for a mock exam that shows the exam rules and, when AppSession.useUyghur is set,
 * replaces the labels with Uyghur text. Pressing start loads exam questions from DatabaseManager
 * into the shared static ExamService.examQuestions, resets the exam state and opens
 * ExamQuestionActivity as a fresh exam. The database manager lives from onCreate to onDestroy.
 */
package com.miravel.administrator.dscpsmobile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.miravel.administrator.dscpsmobile.R;
import com.miravel.administrator.dscpsmobile.db.DatabaseManager;
import com.miravel.administrator.dscpsmobile.service.ExamService;
import com.miravel.administrator.dscpsmobile.session.AppSession;

/**
 * 功能说明：考试主界面
 **/
public class ExamStartActivity extends Activity {
	private TextView examCheck; // 90分及格，满分100分
	private TextView examCheckItem; // 考试标准：
	private TextView examSubject; // 本次考试主题
	private TextView subjectItem; // 考试主题为:
	private TextView examlabel; // 考试时间为45分钟,100道试题
	private TextView examlabelItem; // 考试标准：

	private TextView examTitle;
	private TextView examVehicle; // 本次测试车辆为：小型汽车
	private TextView examVehicleItem; // 考试车型为：
	private Button examStart_begin;// 开始考试按钮
	private ImageView examStart_main;// 主页按钮
	private Button back;// 返回上一层按钮

	private DatabaseManager mgr;

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_examstart);
		MainApplication.getInstance().addActivity(this);
		mgr = new DatabaseManager(this);

		// 返回上一层按钮点击响应事件
		back = (Button) findViewById(R.id.examStart_back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// 主页按钮点击响应事件
		examStart_main = (ImageView) findViewById(R.id.examStart_main);
		examStart_main.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MainApplication.getInstance().backToMainActivity();
			}
		});
		// 开始考试按钮点击响应事件
		examStart_begin = (Button) findViewById(R.id.examStart_begin);
		examStart_begin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 获取考试数据，保存到ExamService.examQuestions中
				queryQuestions();
				ExamService.resetExam();

				Intent intent = new Intent(ExamStartActivity.this, ExamQuestionActivity.class);
				// Marks this launch as the start of a new exam; ExamUndoneActivity opens the same
				// screen without this extra.
				intent.putExtra("beginExam", true);
				startActivity(intent);
			}
		});

		 examCheck = (TextView) findViewById(R.id.examCheck);
		 examCheckItem = (TextView) findViewById(R.id.examCheckItem);

		 examlabel = (TextView) findViewById(R.id.examlabel);
		 examlabelItem = (TextView) findViewById(R.id.examlabelItem);

		 examVehicle = (TextView) findViewById(R.id.examVehicle);
		examVehicleItem = (TextView) findViewById(R.id.examVehicleItem);

		 subjectItem = (TextView) findViewById(R.id.subjectItem);
		 examSubject = (TextView) findViewById(R.id.examSubject);

		 examTitle = (TextView) findViewById(R.id.examTitle);
		// 根据用户选择对控件中的内容进行设置
		if (AppSession.useUyghur) {

			// The back label comes from a string resource, while the other Uyghur labels below are
			// set as literals.
			back.setText(R.string.goback_uyghur);

			 examCheck.setText("90نۇمۇر لايەقەتلىك100تولۇق نۇمۇر");
			 examCheckItem.setText("ئۆلچەم:");

			 examlabel.setText("45مىنۇت 100سوئال  ");
			 examlabelItem.setText("ئىمتىھان ئۆلچىمى:");

			 examVehicle.setText("كىچىك ماشىنا");
			examVehicleItem.setText("ئىمتىھان ئاپتوموبىل تۈرى:");

			subjectItem.setText("ئىمتىھان تۈرى:");
			 examSubject.setText("بىرىنچى قېتىملىق نەزىريە ئىمتىھانى");

			 examTitle.setText("تەقلىدىي ئىمتىھان سوئالى");
			 examStart_begin.setText("ئىمتىھان باشلاش");

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		mgr.closeDB();
	}

	/**
	 * Catches and prints any exception, so a failed query does not stop the exam screen from
	 * opening.
	 */
	private void queryQuestions() {
		try {
			ExamService.examQuestions = mgr.queryExamQuestion();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
