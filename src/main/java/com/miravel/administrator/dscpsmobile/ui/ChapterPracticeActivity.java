/*
 * Shows a two-level chapter list from the local database and starts practice on a chosen
 * sub-chapter. ExamService.chapterParentID holds the level: 0 lists the top chapters, and any
 * other value lists that chapter's children. loadChapters queries that level into
 * ExamService.catalogs and rebuilds the adapter from it. Tapping a top item stores its index and
 * id and reloads. Tapping a sub-item loads its questions and, if there are any, sets the
 * ExamService counters and opens ChapterQuestionActivity. Both back paths climb from the second
 * level to the first before leaving.
 */
package com.miravel.administrator.dscpsmobile.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.miravel.administrator.dscpsmobile.R;
import com.miravel.administrator.dscpsmobile.db.DatabaseManager;
import com.miravel.administrator.dscpsmobile.entity.Catalog;
import com.miravel.administrator.dscpsmobile.service.ExamService;
import com.miravel.administrator.dscpsmobile.session.AppSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

//章节练习界面

public class ChapterPracticeActivity extends ListActivity {	
	private TextView pra_title;
	private DatabaseManager mgr;
	// 加载列表
	private ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chapterpractice);
		
		MainApplication.getInstance().addActivity(this);
		
		Button back = (Button) findViewById(R.id.chapterPractice_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ExamService.chapterParentID == 0) {
					ChapterPracticeActivity.this.finish();
				} else {
					ExamService.chapterParentID = 0;
					loadChapters(); // 加载章节列表
				}
			}
		});
		if (AppSession.useUyghur) {
			back.setText(R.string.goback_uyghur);
		}
		// Must exist before loadChapters, which queries through it; it is closed in onDestroy.
		mgr = new DatabaseManager(this);
		loadChapters(); // 加载章节列表
		
		ListView list = getListView();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 第一层列表，加载下一层（第二层）列表
				if (ExamService.chapterParentID == 0) {
					// position indexes ExamService.catalogs directly, which lines up because data
					// is built from that list in the same order.
					Catalog catalog = ExamService.catalogs.get(position);
					if (catalog != null) {
						ExamService.chapterIndex = position;
						ExamService.chapterParentID = catalog.m_id; // 得到子章节ID
						loadChapters();  // 加载下一层（第二层）列表
					}
				} else { // 第二层列表，开始章节练习
					Catalog catalog = ExamService.catalogs.get(position);
					if (catalog != null) {
						// 查询章节练习题目
						queryQuestions(catalog.m_id);
						
						// With no questions nothing happens and the list stays as it is.
						if (ExamService.chapterQuestions != null && !ExamService.chapterQuestions.isEmpty()) {
							// 设置当前子章节（第二层ListView）的下标
							ExamService.subChapterIndex = position;
							// 设置当前章节的题目总数
							ExamService.chapterQuestionNum = catalog.m_testquestioncount;
							// 设置当前题目开始
							ExamService.curChapterQuestionIndex = 0;
							// 跳转到章节答题界面
							Intent intent = new Intent(ChapterPracticeActivity.this, ChapterQuestionActivity.class);
							startActivity(intent);
						}
					}
				}
			}
		});
		
		pra_title = (TextView) findViewById(R.id.praTitle);
		if (AppSession.useUyghur) {
			pra_title.setText("باب لار بويىچە ئۆگىنىش");
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 reacts only to the first press, not to the auto-repeats of a held
		// key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (ExamService.chapterParentID != 0) {
				ExamService.chapterParentID = 0;
				loadChapters(); // 加载章节列表
				// Returning true consumes the key, so going up a level does not also close the
				// screen.
				return true;
			}
			
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void loadChapters() {
		queryCatalogs();
		// Cleared before the refill, so switching level replaces the rows; a new SimpleAdapter is
		// set each time.
		data.clear();
		int length = ExamService.catalogs.size();
		for (int i = 0; i < length; i++) {
			Catalog catalog = ExamService.catalogs.get(i);
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("title", catalog.m_chapters);
			if (AppSession.useUyghur) {
				item.put("text", catalog.m_testquestioncount + "سوئال  ");
			} else {
				item.put("text", catalog.m_testquestioncount + "题");
			}
			data.add(item);
		}
		// 加载数据	
		SimpleAdapter adapter = new SimpleAdapter(
				this,
				data,											// 数据来源
				R.layout.activity_chapterpracticeitem,			// listitem的XML实现
				new String[] { "title", "text" }, 				// 数据项的键
				new int[] {R.id.chapterPracticeItem_title, R.id.chapterPracticeItem_num});  // 列表项中的Title、Text				
		setListAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mgr.closeDB();
	}
	
	// 根据当前父章节ID，查询所有的子章节
	private void queryCatalogs() {
		try {
			// If the query throws, catalogs keeps its previous list, and loadChapters redraws
			// those rows.
			ExamService.catalogs = mgr.queryCatalogs(String.valueOf(ExamService.chapterParentID));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void queryQuestions(int id) {
		try {
			ExamService.chapterQuestions = mgr.queryChapterQuestion(String.valueOf(id));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
