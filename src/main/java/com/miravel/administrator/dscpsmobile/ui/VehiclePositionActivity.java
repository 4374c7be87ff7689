/*
 * Shows one vehicle's track on a Baidu map and animates a car marker along it. onPostExecute of
 * the fetch builds validGpsList, and addOverlays then draws the route polyline, the car marker and
 * a flag at the last point. A 20 ms timer posts VEHICLE_MOVING to handler, where updateVehicleGps
 * advances the car only while moving is true. The route button sets moving through startVehicle
 * and stopVehicle, and the follow button makes each step recentre the map. curGpsIndex,
 * curGpsOffset and curGps together hold the car's place on the track.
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
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.miravel.administrator.dscpsmobile.R;
import com.miravel.administrator.dscpsmobile.entity.Gps;
import com.miravel.administrator.dscpsmobile.service.VehicleService;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VehiclePositionActivity extends Activity {
    /**
     * Converted, de-duplicated track points in Baidu coordinates. It stays null until the first
     * successful fetch and is replaced only when the raw list has 1 to 10000 points.
     */
    private List<LatLng> validGpsList;

    private final int VEHICLE_MOVING = 16;
    /**
     * Index of the segment start the car is on. The car lies between validGpsList[curGpsIndex] and
     * validGpsList[curGpsIndex+1].
     */
    private int curGpsIndex = 0;
    /**
     * Distance already travelled from that segment start, in the same lat/lon degree units as the
     * segment length computed in updateVehicleGps.
     */
    private double curGpsOffset = 0;
    /**
     * When true, setVehicleGps recentres the map on the car at every step.
     */
    private boolean vehicleFollow = false;
    /**
     * updateVehicleGps moves the car only while this is true. startVehicle sets it, and
     * stopVehicle clears it, including when the car reaches the last point.
     */
    private boolean moving = false;

    //百度地图控件
    private MapView mMapView;
    private BaiduMap mBaiduMap;

    private ImageView back;
    private RelativeLayout map;
    private Button follow;
    private Button route;
    private RelativeLayout loading;
    private ImageView loading_circle;
    private TextView loading_desc;

    /**
     * The car's current position. It is also the centre used by setMapStatus, so with follow on
     * the camera tracks the car.
     */
    private LatLng curGps;

    //控制车辆移动
    private Timer timer = null;

    //车辆标记并偏移角度
    private Marker markerCar;
    /**
     * Added to the negated heading in setVehicleGps. The rotation is 90 while latitude rises and 0
     * while only longitude rises.
     */
    private final float OFFSET_ANGLE = 90.0f;

    /**
     * Sets up the buttons, starts the fetch, then starts a daemon timer with no delay and a 20 ms
     * period, about 50 ticks per second.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicleposition);
        MainApplication.getInstance().addActivity(this);

        map = (RelativeLayout) findViewById(R.id.map);
        follow = (Button) findViewById(R.id.follow);
        follow.setText("跟随");
        follow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The button's label doubles as the toggle state. A label matching neither string
                // leaves the click without effect.
                if (follow.getText().equals("跟随")) {
                    vehicleFollow = true;
                    follow.setText("不跟随");
                }
                else if (follow.getText().equals("不跟随")) {
                    vehicleFollow = false;
                    follow.setText("跟随");
                }
            }
        });

        //初始化baidu mapview 和 baidumap 类
        mMapView = (MapView) findViewById(R.id.mapView);
        mBaiduMap = mMapView.getMap();

        back = (ImageView) findViewById(R.id.vehiclePosition_back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        route = (Button) findViewById(R.id.route);
        route.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Ignored until the track has at least 2 points. The label then selects start or
                // stop.
                if (isValidGpsList()) {
                    if (route.getText().equals("行驶")) {
                        startVehicle();
                    }
                    else if (route.getText().equals("停止")) {
                        stopVehicle();
                    }
                }
            }
        });

        //获取车辆位置信息
        Animation translate = AnimationUtils.loadAnimation(this, R.anim.loading_anim);

        loading = (RelativeLayout) findViewById(R.id.loading);

        loading_circle = (ImageView) findViewById(R.id.loading_circle);
        loading_circle.setAnimation(translate);

        loading_desc = (TextView) findViewById(R.id.loading_desc);

        GetVehicleGpsTask task = new GetVehicleGpsTask(this);
        task.execute();

        //启动信息接收循环
        timer = new Timer(true);
        timer.schedule(vehicleMovingTask, 0, 20);


    }

    /**
     * Restarts from the first point each time. The marker itself moves on the next tick, when
     * updateVehicleGps places it.
     */
    private void startVehicle() {
        resetVehicle();

        moving = true;
        route.setText("停止");
    }

    /**
     * Stopping keeps curGpsIndex and curGpsOffset, but the next startVehicle resets them, so the
     * car always restarts from the beginning.
     */
    private void stopVehicle() {
        moving = false;
        route.setText("行驶");
    }

    /**
     * Order matters: curGps must be set from point 0 before setMapStatus and addVehicle read it.
     * clear() removes the previous polyline and markers, and addVehicle replaces markerCar. This
     * is only reached with a non-empty list.
     */
    private void addOverlays() {
        //清除所有图层
        mBaiduMap.clear();
        //初始化所有gps点
        curGps = validGpsList.get(0);
        //设置地图中心点和缩放级别
        setMapStatus();
        //添加路线
        addRoute();
        //添加车辆
        addVehicle();
        //添加目的地
        addFlag();
    }

    private void addRoute() {
        // A polyline needs at least two points, so a single-point track draws only the car and the
        // flag. 0xAAFF0000 is an ARGB colour: partly transparent red.
        if (validGpsList.size() > 1) {
            //添加路线
            OverlayOptions ooPolyline = new PolylineOptions()
                    .width(10)
                    .color(0xAAFF0000)
                    .points(validGpsList);
            mBaiduMap.addOverlay(ooPolyline);
        }
    }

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
     * Drops a point only when it equals the raw point just before it. For example, A, A, B, A
     * gives A, B, A. If every point is equal, one point remains and isValidGpsList rejects it.
     * Outside 1 to 10000 raw points, validGpsList keeps its previous value.
     */
    private void initValidGpsList() {
        List<Gps> gpsList = VehicleService.gpsWrapper.getData();
        //gps数量在1～10000之间
        if (gpsList.size() >= 1 && gpsList.size() <= 10000) {
            validGpsList = new ArrayList<LatLng>();
            for (int i=0; i<gpsList.size(); i++) {
                Gps gps = gpsList.get(i);
                //和前一个gps坐标相同，不添加
                if (i > 0) {
                    Gps previous = gpsList.get(i-1);
                    // Compares raw GPS values before conversion, using the 6-decimal truncation in
                    // isGpsEqual.
                    if (isGpsEqual(new LatLng(previous.getLat(), previous.getLon()), new LatLng(gps.getLat(), gps.getLon()))) {
                        continue;
                    }
                }
                //转换坐标
                LatLng pt = convertGpsToBaidu(new LatLng(gps.getLat(), gps.getLon()));
                validGpsList.add(pt);
            }

            Log.i("去除重复gps坐标数量", validGpsList.size() + "条");
        }
    }

    /**
     * Scales by one million and truncates toward zero with the int cast, so 30.1234567 and
     * 30.1234561 both become 30123456 and count as equal. Coordinates up to 180 scale to
     * 180000000, inside int range.
     */
    private boolean isGpsEqual(LatLng gps1, LatLng gps2) {
        //保留6位小数
        int latitude1 = (int) (gps1.latitude * 1000000);
        int longitude1 = (int) (gps1.longitude * 1000000);

        int latitude2 = (int) (gps2.latitude * 1000000);
        int longitude2 = (int) (gps2.longitude * 1000000);

        return (latitude1 == latitude2 && longitude1 == longitude2);
    }

    /**
     * Anchor (0.5, 0.5) centres the icon on curGps. The reference is kept in markerCar so that
     * setVehicleGps can later move and rotate it.
     */
    private void addVehicle() {
        //构建Marker图标
        BitmapDescriptor car = BitmapDescriptorFactory.fromResource(R.drawable.icon_flat_car);
        //构建MarkerOption，用户在地图上添加Marker
        OverlayOptions overlayOptions = new MarkerOptions()
                .position(curGps)
                .icon(car)
                .zIndex(5)
                .anchor(0.5f, 0.5f);
        //在地图上添加Marker，并显示
        markerCar = (Marker) mBaiduMap.addOverlay(overlayOptions);
    }

    /**
     * Marks the last track point, with anchor (0, 1) putting the icon's bottom-left corner on it.
     * It is called only after a non-empty list is built, and with one point the car and flag share
     * it.
     */
    private void addFlag() {
        int num = validGpsList.size();
        LatLng dest = validGpsList.get(num-1);

        //构建Marker图标
        BitmapDescriptor flag = BitmapDescriptorFactory.fromResource(R.drawable.icon_flag);
        //构建MarkerOption，用户在地图上添加Marker
        OverlayOptions overlayOptions = new MarkerOptions()
                .position(dest)
                .icon(flag)
                .zIndex(5)
                .anchor(0.0f, 1.0f);
        //在地图上添加Marker，并显示
        mBaiduMap.addOverlay(overlayOptions);
    }

    /**
     * Does nothing when the track is invalid, which leaves the old index and offset in place.
     */
    private void resetVehicle() {
        if (isValidGpsList()) {
            curGpsIndex = 0;
            curGpsOffset = 0;
            curGps = validGpsList.get(0);
        }
    }

    /**
     * Two points are the minimum for a segment to move along. This check gates the route button,
     * the reset and each animation step.
     */
    private boolean isValidGpsList() {
        //gps数量在2～10000之间
        return validGpsList != null && validGpsList.size() >= 2 && validGpsList.size() <= 10000;
    }

    /**
     * Converts theta from radians to degrees, negates it and adds OFFSET_ANGLE. Theta 0 (latitude
     * rising) gives 90, and theta π/2 (longitude rising) gives 0. With follow on, the camera
     * recentres before the marker moves.
     */
    private void setVehicleGps(float theta) {
        if (markerCar != null && curGps != null) {
            //地图跟随
            if (vehicleFollow) {
                setMapStatus();
            }
            markerCar.setPosition(curGps);
            float angle = -(float)(theta * 180.0f / Math.PI) + OFFSET_ANGLE;
            markerCar.setRotate(angle);
        }
    }

    /**
     * Called on every timer tick. Each call advances 15/100000 = 0.00015 degrees along the track,
     * so at 50 ticks a second the car covers 0.0075 degrees per second. Segment lengths here are
     * plain Euclidean distances in degrees, not metres.
     */
    private void updateVehicleGps() {
        if (!moving) {
            return;
        }

        if (!isValidGpsList()) {
            return;
        }

        // Fallback so the step below always has a starting position.
        if (curGps == null) {
            curGps = validGpsList.get(0);
        }

        //当前gps坐标是否是最后一个坐标
        if (curGpsIndex < validGpsList.size() - 1) {
            //前后两个gps坐标位置
            LatLng previous = validGpsList.get(curGpsIndex);
            LatLng next = validGpsList.get(curGpsIndex+1);

            //经纬度进行运算
            double x = next.latitude - previous.latitude;
            double y = next.longitude - previous.longitude;

            double distance = Math.sqrt(x*x+y*y);

            //计算上一个gps坐标加上移动偏移量得到当前坐标，每次的偏移量
            curGpsOffset += 15.0 / 100000.0;

            //当前gps位置与起始位置间的距离超过起始位置与终点距离，使用下一个gps坐标及位置
            if (curGpsOffset >= distance) {
                //新的gps偏移量
                curGpsOffset -= distance;
                //下一个gps位置
                curGpsIndex++;
                //已到达最后一个gps位置
                if (curGpsIndex == validGpsList.size() - 1) {
                    //停止车辆行驶
                    stopVehicle();
                    //重置偏移量，当前位置为终点
                    curGpsOffset = 0;
                    curGps = validGpsList.get(validGpsList.size() - 1);
                    double theta = getRadian(previous, next);
                    setVehicleGps((float)theta);
                    //退出函数
                    return;
                }

                previous = validGpsList.get(curGpsIndex);
                next = validGpsList.get(curGpsIndex+1);
            }

            //计算两个坐标间的弧度
            double theta = getRadian(previous, next);
            //经纬度进行运算
            double gpsX = previous.latitude + Math.cos(theta) * curGpsOffset;
            double gpsY = previous.longitude + Math.sin(theta) * curGpsOffset;

            curGps = new LatLng(gpsX, gpsY);
            setVehicleGps((float)theta);
        }
    }

    // 求坐标点之间的距离
    public double getDistance(LatLng start, LatLng end)
    {
        // Applies the spherical law of cosines on a 6371 km sphere. It converts degrees to
        // radians, takes the central angle with acos and scales the result to metres. One degree
        // of latitude along a meridian gives about 111195 m.
        double lat1 = (Math.PI / 180) * start.latitude;
        double lat2 = (Math.PI / 180) * end.latitude;

        double lon1 = (Math.PI / 180) * start.longitude;
        double lon2 = (Math.PI / 180) * end.longitude;

        //地球半径
        double R = 6371;

        //两点间距离 km，如果想要米的话，结果*1000就可以了
        double d =  Math.acos(Math.sin(lat1)*Math.sin(lat2)+Math.cos(lat1)*Math.cos(lat2)*Math.cos(lon2-lon1))*R;

        return 1000*d;
    }

    // 求坐标点之间的弧度
    public double getRadian(LatLng start, LatLng end) {
        // atan2(Δlongitude, Δlatitude) gives the heading from the latitude axis toward the
        // longitude axis, in −π to π. It is 0 when only latitude rises, π/2 when only longitude
        // rises and π when latitude falls.
        double x = end.latitude - start.latitude;
        double y = end.longitude - start.longitude;

        //计算两个坐标间的弧度
        double theta = Math.atan2(y, x);

        return theta;
    }

    /**
     * Same GPS-to-Baidu conversion applied to every track point, using a new converter per call.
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
        // Stops further ticks before the map view is destroyed. The null check covers a timer that
        // was never created.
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
        // Runs on the Timer thread, so it only posts VEHICLE_MOVING. The marker and map are
        // touched on the handler's thread.
        @Override
        public void run() {
            //发送消息
            handler.sendEmptyMessage(VEHICLE_MOVING);
        }
    };

    /**
     * Built while the activity is constructed on the main thread, so updateVehicleGps runs there,
     * on the same thread as the button handlers that change moving and vehicleFollow.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case VEHICLE_MOVING:
                    updateVehicleGps();
                    break;
            }
        }
    };

    //获取车辆位置信息
    class GetVehicleGpsTask extends AsyncTask<Void, Integer, String> {
        private Context context;

        GetVehicleGpsTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Void... params)  {
            // Reads the plate from VehicleService's static field. Fetched points are read
            // afterwards from VehicleService.gpsWrapper, and the returned String is an error
            // message, empty on success.
            String vehiclePlate = VehicleService.vehiclePlate;
            return VehicleService.getVehiclePositions(vehiclePlate);
        }

        @Override
        protected void onPostExecute(String msg) {
            // A count of 10000 or more is rejected here, so on this path initValidGpsList only
            // sees 1 to 9999 points. validGpsList may still be null, hence the check. A one-point
            // track still opens the map, but the route button stays without effect.
            if (msg.length() == 0) {
                int count = VehicleService.gpsWrapper.getData().size();
                Log.i("gps数量", count + "条");

                if (count == 0) {
                    showError("没有gps数据");
                }
                else if (count >= 10000) {
                    showError("gps数据过多");
                }
                else {
                    initValidGpsList();
                    int num = validGpsList == null ? 0 : validGpsList.size();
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

        private void showInfo() {
            stopLoadingAnimation();
            map.setVisibility(RelativeLayout.VISIBLE);
            addOverlays();
        }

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
