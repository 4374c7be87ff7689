/*
 * Grid showing which of the ExamService.EXAM_QUESTION_NUM exam questions have been answered. It is
 * built once in onCreate from ExamService.isExamQuestionAnswered. Tapping a cell sets the shared
 * current question index and opens ExamQuestionActivity on that question.
 */
package com.miravel.administrator.dscpsmobile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.miravel.administrator.dscpsmobile.R;
import com.miravel.administrator.dscpsmobile.service.ExamService;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能说明：考试完成情况界面
 **/
public class ExamUndoneActivity extends Activity {
	private ImageView examUndone_back;// 返回按钮
	private GridView examUndone_grid;// 用于显示此次考试哪些试题已完成，哪些未完成

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_examundone);
		MainApplication.getInstance().addActivity(this);

		// 返回按钮点击响应事件
		examUndone_back = (ImageView) findViewById(R.id.examUndone_back);
		examUndone_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		examUndone_grid = (GridView) findViewById(R.id.examUndone_grid);
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		// 完成一次考试要做100道题
		for (int i = 0; i < ExamService.EXAM_QUESTION_NUM; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// 判断该题是否已完成。如果已完成则显示已完成图标，否则显示未完成图标
			if (ExamService.isExamQuestionAnswered(i)) {
				map.put("image", R.drawable.exam_done);
			} else {
				map.put("image", R.drawable.exam_undone);
			}
			// The shown number is one-based: index 0 is shown as 1.
			map.put("text", i + 1);
			lstImageItem.add(map);
		}
		// The two key names map in order onto the two view IDs, image to the background and text
		// to the number.
		SimpleAdapter saImageItems = new SimpleAdapter(this, lstImageItem, R.layout.activity_examundoneitem,
				new String[] { "image", "text" }, new int[] { R.id.examUndoneItem_bg, R.id.examUndoneItem_index });
		examUndone_grid.setAdapter(saImageItems);
		examUndone_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Launched without the beginExam extra, so the exam already in progress carries on
				// at the chosen question.
				ExamService.curExamQuestionIndex = position;
				Intent intent = new Intent(ExamUndoneActivity.this, ExamQuestionActivity.class);
				startActivity(intent);
			}
		});
	}
}
