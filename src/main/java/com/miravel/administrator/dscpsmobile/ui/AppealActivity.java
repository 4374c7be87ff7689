/*
 * Lets the current user submit a feedback text of 1 to 50 characters. On commit, check validates
 * the length and a ProgressDialog is shown. A background thread then calls
 * UserService.commitAppeal with the current user's id and posts COMMIT_SUCCESS or COMMIT_FAILURE
 * to handler. handler runs on the main thread, where it shows a toast, clears the text on success
 * and dismisses the dialog.
 */
package com.miravel.administrator.dscpsmobile.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.miravel.administrator.dscpsmobile.R;
import com.miravel.administrator.dscpsmobile.service.UserService;

//意见反馈界面

public class AppealActivity extends Activity {
	public static final int COMMIT_SUCCESS = 1;
	public static final int COMMIT_FAILURE = 2;
	
	private Button appeal_back;
	
	private EditText appeal_content;
	private Button appeal_commit;		
	
	// 用于进度
	private ProgressDialog pd;
	/**
	 * A no-argument Handler binds to the looper of the thread that creates it, here the main
	 * thread. That lets handleMessage touch views and the dialog, which the worker thread must not
	 * do.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Toast toast = null;
			switch (msg.what) {
				case COMMIT_SUCCESS: {
					clearAppeal();
					toast = Toast.makeText(getApplicationContext(), "意见提交成功", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					break;
				}
				case COMMIT_FAILURE: {
					toast = Toast.makeText(getApplicationContext(), "网络连接错误", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					break;
				}
			}
			// Runs for both outcomes. pd is assigned before the worker starts, so it is set when a
			// message arrives.
			pd.dismiss();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appeal);
		
		MainApplication.getInstance().addActivity(this);
		
		// 返回按钮
		appeal_back = (Button) findViewById(R.id.appeal_back);
		appeal_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppealActivity.this.finish();
				
			}
		});
		
		// 意见内容
		appeal_content = (EditText) findViewById(R.id.appeal_content);
		
		// 提交意见
		appeal_commit = (Button) findViewById(R.id.appeal_commit);
		appeal_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Final, so the worker thread reads this snapshot of the text rather than the live
				// field.
				final String content = appeal_content.getText().toString();
				if (check(content)) {
					// 弹出进度条
					pd = ProgressDialog.show(AppealActivity.this, "意见", "意见提交中，请稍后……");
					pd.setCanceledOnTouchOutside(false);
					
					new Thread(new Runnable() {
						@Override
						public void run() {
							String studentId = UserService.nowUser.getId();
							// 提交反馈意见
							boolean suc = UserService.commitAppeal(studentId, content);
							Message message = new Message();
							message.what = suc ? COMMIT_SUCCESS : COMMIT_FAILURE;
							handler.sendMessage(message);
						}
					}).start();
				}
			}
		});
	}
	
	// 检查反馈意见内容是否合法
	private boolean check(String content) {
		boolean result = false;
		// length counts UTF-16 chars, so 50 chars pass and 51 are rejected.
		if (content.length() == 0) {
			Toast toast = Toast.makeText(getApplicationContext(), "提交意见不能为空", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (content.length() > 50) {
			Toast toast = Toast.makeText(getApplicationContext(), "提交意见不能超过50个字符", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			result = true;
		}
		
		return result;
	}
	
	// 清空反馈意见
	private void clearAppeal() {
		appeal_content.setText("");
	}
}
