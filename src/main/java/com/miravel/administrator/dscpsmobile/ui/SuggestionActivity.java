/*
 * Collects a short feedback text, checks it on the main thread, then sends it through
 * UserService.commitSuggestion on a worker thread while a modal progress dialog is shown. The
 * worker reports back only through the handler, posting COMMIT_SUCCESS or COMMIT_FAILURE as the
 * message code. The handler, on the main thread, clears the text box on success, shows a centred
 * toast for either outcome, and dismisses the dialog. The click handler must assign pd before the
 * thread starts, because the handler dismisses it without a null check.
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

/**
 *
 * 意见反馈Activity
 * */
public class SuggestionActivity extends Activity {

    /**
     * Message.what codes that the submit thread sends to the handler. They decide which toast
     * appears and whether the text box is cleared.
     */
    public static final int COMMIT_SUCCESS = 1;					//提交成功
    public static final int COMMIT_FAILURE = 2;					//提交失败

    private EditText suggestion_content;                        //反馈意见内容
    private Button suggestion_back;  						    //返回按钮
    private Button suggestion_commit;						    //提交按钮
    private ProgressDialog pd;                                  //提交意见对话框

    //用于发布子线程运行结果的消息的处理
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // This runs on the main thread, because the Handler was created as a field while the
            // activity was being built there. That lets it touch views and the dialog, which the
            // worker thread must not do.
            switch (msg.what) {
                // 提交成功
                case COMMIT_SUCCESS:
                    // The text is cleared only after a successful submit, so after a failure the
                    // user's text stays in place to be sent again.
                    clearSuggestion();
                    {
                        Toast toast = Toast.makeText(getApplicationContext(),
                                "意见提交成功", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    break;

                case COMMIT_FAILURE:
                    {
                        Toast toast = Toast.makeText(getApplicationContext(),
                                "网络连接错误", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    break;

                default:
                    break;

            }
            // The dialog is dismissed after every message, including unknown codes, so the dialog
            // opened by the click never stays up once a result arrives.
            pd.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);

        MainApplication.getInstance().addActivity(this);

        //设置【返回】按钮的监听器
        suggestion_back = (Button) findViewById(R.id.suggestion_back);
        suggestion_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //设置【提交】按钮的监听器
        suggestion_content = (EditText) findViewById(R.id.suggestion_content);
        suggestion_commit = (Button) findViewById(R.id.suggestion_commit);
        suggestion_commit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //通过子线程提交意见(避免主线程的堵塞而影响用户体验)
                final String content = suggestion_content.getText().toString();
                // check shows its own toast when the content is rejected, so a rejected click
                // starts no dialog and no thread.
                if(check(content)) {
                    // The dialog is assigned before the thread starts, so pd is already set when
                    // the handler later dismisses it.
                    pd = ProgressDialog.show(SuggestionActivity.this, "意见", "意见提交中，请稍后……");
                    // Taps outside the dialog do not close it, so it stays up until the handler
                    // dismisses it.
                    pd.setCanceledOnTouchOutside(false);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The network call runs off the main thread. content is the final copy
                            // read at click time, so edits made while it runs are not sent.
                            boolean suc = UserService.commitSuggestion(content);
                            // The boolean result goes back through the handler because this thread
                            // cannot update the UI itself.
                            Message message = new Message();
                            message.what = (suc ? COMMIT_SUCCESS : COMMIT_FAILURE);
                            handler.sendMessage(message);
                        }
                    }).start();
                }
            }
        });
    }


    /**
     *
     * 检查反馈意见的内容填写是否合法有效
     * */
    private boolean check(String content) {
        // Exactly one branch runs. Empty text gives the empty toast, more than 50 characters gives
        // the length toast, and anything else is valid. length counts UTF-16 chars, so 50 Chinese
        // characters pass and 51 fail.
        boolean valid = false;
        if(content.length() == 0) {
            {
                Toast toast = Toast.makeText(getApplicationContext(),
                        "提交意见不能为空", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
        else if(content.length() > 50) {
            {
                Toast toast = Toast.makeText(getApplicationContext(),
                        "提交意见不能超过50个字符", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
        else {
            valid = true;
        }
        return valid;
    }


    /**
     *
     * 清空反馈意见内容文本框
     * */
    private void clearSuggestion() {
        suggestion_content.setText("");
    }
}
