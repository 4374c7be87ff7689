/*
 * Shows the exam as a grid of ExamService.EXAM_QUESTION_NUM cells, one per question, each drawn
 * with a right, wrong or undone image and its 1-based number. Tapping a cell stores its position
 * in ExamService.curExamQuestionIndex and opens ExamQuestionActivity on that question, and the
 * back image opens ExamResultActivity.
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
import com.miravel.administrator.dscpsmobile.service.QuestionStatus;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * 考试总览页面
 */
public class ExamAnswerActivity extends Activity {

	private ImageView examAnswer_back;
	private GridView examAnswer_grid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_examanswer);
		MainApplication.getInstance().addActivity(this);

		examAnswer_back = (ImageView) findViewById(R.id.examAnswer_back);
		examAnswer_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Back starts a new ExamResultActivity instead of finishing this screen.
				Intent intent = new Intent(ExamAnswerActivity.this,
						ExamResultActivity.class);
				ExamAnswerActivity.this.startActivity(intent);
			}
		});

		examAnswer_grid = (GridView) findViewById(R.id.examAnswer_grid);
		// 生成动态数组，加入数据
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < ExamService.EXAM_QUESTION_NUM; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			QuestionStatus questionStatus = ExamService.getExamQuestionStates(i);
			// A status outside these three cases leaves the cell's map without an image entry.
			switch (questionStatus) {
			case RIGHT:
				map.put("image", R.drawable.exam_right);
				break;
			case WRONG:
				map.put("image", R.drawable.exam_wrong);
				break;
			case UNDONE:
				map.put("image", R.drawable.exam_undone);
				break;
			default:
				break;
			}
			map.put("text", i + 1);
			lstImageItem.add(map);
		}
		// The keys "image" and "text" bind, in order, to the background and index views of each
		// cell's layout.
		SimpleAdapter saImageItems = new SimpleAdapter(this, lstImageItem,
				R.layout.activity_examundoneitem, new String[] { "image", "text" },
				new int[] { R.id.examUndoneItem_bg, R.id.examUndoneItem_index });
		// 添加并且显示
		examAnswer_grid.setAdapter(saImageItems);
		// 添加消息处理
		examAnswer_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
				// Cells are added in question order, so position pos is the question index; cell 1
				// is index 0.
				ExamService.curExamQuestionIndex = pos;
				Intent intent = new Intent(ExamAnswerActivity.this,
						ExamQuestionActivity.class);
				ExamAnswerActivity.this.startActivity(intent);

			}
		});
	}
}
