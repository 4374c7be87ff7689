/*
 * Shows the article picked in CheatListActivity. It reads the URL of the entry in
 * ArticleService.articles at curArticleIndex and loads it into a WebView with zoom, a wide
 * viewport and JavaScript enabled. The back button finishes this screen, and the home image
 * returns to the main activity.
 */
package com.miravel.administrator.dscpsmobile.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.miravel.administrator.dscpsmobile.R;
import com.miravel.administrator.dscpsmobile.service.ArticleService;

/**
 * 小抄单文界面
 * 
 */
public class CheatArticleActivity extends Activity {
	private Button cheatArticle_back;
	private ImageView cheatArticle_main;

	private WebView cheatArticle_webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cheatarticle);
		MainApplication.getInstance().addActivity(this);

		cheatArticle_back = (Button) findViewById(R.id.cheatArticle_back);
		cheatArticle_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		cheatArticle_main = (ImageView) findViewById(R.id.cheatArticle_main);
		cheatArticle_main.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MainApplication.getInstance().backToMainActivity();
			}
		});

		// curArticleIndex is set by the list screen just before it starts this one, so the lookup
		// uses the row that was tapped.
		String url = ArticleService.articles.get(
				ArticleService.curArticleIndex).getUrl();

		cheatArticle_webView = (WebView) findViewById(R.id.cheatArticle_webView);
		cheatArticle_webView.loadUrl(url);
		// Built-in zoom controls together with the wide viewport let a full-width page be scaled
		// to fit the screen.
		cheatArticle_webView.getSettings().setBuiltInZoomControls(true);
		cheatArticle_webView.getSettings().setSupportZoom(true);
		cheatArticle_webView.getSettings().setUseWideViewPort(true);
		cheatArticle_webView.getSettings().setJavaScriptEnabled(true);
	}
}
