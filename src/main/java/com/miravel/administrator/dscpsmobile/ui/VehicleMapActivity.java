/*
 * Loads the latest positions of a set of vehicles on a background thread and shows each one as a
 * car marker on a Baidu map. onCreate starts GetAllVehicleGpsTask. On success, its onPostExecute
 * converts the rows held in VehicleService.vehiclePosWrapper from GPS to Baidu coordinates in
 * place. showInfo then hides the spinner, draws the markers centred on the first row and installs
 * a marker click handler. The markers list is built in row order, so a marker's position in it is
 * the index of its row, and the click handler relies on that to show the plate number.
 */
package com.miravel.administrator.dscpsmobile.ui;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.miravel.administrator.dscpsmobile.R;
import com.miravel.administrator.dscpsmobile.entity.VehiclePos;
import com.miravel.administrator.dscpsmobile.service.VehicleService;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VehicleMapActivity extends Activity {
    /**
     * Filled by addRoute in the same order as vehiclePosWrapper's rows, so markers.get(i) belongs
     * to row i. It is rebuilt each time addOverlays runs, because mBaiduMap.clear() removes the
     * old markers.
     */
    private List<Marker> markers;

    private final int VEHICLE_MOVING = 16;

    //百度地图控件
    private MapView mMapView;
    private BaiduMap mBaiduMap;

    private ImageView back;
    private RelativeLayout map;
    private RelativeLayout loading;
    private ImageView loading_circle;
    private TextView loading_desc;

    /**
     * Map centre read by setMapStatus. addOverlays sets it from row 0 before setMapStatus reads
     * it.
     */
    private LatLng curGps;

    //控制车辆移动
    private Timer timer = null;

    //车辆标记并偏移角度
    private Marker markerCar;
    private final float OFFSET_ANGLE = 90.0f;
    // 弹出的infowindow
    private InfoWindow mInfoWindow;

    /**
     * Wires the views, starts the fetch and then starts a daemon timer with no initial delay and a
     * 20 ms period. showInfo makes the map layout visible once data arrives, and the loading views
     * stay up until the task finishes.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehiclemap);
        MainApplication.getInstance().addActivity(this);

        map = (RelativeLayout) findViewById(R.id.map);

        //初始化baidu mapview 和 baidumap 类
        mMapView = (MapView) findViewById(R.id.mapView);
        mBaiduMap = mMapView.getMap();

        back = (ImageView) findViewById(R.id.vehiclePosition_back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        //获取车辆位置信息
        Animation translate = AnimationUtils.loadAnimation(this, R.anim.loading_anim);

        loading = (RelativeLayout) findViewById(R.id.loading);

        loading_circle = (ImageView) findViewById(R.id.loading_circle);
        loading_circle.setAnimation(translate);

        loading_desc = (TextView) findViewById(R.id.loading_desc);

        GetAllVehicleGpsTask task = new GetAllVehicleGpsTask(this);
        task.execute();

        //启动信息接收循环
        timer = new Timer(true);
        timer.schedule(vehicleMovingTask, 0, 20);
    }

    /**
     * Reads row 0 without a size check. onPostExecute only reaches showInfo, and so this method,
     * when the row list is non-empty. Clearing first removes overlays from an earlier call so
     * markers are not duplicated.
     */
    private void addOverlays() {
        //清除所有图层
        mBaiduMap.clear();
        VehiclePos vehiclePos = VehicleService.vehiclePosWrapper.getRows().get(0);
        //以第一辆车的位置作为当前坐标
        curGps = new LatLng(vehiclePos.getLat(), vehiclePos.getLon());
        //设置地图中心点和缩放级别
        setMapStatus();
        //添加所有车辆
        addRoute();
    }

    /**
     * Adds one marker per row. With 3 rows the list ends as [m0, m1, m2], matching rows 0 to 2,
     * because addVehicle appends in loop order.
     */
    private void addRoute() {
        int num = VehicleService.vehiclePosWrapper.getRows().size();
        markers = new ArrayList<Marker>(num);

        for (int i=0; i<num; i++) {
            VehiclePos vehiclePos = VehicleService.vehiclePosWrapper.getRows().get(i);
            LatLng pos = new LatLng(vehiclePos.getLat(), vehiclePos.getLon());
            addVehicle(i, pos);
        }
    }

    /**
     * Moves the camera to curGps at zoom level 16, so callers must set curGps first.
     */
    private void setMapStatus() {
        //设定中心点坐标
        //定义地图状态
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(curGps)
                .zoom(16)
                .build();
        //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);

        //改变地图状态
        mBaiduMap.setMapStatus(mMapStatusUpdate);
    }

    /**
     * Rewrites each row's lat/lon in place from GPS to Baidu coordinates. Running it twice on the
     * same rows would convert them twice, so it must run once per fetch. Over 10000 rows the rows
     * are left as they are.
     */
    private void initValidGpsList() {
        List<VehiclePos> gpsList = VehicleService.vehiclePosWrapper.getRows();
        //gps数量不超过10000（每辆车一个位置）
        if (gpsList.size() <= 10000) {
            for (int i=0; i<gpsList.size(); i++) {
                VehiclePos gps = gpsList.get(i);
                LatLng pt = convertGpsToBaidu(new LatLng(gps.getLat(), gps.getLon()));
                gps.setLat(pt.latitude);
                gps.setLon(pt.longitude);
            }
        }
    }

    /**
     * Anchor (0.5, 0.5) centres the icon on pos, and zIndex 5 draws it above lower layers.
     * Appending the returned Marker to markers is what ties it to its row.
     */
    private void addVehicle(int index, LatLng pos) {
        //构建Marker图标
        BitmapDescriptor car = BitmapDescriptorFactory.fromResource(R.drawable.icon_flat_car);
        //构建MarkerOption，用户在地图上添加Marker
        OverlayOptions overlayOptions = new MarkerOptions()
                .position(pos)
                .icon(car)
                .zIndex(5)
                .anchor(0.5f, 0.5f);
        //在地图上添加Marker，并显示
        Marker marker = (Marker) mBaiduMap.addOverlay(overlayOptions);
        markers.add(marker);
    }

    /**
     * Linear search by reference identity, since the click listener receives the same Marker
     * object that addOverlay returned. It returns -1 when no entry is that object, and the caller
     * then shows nothing.
     */
    private int getMarkerIndex(Marker marker) {
        int index = -1;

        for (int i=0; i<markers.size(); i++) {
            if (markers.get(i) == marker) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Builds a new converter per call with GPS as the source type, giving coordinates in the
     * system the Baidu map draws in.
     */
    private LatLng convertGpsToBaidu(LatLng latlng) {
        CoordinateConverter converter  = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(latlng);
        LatLng desLatLng = converter.convert();
        return desLatLng;
    }

    @Override
    protected void onPause() {
        //在activity执行onPause时执行mMapView.onPause() 暂停地图的绘制
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        //在activity执行onResume时执行mMapView.onResume() 重新绘制加载地图
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops further timer ticks before the map view is torn down. The null check covers a
        // timer that was never created.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        //在activity执行onDestroy时执行mMapView.onDestroy()实现地图生命周期管理
        mMapView.onDestroy();
        super.onDestroy();
    }

    //定时发送车辆移动消息
    private TimerTask vehicleMovingTask = new TimerTask() {
        // Runs on the Timer's background thread, so it only posts a message and leaves any work to
        // handler.
        @Override
        public void run() {
            //发送消息
            handler.sendEmptyMessage(VEHICLE_MOVING);
        }
    };

    /**
     * Created as a field initialiser while the activity is constructed on the main thread, so
     * handleMessage runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
        }
    };

    //获取车辆位置信息
    class GetAllVehicleGpsTask extends AsyncTask<Void, Integer, String> {
        private Context context;

        GetAllVehicleGpsTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {

        }

        /**
         * Runs off the main thread. The returned String is an error message, empty on success, and
         * it is handed to onPostExecute.
         */
        @Override
        protected String doInBackground(Void... params)  {
            // Fixed plate string passed to getAllVehiclePositions. The fetched rows are read
            // afterwards from VehicleService.vehiclePosWrapper, not from the return value.
            String vehiclePlate = "3508";
            return VehicleService.getAllVehiclePositions(vehiclePlate);
        }

        @Override
        protected void onPostExecute(String msg) {
            // An empty message means success. count comes from getTotal(), while the displayed
            // list is getRows(), so the row count is checked separately before showInfo, because
            // addOverlays reads row 0. Example: a count of 25 passes both limits, so the rows are
            // converted and the map opens. A count of 10000 shows the too-much-data message.
            if (msg.length() == 0) {
                int count = VehicleService.vehiclePosWrapper.getTotal();
                Log.i("gps数量", count + "条");

                if (count == 0) {
                    showError("没有gps数据");
                }
                else if (count >= 10000) {
                    showError("gps数据过多");
                }
                else {
                    // Runs before showInfo so the markers are placed at converted coordinates.
                    initValidGpsList();
                    int num = VehicleService.vehiclePosWrapper.getRows().size();
                    if (num > 0) {
                        showInfo();
                    }
                }
            }
            else {
                showError(msg);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        /**
         * Shows the map, draws the markers and sets one marker click listener. The listener reads
         * the rows and markers at click time, so it sees whatever addOverlays last built.
         */
        private void showInfo() {
            stopLoadingAnimation();
            map.setVisibility(RelativeLayout.VISIBLE);
            addOverlays();
            mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                public boolean onMarkerClick(final Marker marker) {
                    // 生成一个Button用于在地图中显示InfoWindow
                    final Button button = new Button(getApplicationContext());
                    button.setBackgroundResource(R.drawable.popup);
                    // 为弹出的InfoWindow添加点击事件
                    InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
                        public void onInfoWindowClick() {
                            // 更新marker的经纬度信息
                            LatLng ll = marker.getPosition();
                            // Each tap on an open info window shifts the marker by 0.005 degrees
                            // in both latitude and longitude, for example from (30.0, 120.0) to
                            // (30.005, 120.005). The row's stored coordinates stay unchanged.
                            LatLng llNew = new LatLng(ll.latitude + 0.005, ll.longitude + 0.005);
                            marker.setPosition(llNew);
                            // 隐藏InfoWindow
                            mBaiduMap.hideInfoWindow();
                        }
                    };
                    // An index of -1 means the tapped marker is not in markers, and no window is
                    // shown.
                    int index = getMarkerIndex(marker);
                    if (index != -1 ) {
                        //拿到点击的车辆
                        VehiclePos vehiclePos = VehicleService.vehiclePosWrapper.getRows().get(index);
                        //button里放入车辆信息
                        button.setText("车牌号:" + vehiclePos.getVehiclePlate());
                        //设置infowindow位置
                        LatLng ll = marker.getPosition();
                        // 构造InfoWindow
                        // point 描述的位置点
                        // -47 InfoWindow底部距离point的像素距离
                        mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), ll, -47, listener);
                        // 使InfoWindow生效
                        mBaiduMap.showInfoWindow(mInfoWindow);
                    }
                    // Returning true marks the click as handled.
                    return true;
                }
            });
        }

        /**
         * stopLoadingAnimation hides the loading layout first. It is then made visible again with
         * the spinner invisible, so only the message text shows.
         */
        private void showError(String msg) {
            stopLoadingAnimation();
            loading.setVisibility(RelativeLayout.VISIBLE);
            loading_circle.setVisibility(ImageView.INVISIBLE);
            loading_desc.setVisibility(TextView.VISIBLE);
            loading_desc.setText(msg);
        }

        private void stopLoadingAnimation() {
            loading_circle.clearAnimation();
            loading.setVisibility(RelativeLayout.GONE);
        }
    }
}
