/*
 * Shows a list of driving schools after loading them in the background. onCreate starts a spinning
 * loading image and launches GetSchoolListTask. The task's doInBackground calls
 * SchoolService.getSchoolList and turns its boolean into LOAD_SUCCESS or LOAD_FAILURE.
 * onPostExecute, back on the UI thread, either hides the loading views and builds row maps from
 * the shared SchoolService.schools list for a SchoolAdapter, or replaces the spinner with an error
 * text. The school data lives in SchoolService, so getData only reads what the task has just
 * fetched.
 */
package com.miravel.administrator.dscpsmobile.ui;

import android.app.ListActivity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.miravel.administrator.dscpsmobile.R;
import com.miravel.administrator.dscpsmobile.adapter.SchoolAdapter;
import com.miravel.administrator.dscpsmobile.entity.MobileDriverSchool;
import com.miravel.administrator.dscpsmobile.service.SchoolService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 驾校列表界面
 */
public class SchoolListActivity extends ListActivity {

    /**
     * The spinning indicator and its caption are switched by stopLoadingAnimation and showError,
     * so both must be looked up in onCreate before the task starts.
     */
    private ImageView loading_circle;
    private TextView loading_desc;

    /**
     * Result codes passed from doInBackground to onPostExecute; any other value would leave the
     * loading views unchanged.
     */
    public static final int LOAD_SUCCESS = 1;
    public static final int LOAD_FAILURE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schoollist);
        //添加到application
        MainApplication.getInstance().addActivity(this);

        // The animation is attached before the task runs so the circle spins during the network
        // call.
        Animation translate = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
        loading_circle = (ImageView) findViewById(R.id.loading_circle);
        loading_circle.setAnimation(translate);
        loading_desc = (TextView) findViewById(R.id.loading_desc);

        GetSchoolListTask getSchoolListTask = new GetSchoolListTask(this);
        getSchoolListTask.execute();
    }

    /**
     * Builds one map per school under the keys schoolName, schoolAddress and schoolPrice for
     * SchoolAdapter. A null charge becomes an empty string; otherwise the number gets the 元
     * suffix, e.g. 1200 gives "1200元".
     */
    private List<Map<String, Object>> getData() {
        List<Map<String, Object>> drivingSchoolList = new ArrayList<Map<String, Object>>();
        for (MobileDriverSchool school : SchoolService.schools) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("schoolName", school.getShortenName());
            map.put("schoolAddress", school.getSchoolAddress());
            map.put("schoolPrice", school.getCharge() == null ? "" : school.getCharge() + "元");
            drivingSchoolList.add(map);
        }
        return drivingSchoolList;
    }

    /**
     * An empty result shows a message instead of an empty list; otherwise the adapter is built
     * from a second call to getData, which reads the same shared list again.
     */
    private void showInfo() {
        List<Map<String, Object>> data = getData();
        if (data.isEmpty()) {
            showError("无满足条件驾校信息");
        } else {
            SchoolAdapter courseAdapter = new SchoolAdapter(this, getData());
            setListAdapter(courseAdapter);
        }
    }

    /**
     * The circle is hidden but keeps its space (INVISIBLE rather than GONE), and the caption is
     * shown again with the message.
     */
    private void showError(String error) {
        stopLoadingAnimation();
        loading_circle.setVisibility(View.INVISIBLE);
        loading_desc.setVisibility(View.VISIBLE);
        loading_desc.setText(error);
    }

    /**
     * Clears the animation and collapses both loading views; showError re-shows the caption
     * afterwards.
     */
    private void stopLoadingAnimation() {
        loading_circle.clearAnimation();
        loading_circle.setVisibility(View.GONE);
        loading_desc.setVisibility(View.GONE);
    }

    /**
     * Runs the fetch off the UI thread; the Integer result code is the only thing passed back to
     * the UI thread.
     */
    class GetSchoolListTask extends AsyncTask<Void, Integer, Integer> {

        private Context context;

        GetSchoolListTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // This blocking network call is allowed here because doInBackground runs on a worker
            // thread.
            boolean isSuc = SchoolService.getSchoolList();
            int inform = isSuc ? LOAD_SUCCESS : LOAD_FAILURE;
            return inform;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(final Integer integer) {
            // onPostExecute runs on the UI thread, so changing views here is allowed.
            if (integer == LOAD_SUCCESS) {
                stopLoadingAnimation();
                showInfo();
            } else if (integer == LOAD_FAILURE) {
                showError("你的网络不给里哦");
            }
        }
    }
}
