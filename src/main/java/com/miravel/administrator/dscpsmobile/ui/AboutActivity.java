/*
 * Shows the about screen with a back button, a link to the suggestion screen and an update button.
 * Each update click checks the network through HttpUtil, then asks UpdateService whether a newer
 * version exists, and calls checkUpdate only when both pass; otherwise it shows a toast. onCreate
 * runs the same two checks once to decide whether the button is restyled red with the new-version
 * label.
 */
package com.miravel.administrator.dscpsmobile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.miravel.administrator.dscpsmobile.R;
import com.miravel.administrator.dscpsmobile.service.UpdateService;
import com.miravel.administrator.dscpsmobile.util.HttpUtil;

//关于界面
public class AboutActivity extends Activity{
	/**
	 * Built during field initialization with this activity as its argument, before onCreate runs.
	 */
	private UpdateService updateService = new UpdateService(this);
	private TextView say_something;
	private Button check_update;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		
		MainApplication.getInstance().addActivity(this);
		
		// 返回按钮
		Button back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AboutActivity.this.finish();
			}
		});
		
		// 我想说点什么
		say_something = (TextView) findViewById(R.id.say_something);
		say_something.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the suggestion screen on top of this one, leaving this activity in the
				// back stack.
				Intent intent = new Intent(AboutActivity.this, SuggestionActivity.class);
				startActivity(intent);
			}
		});
		
		// 检查更新按钮
		check_update = (Button) findViewById(R.id.check_update);
		
		check_update.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// 如果没有网络或者服务器上没有更新的版本，向用户提示
				if(!HttpUtil.isNetworkAvailable()){
					// The network is checked first, so isUpdate is only asked when the device is
					// online.
					Toast.makeText(getApplicationContext(), "亲，好像没联网哦~", Toast.LENGTH_LONG).show();
				}else if(!updateService.isUpdate()){
					Toast.makeText(getApplicationContext(), "亲，您已安装了最新版本，您的关注是我们前进的动力！", Toast.LENGTH_LONG).show();
				}else{					
					// 如果有网络并且版本有更新，检查更新
					updateService.checkUpdate();
				}
			}
		});
		
		// 如果有网络并且版本有更新，让小红标显示
		if(HttpUtil.isNetworkAvailable() && updateService.isUpdate()){
			
			// 让小红标显示：
			check_update.setBackgroundResource(R.drawable.button_red);
			check_update.setText(R.string.new_version);
			check_update.setClickable(true);
		}
	}
}
