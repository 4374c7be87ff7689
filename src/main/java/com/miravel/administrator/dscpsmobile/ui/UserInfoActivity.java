/*
 * Shows the logged-in Student held in UserService.nowUser, with the phone and ID numbers partly
 * masked. When nowUser is null, only the three navigation controls are wired and every info view
 * keeps its layout text. Logout clears nowUser before opening LoginActivity. The back button opens
 * MainActivity. The subject view opens BottomNavigateActivity on its query page. Each of these
 * navigation paths starts a new activity and none finishes this one.
 */
package com.miravel.administrator.dscpsmobile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.miravel.administrator.dscpsmobile.R;
import com.miravel.administrator.dscpsmobile.entity.Student;
import com.miravel.administrator.dscpsmobile.service.UserService;

/**
 *
 * 用户信息Activity
 * */
public class UserInfoActivity extends Activity {

    private ImageView userInfo_back;   //返回按钮
    private Button userInfo_logout;         //注销按钮
    private TextView subject;               //教学计划

    private TextView userInfo_name;         //用户姓名
    private TextView userInfo_gender;		//用户性别
    private TextView userInfo_age;			//用户年龄
    private TextView userInfo_tel;			//用户手机号码
    private TextView userInfo_code;			//学员编号
    private TextView userInfo_idNumber;		//学员身份证
    private TextView hasCollectedFingerprints;		//是否采集指纹
    private TextView hasMadeCard;		    //是否制卡
    private TextView entranceDate;			//入校时间
    private TextView dsShortName;			//驾校名称


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);

        MainApplication.getInstance().addActivity(this);

        //设置【返回】按钮
        userInfo_back = (ImageView) findViewById(R.id.userInfo_back);
        userInfo_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts MainActivity instead of calling finish, so this screen remains in the
                // back stack.
                Intent intent = new Intent(UserInfoActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });

        //设置【注销】按钮
        userInfo_logout = (Button) findViewById(R.id.userInfo_logout);
        userInfo_logout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // nowUser is a shared static, so clearing it logs the user out everywhere that
                // reads it. For example, UploadStudyActivity then saves records under user "0".
                UserService.nowUser = null;
                Intent intent = new Intent(UserInfoActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });

        // 教学计划
        subject = (TextView) findViewById(R.id.subject);
        subject.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoActivity.this, BottomNavigateActivity.class);
                // The "page" extra tells BottomNavigateActivity which page to open, here
                // PAGE_QUERY.
                intent.putExtra("page", BottomNavigateActivity.PAGE_QUERY);
                startActivity(intent);
            }
        });

        Student student = UserService.nowUser;
        // With no user, none of the info views are looked up or filled.
        if(student != null) {
            userInfo_name = (TextView) findViewById(R.id.userInfo_name);
            userInfo_name.setText(student.getStudentName());

            userInfo_gender = (TextView) findViewById(R.id.userInfo_gender);
            // Only 1 shows 男. Every other value, including 0, shows 女.
            userInfo_gender.setText((student.getGender() == 1) ? "男" : "女");

            userInfo_age = (TextView) findViewById(R.id.userInfo_age);
            userInfo_age.setText(String.valueOf(student.getAge()));

            showTel(student.getTel());

            userInfo_code = (TextView) findViewById(R.id.userInfo_code);
            userInfo_code.setText(student.getStudentCode());

            showIdNumber(student.getIdNumber());

            String tmp;

            hasCollectedFingerprints = (TextView) findViewById(R.id.hasCollectedFingerprints);
            // Only the value 1 counts as collected. The same rule applies to card making below.
            tmp = (student.getHasCollectedFingerprints() == 1) ? "已采集" : "未采集";
            hasCollectedFingerprints.setText(tmp);

            hasMadeCard = (TextView) findViewById(R.id.hasMadeCard);
            tmp = (student.getHasMadeCard() == 1) ? "已制卡" : "未制卡";
            hasMadeCard.setText(tmp);

            entranceDate = (TextView) findViewById(R.id.entranceDate);
            entranceDate.setText(student.getEntranceDate());

            dsShortName = (TextView) findViewById(R.id.dsShortName);
            dsShortName.setText(student.getDsShortName());
        }
    }


    /**
     *
     * 显示用户手机信息（11位信息，中间4位为*号[也就是138****0000的形式]）
     * @return void
     * **/
    void showTel(String tel){
        userInfo_tel = (TextView) findViewById(R.id.userInfo_tel);
        // Only an exactly 11-character number is shown, keeping the first 3 and last 4 characters:
        // 13812345678 becomes 138****5678. Any other length leaves the view at its layout text
        // rather than showing the raw number.
        if(tel.length()==11){
            String temp = tel.substring(0, 3)+"****"+tel.substring(7, 11);
            userInfo_tel.setText(temp);
        }
    }

    /**
     *
     * 显示用户身份证信息
     * @return void
     * **/
    void showIdNumber(String idNumber){
        userInfo_idNumber = (TextView) findViewById(R.id.userInfo_idNumber);
        // 15 characters keep the first 6 and last 3 around six stars (6+6+3). 18 characters keep
        // the first 6 and last 4 around eight stars (6+8+4), so 123456789012345678 becomes
        // 123456********5678. Other lengths leave the view unchanged.
        if(idNumber.length()==15){
            String temp = idNumber.substring(0, 6)+"******"+idNumber.substring(12, 15);
            userInfo_idNumber.setText(temp);
        }else if(idNumber.length()==18){
            String temp = idNumber.substring(0, 6)+"********"+idNumber.substring(14, 18);
            userInfo_idNumber.setText(temp);
        }
    }
}
