/*
 * Shows a fixed list of the five section titles in mStrings. Tapping a title stores a 1-based
 * parent id in ArticleService.curCheatParentId and the title in AppSession.nowDriveCheat, then
 * opens CheatListActivity, which reads both.
 */
package com.miravel.administrator.dscpsmobile.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.miravel.administrator.dscpsmobile.R;
import com.miravel.administrator.dscpsmobile.service.ArticleService;
import com.miravel.administrator.dscpsmobile.session.AppSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 小抄选择界面
 * 
 */
public class CheatSelectActivity extends ListActivity {

	/**
	 * Adapter rows, one map per title under the "title" key, filled once in onCreate.
	 */
	private ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	/**
	 * The order of these titles sets the parent id each one sends, so reordering them changes
	 * which articles load.
	 */
	private String[] mStrings = { "学车流程", "科目一切记集锦", "科目二通关攻略", "科目三无所畏惧",
			"新手上路须知" };

	private ImageView main;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cheatselect);
		MainApplication.getInstance().addActivity(this);

		main = (ImageView) findViewById(R.id.main);
		main.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MainApplication.getInstance().backToMainActivity();
			}
		});

		/* 创建列表数据 */
		for (int i = 0; i < mStrings.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", mStrings[i]);
			data.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, data,
				R.layout.activity_cheatselectitem, new String[] { "title" },
				new int[] { R.id.cheatSelectItem_title });
		setListAdapter(adapter);

		ListView lv = getListView();
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is shifted to a 1-based id: the first title sends 1 and the fifth
				// sends 5.
				ArticleService.curCheatParentId = position + 1;
				AppSession.nowDriveCheat = mStrings[position];
				Intent intent = new Intent(CheatSelectActivity.this,
						CheatListActivity.class);
				startActivity(intent);
			}
		});
	}
}
