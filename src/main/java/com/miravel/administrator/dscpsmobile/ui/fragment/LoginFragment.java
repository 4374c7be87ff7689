/*
 * Logs a learner in with a name and an ID number. A tap runs UserService.check on the entered
 * values; only when it passes does a progress dialog appear and a worker thread call
 * UserService.userLogin with the push client id. The thread passes the result code to a
 * main-thread Handler as Message.what. On LOGIN_SUCCESS the handler checks that the entered name
 * matches the returned student, then opens BottomNavigateActivity and finishes the host activity;
 * every result then dismisses the dialog.
 */
package com.miravel.administrator.dscpsmobile.ui.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.miravel.administrator.dscpsmobile.R;
import com.miravel.administrator.dscpsmobile.service.UserService;
import com.miravel.administrator.dscpsmobile.ui.BottomNavigateActivity;
import com.miravel.administrator.dscpsmobile.ui.MainApplication;
import com.miravel.administrator.dscpsmobile.util.Utils;

public class LoginFragment extends Fragment {
    private ImageView login_back_main;
    private ImageView login_login;
    private EditText login_userName;
    private EditText login_idNumber;
    /**
     * Set only by the one-argument constructor; the no-argument one leaves it null, yet the click
     * listener and the handler both use it.
     */
    private FragmentActivity activity = null;
    private ProgressDialog pd;

    @SuppressLint("ValidFragment")
    public LoginFragment(FragmentActivity activity){
        this.activity = activity;
    }

    public LoginFragment(){

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View login = inflater.inflate(R.layout.activity_login, container, false);

        login_back_main = (ImageView)login.findViewById(R.id.login_back_main);
        login_back_main.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                MainApplication.getInstance().backToMainActivity();
            }
        });
        login_login = (ImageView) login.findViewById(R.id.login_login);
        login_login.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Read here for the check; the worker thread reads the fields again when it calls
                // userLogin.
                String userName = login_userName.getText().toString();
                String idNumber = login_idNumber.getText().toString();
                if(UserService.check(activity,userName,idNumber)){
                    pd = ProgressDialog.show(activity, "登录", "登录中，请稍后……");
                    pd.setCanceledOnTouchOutside(false);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            new UserService();
                            // The push SDK's client id for this app, sent with the login request.
                            String clientId = PushManager.getInstance().getClientid( activity.getApplicationContext() );

                            // Runs on the worker thread, so the blocking login call does not hold
                            // up the UI thread.
                            int result = UserService.userLogin(login_userName.getText().toString(),
                                    login_idNumber.getText().toString(),clientId);
                            // what carries the login result code, which the handler compares with
                            // the UserService constants.
                            Message message = new Message();
                            message.what = result;
                            handler.sendMessage(message);
                        }
                    }).start();
                }
            }
        });
        // These run after the click listener is attached but before any click can happen, so the
        // fields are set whenever onClick reads them.
        login_userName = (EditText)login.findViewById(R.id.login_userName);
        login_idNumber = (EditText)login.findViewById(R.id.login_idNumber);
        // The layout root's tag must be a String, or this cast throws ClassCastException.
        Log.i("LoginFragment Tag", (String)login.getTag());
        return login;
    }

    /**
     * Created with no Looper argument, so messages run on the constructing thread's looper, where
     * touching views and showing toasts is allowed.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UserService.LOGIN_SUCCESS:
                    String inputUserName =  login_userName.getText().toString();
                    String studentName = UserService.nowUser.getStudentName();
                    // LOGIN_SUCCESS still requires the entered name to match the returned student's name.
                    // Otherwise nowUser is cleared so no one stays logged in.
                    if(Utils.isNameEqual(inputUserName,studentName)){
                        Toast.makeText(activity, "登陆成功", Toast.LENGTH_SHORT).show();
                        BottomNavigateActivity.startBottomNavigateActivity(activity);
                        activity.finish();
                    }else{
                        UserService.nowUser = null;
                        Toast.makeText(activity, "姓名和身份证号不匹配", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case UserService.NETWORK_ERROR:
                    Toast.makeText(activity, "网络连接错误", Toast.LENGTH_SHORT).show();
                    break;
                case UserService.ID_NUMBER_ERROR:
                    Toast.makeText(activity, "平台没有该学员信息", Toast.LENGTH_SHORT).show();
                    break;
            }
            // Runs after every code, including any the switch does not list, so the dialog closes
            // whatever the result.
            pd.dismiss();
        }

    };

}
