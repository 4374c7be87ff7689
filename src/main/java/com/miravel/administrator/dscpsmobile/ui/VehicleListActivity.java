/*
 * Fetches the vehicle list through VehicleService.getVehicleList on an AsyncTask while a loading
 * animation plays. It then shows one plate per row, built from the rows of the static
 * VehicleService.vehicleWrapper. A failed fetch or an empty list hides the animation and shows a
 * message in its place. Tapping a row copies that vehicle's plate into the static
 * VehicleService.vehiclePlate and opens VehiclePositionActivity. The choice is passed through that
 * shared field rather than intent extras.
 */
package com.miravel.administrator.dscpsmobile.ui;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.miravel.administrator.dscpsmobile.R;
import com.miravel.administrator.dscpsmobile.entity.Vehicle;
import com.miravel.administrator.dscpsmobile.service.VehicleService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VehicleListActivity extends ListActivity {

    /**
     * Codes that doInBackground returns and onPostExecute branches on.
     */
    public static final int LOAD_SUCCESS = 1;					//加载成功
    public static final int LOAD_FAILURE = 2;					//加载失败

    private ImageView loading_circle;                           //“加载动画”圈
    private TextView loading_desc;                              //“加载信息”描述

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehiclelist);

        MainApplication.getInstance().addActivity(this);

        //设置【返回】按钮
        Button back = (Button) findViewById(R.id.vehicleList_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VehicleListActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });

        ListView lv = getListView();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions match rows indexes because getData adds one map per row, in order.
                // The bounds check against the current row count ignores a position past the end.
                int num = VehicleService.vehicleWrapper.getRows().size();
                if(position >= 0 && position < num) {
                    Vehicle vehicle = VehicleService.vehicleWrapper.getRows().get(position);
                    if(vehicle != null) {
                        VehicleService.vehiclePlate = vehicle.getVehiclePlate();
                        Intent intent = new Intent(VehicleListActivity.this, VehiclePositionActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });

        //开启加载动画
        Animation translate = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
        loading_circle = (ImageView) findViewById(R.id.loading_circle);
        loading_circle.setAnimation(translate);

        //加载信息
        loading_desc = (TextView) findViewById(R.id.loading_desc);


        //开启子线程获取车辆列表信息
        GetVehicleListTask task = new GetVehicleListTask(this);
        // doInBackground runs off the main thread, and onPostExecute runs back on it, where the
        // views can be updated.
        task.execute();
    }

    /**
     *
     * 获取“获取车辆列表”的数据集合
     * */
    private List<Map<String, Object>> getData() {
        List<Map<String, Object>> list = new ArrayList<>();
        // Builds one map per vehicle. Its only key, "title", must match the from array given to
        // the adapter in showInfo.
        for(Vehicle vehicle : VehicleService.vehicleWrapper.getRows()) {
            Map<String, Object> map = new HashMap<>();
            map.put("title", vehicle.getVehiclePlate());
            list.add(map);
        }
        return list;
    }


    /**
     *
     * “获取车辆列表”的展示
     * */
    private void showInfo() {
        //获取“获取车辆列表”的数据集合
        List<Map<String, Object>> data = getData();
        // An empty list is shown as a message in the loading area instead of an empty list.
        if(data.isEmpty()) {
            showError("该驾校无车辆信息");
        }else {
            //展示“获取车辆列表”信息
            ListView lv = getListView();
            // The ListView is made visible only here, that is, only when there is at least one
            // row.
            lv.setVisibility((View.VISIBLE));
            // Maps each row's "title" value into R.id.vehicle_title of the item layout.
            SimpleAdapter adapter = new SimpleAdapter(this, getData(), R.layout.activity_vehiclelistitem,
                    new String[] {"title"},
                    new int[] {R.id.vehicle_title});
            setListAdapter(adapter);
        }
    }


    /**
     *
     * 显示获取车辆列表信息时的错误信息
     * @return void
     * */
    private void showError(String desc) {
        // stopLoadingAnimation hides both loading views with GONE. The next lines then re-show the
        // description with the message, and keep the circle INVISIBLE so it still takes its layout
        // space. Calling stopLoadingAnimation after these lines would hide the message.
        stopLoadingAnimation();
        loading_circle.setVisibility(View.INVISIBLE);
        loading_desc.setVisibility(View.VISIBLE);
        loading_desc.setText(desc);
    }


    /**
     * Stops the animation and removes both loading views from the layout. On success this runs
     * before showInfo.
     */
    private void stopLoadingAnimation() {
        loading_circle.clearAnimation();
        loading_circle.setVisibility(View.GONE);
        loading_desc.setVisibility(View.GONE);
    }



    /**
     *
     * 获取车辆列表信息的异步任务器
     * */
    class GetVehicleListTask extends AsyncTask<Void, Integer, Integer> {

        private Context context;                            // Activity的上下文

        GetVehicleListTask(Context context) {
            super();
            this.context = context;
        }

        /**
         *
         * 加载新线程前的处理
         * @return void
         * */
        @Override
        protected void onPreExecute() {

        }


        /**
         *
         * 在子线程中请求获取车辆列表信息
         * @return Integer 是否获取车辆列表成功
         * @see
         * <li>{@link #LOAD_SUCCESS}</li>
         * <li>{@link #LOAD_FAILURE}</li>
         * */
        @Override
        protected Integer doInBackground(Void... params) {
            // The list shown later is whatever VehicleService.vehicleWrapper holds when getData
            // reads it on the main thread after this call.
            boolean suc = VehicleService.getVehicleList();
            return (suc ? LOAD_SUCCESS : LOAD_FAILURE);
        }


        /**
         *
         * 在子线程获取车辆列表信息后，在主线程中显示车辆列表
         * @param result 是否获取车辆列表成功
         * @return void
         * */
        @Override
        protected void onPostExecute(Integer result) {
            //成功请求到车辆列表信息
            if(result == LOAD_SUCCESS) {
                // The loading views are removed before the list is built. If the list turns out
                // empty, showError shows the description again.
                stopLoadingAnimation();
                showInfo();
            }
            //请求车辆列表信息失败
            else if(result == LOAD_FAILURE) {
                showError("你的网络不给里哦");
            }
        }



        @Override
        protected void onProgressUpdate(Integer... values) {

        }
    }
}
