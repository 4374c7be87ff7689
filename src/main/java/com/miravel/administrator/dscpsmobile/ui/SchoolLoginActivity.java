/*
 * Login screen for the school query. The login image reads the two text fields, shows a progress
 * dialog that ignores outside touches, and calls SchoolService.login on a new thread. That thread
 * posts a Message to handler: an empty result string means success, and any other string is the
 * error text. On success the handler sets SchoolService.requestService and opens
 * SchoolEditActivity; on failure it shows the text as a toast; in every case it dismisses the
 * dialog. The other image returns to the main screen through MainApplication.
 */
package com.miravel.administrator.dscpsmobile.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.miravel.administrator.dscpsmobile.R;
import com.miravel.administrator.dscpsmobile.service.SchoolService;

/**
 * 查询界面登录界面
 */

public class SchoolLoginActivity extends Activity {

    private ImageView school_main;
    private ImageView school_login;
    private EditText userName;
    private EditText password;

    /**
     * Message codes chosen by the worker thread from the login result.
     */
    public static final int LOGIN_SUCCESS = 1;
    public static final int LOGIN_FAILURE = 2;

    /**
     * A new dialog is created on each login click and dismissed in handler, so a message only
     * arrives after pd has been set.
     */
    private ProgressDialog pd;

    /**
     * Created on the UI thread, so handleMessage runs there and may start activities and show
     * toasts.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOGIN_SUCCESS:
                    //驾校立即查询可以请求状态
                    SchoolService.requestService = true;
                    Intent intent = new Intent(SchoolLoginActivity.this, SchoolEditActivity.class);
                    startActivity(intent);
                    break;
                case LOGIN_FAILURE:
                    //返回错误信息
                    Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            pd.dismiss();//取消进度条
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schoollogin);

        //添加到application
        MainApplication.getInstance().addActivity(this);

        school_main = (ImageView) findViewById(R.id.school_main);
        school_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainApplication.getInstance().backToMainActivity();
            }
        });
        school_login = (ImageView) findViewById(R.id.school_login);
        school_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String userName1 = userName.getText().toString();
                final String password1 = password.getText().toString();
                // The field text is read on the UI thread before the worker starts, because views
                // must not be touched from the worker thread.
                pd = ProgressDialog.show(SchoolLoginActivity.this, "登录", "登录中，请稍后……");
                pd.setCanceledOnTouchOutside(false);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //请求网络
                        String result = SchoolService.login(userName1, password1);
                        Message message = new Message();
                        // An empty string means success, so "" gives LOGIN_SUCCESS. Any other text
                        // gives LOGIN_FAILURE and is carried in obj to be shown as the toast.
                        message.what = (result.length() == 0 ? LOGIN_SUCCESS : LOGIN_FAILURE);
                        message.obj = result;
                        handler.sendMessage(message);
                    }
                }).start();
            }
        });

        // These fields are looked up after the listeners are set. That works because the click
        // handler only reads them when clicked, after onCreate has finished.
        userName = (EditText)findViewById(R.id.userName);
        password = (EditText)findViewById(R.id.password);
    }
}
