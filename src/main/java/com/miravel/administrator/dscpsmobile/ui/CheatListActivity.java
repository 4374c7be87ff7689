/*
 * Lists the article titles for the section chosen in CheatSelectActivity. onCreate starts the
 * loading animation and a GetCheatList task. The task's background step asks ArticleService to
 * fetch articles for curCheatParentId. Back on the UI thread, the result either fills the list
 * from ArticleService.articles or replaces the spinner with a network error message. Tapping a row
 * stores its position in ArticleService.curArticleIndex and opens CheatArticleActivity.
 */
package com.miravel.administrator.dscpsmobile.ui;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.miravel.administrator.dscpsmobile.R;
import com.miravel.administrator.dscpsmobile.entity.Article;
import com.miravel.administrator.dscpsmobile.service.ArticleService;
import com.miravel.administrator.dscpsmobile.session.AppSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 小抄列表
 * 
 */
public class CheatListActivity extends ListActivity {
	/**
	 * Result codes returned by doInBackground and checked in onPostExecute; any other value leaves
	 * the spinner running.
	 */
	public static final int LOAD_SUCCESS = 1;
	public static final int LOAD_FAILURE = 2;

	private Button cheatList_back;
	private ImageView cheatList_main;
	private TextView cheatList_title;
	private ListView cheatList_list;

	private ImageView loading_circle;
	private TextView loading_desc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cheatlist);
		MainApplication.getInstance().addActivity(this);

		cheatList_back = (Button) findViewById(R.id.cheatList_back);
		cheatList_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		cheatList_main = (ImageView) findViewById(R.id.cheatList_main);
		cheatList_main.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MainApplication.getInstance().backToMainActivity();
			}
		});

		cheatList_title = (TextView) findViewById(R.id.cheatList_title);
		// Uses the section title stored by the selection screen; if it is null, the layout's own
		// text stays.
		if (AppSession.nowDriveCheat != null) {
			cheatList_title.setText(AppSession.nowDriveCheat);
		}

		cheatList_list = getListView();
		cheatList_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A row position equals the index in ArticleService.articles, because getData
				// builds the rows in that list's order.
				ArticleService.curArticleIndex = position;
				Intent intent = new Intent(CheatListActivity.this,
						CheatArticleActivity.class);
				startActivity(intent);
			}
		});

		/* 显示等待动画 */
		Animation translate = AnimationUtils.loadAnimation(this,
				R.anim.loading_anim); // 加载动画
		loading_circle = (ImageView) findViewById(R.id.loading_circle);
		loading_circle.setAnimation(translate); // 显示动画
		loading_desc = (TextView) findViewById(R.id.loading_desc);

		// Runs the fetch off the UI thread; the list stays empty and the spinner keeps turning
		// until onPostExecute.
		GetCheatList task = new GetCheatList(this);
		task.execute();
	}

	/**
	 * 开始显示数据内容
	 */
	private void showInfo() {
		// Builds the adapter from getData, binding the "title" key of each row map to the item's
		// title text view.
		if (cheatList_list != null) {
			cheatList_list.setVisibility(View.VISIBLE);
			SimpleAdapter adapter = new SimpleAdapter(this, getData(),
					R.layout.activity_cheatlistitem, new String[] { "title" },
					new int[] { R.id.cheatListItem_title });
			setListAdapter(adapter);
		}
	}

	/**
	 * 获取列表数据
	 * 
	 * @return 每篇文章标题组成的列表数据
	 */
	private List<Map<String, Object>> getData() {
		// One map per article, holding only the "title" key; an empty article list gives an empty
		// list on screen.
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (Article article : ArticleService.articles) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", article.getTitle());
			data.add(map);
		}

		return data;
	}

	class GetCheatList extends AsyncTask<Void, Integer, Integer> {
		private Context context;

		GetCheatList(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Integer doInBackground(Void... arg0) {
			// Runs on a background thread; the boolean returned by ArticleService becomes
			// LOAD_SUCCESS or LOAD_FAILURE.
			boolean result = ArticleService
					.getArticlesByParentId(ArticleService.curCheatParentId);
			return result ? LOAD_SUCCESS : LOAD_FAILURE;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Called on the UI thread, so it may touch the views directly.
			if (result == LOAD_SUCCESS) {
				stopLoadingAnimation();
				showInfo();
			} else if (result == LOAD_FAILURE) {
				showError();
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		/**
		 * 显示加载失败的提示
		 */
		private void showError() {
			// stopLoadingAnimation hides loading_desc, so it is made visible again here to carry
			// the error text.
			stopLoadingAnimation();
			loading_circle.setVisibility(View.INVISIBLE);
			loading_desc.setVisibility(View.VISIBLE);
			loading_desc.setText(R.string.net_error_tip);
		}

		/**
		 * 停止加载动画
		 */
		private void stopLoadingAnimation() {
			// The animation is cleared before hiding, so the spinner stops as well as vanishing.
			loading_circle.clearAnimation();
			loading_circle.setVisibility(View.GONE);
			loading_desc.setVisibility(View.GONE);
		}
	}
}
