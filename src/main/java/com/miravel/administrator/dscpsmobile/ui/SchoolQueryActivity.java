/*
 * Entry screen for the school query with two controls. Each one starts another activity and
 * finishes this one, so this screen is not left on the back stack: the back image goes to
 * MainActivity and the locate button goes to SchoolLoginActivity.
 */
package com.miravel.administrator.dscpsmobile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.miravel.administrator.dscpsmobile.R;

public class SchoolQueryActivity extends Activity {
    private ImageView back_bt;
    private Button schoolQuery_locate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schoolquery);
        //添加到application
        MainApplication.getInstance().addActivity(this);
        back_bt = (ImageView) findViewById(R.id.back_btn);
        back_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SchoolQueryActivity.this, MainActivity.class);
                startActivity(intent);
                // Because this activity is finished here, pressing back in MainActivity does not
                // return to this screen.
                finish();
            }
        });

        schoolQuery_locate = (Button) findViewById(R.id.schoolQuery_locate);
        schoolQuery_locate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SchoolQueryActivity.this, SchoolLoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
