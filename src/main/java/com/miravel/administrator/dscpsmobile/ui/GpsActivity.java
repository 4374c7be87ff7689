/*
 * Loads the recorded GPS track of one study record, draws it on a Baidu map and can drive a car
 * marker along it. In onCreate a GetGpsTask fetches the track through GpsService off the main
 * thread. onPostExecute then checks the point count and builds validGpsList, dropping adjacent
 * duplicates and converting each point to Baidu coordinates. It draws the route, the car at the
 * first point and a flag at the last. A daemon Timer posts to the main-thread handler every 20 ms,
 * and each message moves the car one fixed step while moving is true, using curGpsIndex,
 * curGpsOffset and curGps, which startVehicle resets.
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
import com.miravel.administrator.dscpsmobile.entity.StudyRecord;
import com.miravel.administrator.dscpsmobile.service.GpsService;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GpsActivity extends Activity {

    //百度地图组件
    private MapView mMapView;
    /**
     * Map controller taken from mMapView; every overlay and camera change goes through it.
     */
    private BaiduMap mBaiduMap;

    //返回按钮
    private ImageView back;

    //布局
    private RelativeLayout map, loading;
    //加载动画，加载失败时的描述
    private ImageView loading_circle;
    private TextView loading_desc;

    //小车
    private Marker markerCar;
    //小车当前运行到哪一个gps，以及运行到两个gps之间的偏移量
    private int curGpsIndex = 0;
    /**
     * curGpsIndex is the start point of the segment the car is on, and curGpsOffset is how far
     * past that point it has gone, in raw degree units; updateVehicleGps keeps the offset below
     * the segment length.
     */
    private double curGpsOffset = 0;
    //有效的gps列表
    private List<LatLng> validGpsList;
    //小车当前gps
    private LatLng curGps;
    //是否正在行驶，以便定时消息中执行updateVehicleGps()
    private boolean moving = false;
    //与地图同步
    private boolean vehicleFollow = false;

    //小车运行的定时器
    private Timer timer = null;
    //小车运行定时器任务要发送的消息
    private final int VEHICLE_MOVING = 0x10;
    //小车朝向偏转角度的调节
    private final float OFFSET_ANGLE = 90f;

    //跟随、行驶按钮
    private Button follow;
    /**
     * Both buttons toggle by comparing their own label text, so the labels also hold the state:
     * follow reads 跟随 while not following, and route reads 行驶 while stopped.
     */
    private Button route;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps);
        MainApplication.getInstance().addActivity(this);

        map = (RelativeLayout) findViewById(R.id.map);

        follow = (Button) findViewById(R.id.follow);
        follow.setText("跟随");
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (follow.getText().equals("跟随")) {
                    vehicleFollow = true;
                    follow.setText("不跟随");
                }else if(follow.getText().equals("不跟随")){
                    vehicleFollow = false;
                    follow.setText("跟随");
                }
            }
        });


        mMapView = (MapView) findViewById(R.id.mapView);
        mBaiduMap = mMapView.getMap();

        back = (ImageView) findViewById(R.id.gpsBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        route = (Button) findViewById(R.id.route);
        route.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Driving needs at least two valid points, so with a one-point track this click
                // does nothing.
                if(isValidGpsList()){
                    if (route.getText().equals("行驶")){
                        startVehicle();
                    }else if(route.getText().equals("停止")){
                        stopVehicle();
                    }
                }
            }
        });

        //为加载动画设置自定义的动画，并让动画一直播放
        Animation translate = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
        loading = (RelativeLayout) findViewById(R.id.loading);
        loading_circle = (ImageView) findViewById(R.id.loading_circle);
        loading_circle.setAnimation(translate);
        loading_desc = (TextView) findViewById(R.id.loading_desc);

        //获得gps列表
        GetGpsTask task = new GetGpsTask(this);
        // The result comes back on the main thread in onPostExecute, so the map is drawn only
        // after the download finishes.
        task.execute();

        //小车定时器
        timer = new Timer(true);
        // Ticks start at once and repeat every 20 ms whether or not the car is moving;
        // updateVehicleGps ignores them while moving is false. The daemon timer is cancelled in
        // onDestroy.
        timer.schedule(vehicleMovingTask, 0, 20);
    }

    //开始行驶
    private void startVehicle(){
        // Resetting first makes every drive start again from the first point, even after a stop
        // part-way along.
        resetVehicle();
        moving = true;
        route.setText("停止");
    }

    //停止行驶
    private void stopVehicle(){
        moving = false;
        route.setText("行驶");
    }


    //在地图上添加路线、小车
    private void addOverlays(){
        // clear() removes any earlier route, car and flag before redrawing; curGps must be set
        // before setMapStatus and addVehicle, which both read it.
        mBaiduMap.clear();
        curGps = validGpsList.get(0);

        setMapStatus();
        addRoute();
        addVehicle();
        addFlag();
    }

    private void addRoute(){
        // A polyline needs at least two points; a one-point track shows only the car and the flag
        // on the same spot.
        if(validGpsList.size() > 1) {
            // Colour is ARGB 0xAAFF0000, red with alpha 0xAA (170 of 255), line width 10.
            OverlayOptions ooPolyline = new PolylineOptions().width(10)
                    .color(0xAAFF0000).points(validGpsList);
            mBaiduMap.addOverlay(ooPolyline);
        }
    }

    private void setMapStatus(){
        // Centres on curGps at zoom 16; it is called again on every tick while following is on, so
        // the camera tracks the car.
        MapStatus mMapStatus = new MapStatus.Builder().target(curGps).zoom(16f).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);
    }

    /**
     * 获取合格的gps列表：
     * 1.去除相邻点重复gps的坐标
     * 2.gps补偿：百度地图的gps坐标偏移量与earth系统的gps坐标偏移量是不一样的
     */
    private void initValidGpsList(){
        // The list is rebuilt only when the raw list has 1 to 10000 points. Otherwise validGpsList
        // keeps its previous value, which is null on first load.
        List<Gps> gpsList = GpsService.gpsWrapper.getData();
        if(gpsList.size() >= 1 && gpsList.size() <= 10000) {
            //存放合法的gps列表
            validGpsList = new ArrayList<LatLng>();
            //去除重复的gps坐标点。如果相邻点坐标相等，只取前面的一个。
            for(int i = 0;i < gpsList.size();i++){
                Gps gps = gpsList.get(i);
                if(i > 0) {
                    Gps gpsFront = gpsList.get(i - 1);
                    LatLng oldGps = new LatLng(gpsFront.getLat(), gpsFront.getLon());
                    LatLng curGps = new LatLng(gps.getLat(), gps.getLon());
                    // The first raw point is never skipped, so a non-empty input always yields at
                    // least one valid point.
                    if (isGpsEqual(oldGps, curGps)) continue;//如果前一条gps和当前gps相同，则跳过
                }

                //gps的坐标转换(由earth坐标系转换到百度坐标系)，然后添加到validGpsList列表
                LatLng bdGps = convertGpsToBaidu(new LatLng(gps.getLat(), gps.getLon()));
                validGpsList.add(bdGps);
            }
            Log.i("去除重复gps坐标数量", validGpsList.size() + "条");

        }
    }

    //相邻的两个gps坐标相同
    private boolean isGpsEqual(LatLng old, LatLng cur){
        // The int cast truncates to whole millionths of a degree, so 30.1234561 and 30.1234569
        // both become 30123456 and count as equal; 180 degrees scales to 180000000, within int
        // range.
        int oldLat = (int) (old.latitude * 1e6), oldLon = (int) (old.longitude * 1e6);
        int curLat = (int) (cur.latitude * 1e6), curLon = (int) (cur.longitude * 1e6);
        return oldLat == curLat && oldLon == curLon;
    }

    //添加小车
    private void addVehicle(){
        BitmapDescriptor car = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_flat_car);
        // Anchor 0.5,0.5 puts the icon's centre on the point, so setRotate turns the car in place.
        OverlayOptions overlayOptions = new MarkerOptions().position(curGps).icon(car).zIndex(5).anchor(0.5f,0.5f);
        markerCar = (Marker) mBaiduMap.addOverlay(overlayOptions);
    }

    //添加旗子
    private void addFlag(){
        int num = validGpsList.size();
        LatLng pos = validGpsList.get(num - 1);
        BitmapDescriptor flag = BitmapDescriptorFactory.fromResource(R.drawable.icon_flag);
        // The flag marks the final point; anchor 0,1 puts the icon's bottom-left corner on it.
        OverlayOptions overlayOptions = new MarkerOptions().position(pos).icon(flag).zIndex(5).anchor(0.0f,1.0f);
        mBaiduMap.addOverlay(overlayOptions);
    }

    //{curGps,curGpsIndex}重置
    private void resetVehicle(){
        if(isValidGpsList()) {
            curGpsIndex = 0;
            curGpsOffset = 0;
            curGps = validGpsList.get(curGpsIndex);
        }
    }

    //验证validGpsList
    private boolean isValidGpsList(){
        // Uses the same 10000 bound as the load check, and needs two points so there is at least
        // one segment to drive.
        return validGpsList != null && validGpsList.size() >= 2 && validGpsList.size() <= 10000;
    }

    //将当前gps设置给小车，使其正在动起来
    private void setVehicleGps(float theta){
        if(markerCar != null && curGps != null) {
            // Re-centring on every 20 ms tick keeps the car in the middle of the view while
            // following.
            if(vehicleFollow) setMapStatus();//将地图与小车同步

            markerCar.setPosition(curGps);
            // theta comes from getRadian, 0 for due north and PI/2 for due east; converted to
            // degrees, negated and shifted by OFFSET_ANGLE, north gives 90, east gives 0 and south
            // gives -90.
            float degree = -(float) (theta * 180.0f / Math.PI) + OFFSET_ANGLE;
            markerCar.setRotate(degree);
        }
    }

    //每一次调用本函数，小车便沿路线运行一个固定的距离
    private void updateVehicleGps(){
        // Runs on the main thread through the handler, the same thread as the click listeners that
        // change moving and curGpsIndex.
        if(moving && isValidGpsList()) {
            //验证起始gps是否为空
            if(curGps == null) curGps = validGpsList.get(0);
            //验证当前指向的gps点是否已经到达最后一个
            if(curGpsIndex < validGpsList.size() - 1){
                LatLng lastGps = validGpsList.get(curGpsIndex);
                LatLng nextGps = validGpsList.get(curGpsIndex + 1);

                //第二点离第一点的距离也是经纬度差的平方和
                double dx = nextGps.latitude - lastGps.latitude;
                double dy = nextGps.longitude - lastGps.longitude;
                // Segment length is measured in raw degrees, not metres. Each tick adds 0.00015,
                // fifty ticks a second, so a segment of length 0.0006 is crossed in 4 ticks.
                double offset = Math.sqrt(dx * dx + dy * dy);

                //将偏移量累加起来。若偏移量大于百度地图上的两个gps点之间的offset时，则选择下一个gps
                curGpsOffset += 0.00015;
                if (curGpsOffset >= offset) {
                    // The excess carries into the next segment instead of being dropped, which
                    // keeps the speed steady across joins; at most one segment is advanced per
                    // tick.
                    curGpsOffset -= offset;
                    curGpsIndex++;
                    //若当前的gps索引到达最后一个gps，则行驶终止，同时将当前gps指向最后一个gps
                    if(curGpsIndex == validGpsList.size() - 1){
                        // Reaching the final point stops the drive and parks the car exactly on
                        // it, facing along the segment just finished because there is no later
                        // one.
                        stopVehicle();
                        curGpsOffset = 0;
                        curGps = validGpsList.get(validGpsList.size() - 1);

                        //设置小车的gps位置，包括位置和朝向。
                        double radian = getRadian(lastGps, nextGps);
                        setVehicleGps((float) radian);
                        return;
                    }
                    // Re-read the endpoints so the position below is interpolated on the new
                    // segment.
                    lastGps = validGpsList.get(curGpsIndex);
                    nextGps = validGpsList.get(curGpsIndex + 1);
                }
                //通过偏移量和两个点的坐标算出地图上的当前gps坐标
                double radian = getRadian(lastGps, nextGps);
                // cos and sin of the heading equal the latitude and longitude shares of the
                // segment, so this is straight-line interpolation: from (0,0) towards
                // (0.0003,0.0004), length 0.0005, an offset of 0.00015 gives (0.00009,0.00012).
                double curGpsLat = lastGps.latitude + Math.cos(radian) * curGpsOffset;
                double curGpsLon = lastGps.longitude + Math.sin(radian) * curGpsOffset;
                curGps = new LatLng(curGpsLat, curGpsLon);

                //设置小车的gps位置，包括位置和朝向。
                setVehicleGps((float) radian);
            }
        }
    }

    /**
     * 计算两个gps之间的距离，返回的单位是m
     */
    public double getDistance(LatLng lastGps, LatLng nextGps) {
        // 地球半径,单位： km
        final double EARTH_RADIUS = 6371.0;
        // Spherical law of cosines on a 6371 km sphere: two points one degree of latitude apart on
        // one meridian give 0.017453 rad, times 6371 is 111.19 km, returned as about 111195 m.
        double lat1 = Math.PI / 180 * lastGps.latitude;
        double lat2 = Math.PI / 180 * nextGps.latitude;
        double lon1 = Math.PI / 180 * lastGps.longitude;
        double lon2 = Math.PI / 180 * nextGps.longitude;
        double offset = Math.acos(Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(lon2 - lon1)) * EARTH_RADIUS;
        return offset * 1000;//返回值单位是： 米
    }

    /**
     * 算出lastGps指向nextGps的方向与正北方向的夹角(弧度，-PI ~ PI)
     */
    public double getRadian(LatLng lastGps, LatLng nextGps) {
        double dx = nextGps.latitude - lastGps.latitude;
        double dy = nextGps.longitude - lastGps.longitude;
        // The longitude difference goes first in atan2, so the angle runs from increasing latitude
        // towards increasing longitude: a step north gives 0, east PI/2, west -PI/2.
        double radian = Math.atan2(dy, dx);
        return radian;
    }

    /**
     * gps坐标从earth系统通过算法转换为百度系统
     */
    private LatLng convertGpsToBaidu(LatLng latlng){
        // Converts from the GPS coordinate type into Baidu map coordinates so the route and
        // markers line up with the map; a new converter is built for each point.
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(latlng);
        LatLng desLatLng = converter.convert();
        return desLatLng;
    }


    @Override
    protected void onPause() {
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the 20 ms ticks from posting to the handler once the map is being
        // destroyed.
        if(timer != null){
            timer.cancel();
            timer = null;
        }

        //在activity执行onDestroy时执行MapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
        super.onDestroy();
    }


    //包装的小车运动定时器任务
    private TimerTask vehicleMovingTask = new TimerTask() {
        @Override
        public void run() {
            // Runs on the Timer's background thread, so it only posts a message and leaves all map
            // work to the handler.
            handler.sendEmptyMessage(VEHICLE_MOVING);
        }
    };

    /**
     * Built in a field initializer while the activity is constructed on the main thread, so it is
     * bound to the main looper and handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case VEHICLE_MOVING://小车正在行驶
                    updateVehicleGps();
                    break;

            }

        }
    };

    class GetGpsTask extends AsyncTask<Void, Integer, String> {
        private Context context;

        GetGpsTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... params) {
            // The returned string is treated as an error message, empty meaning success; the
            // points themselves are read afterwards from GpsService.gpsWrapper.
            StudyRecord studyRecord = GpsService.curStudyRecord;
            return GpsService.getDrivingRoute(
                    studyRecord.getVehiclePlate(),
                    studyRecord.getBeginTime(),
                    studyRecord.getEndTime()
            );
        }

        @Override
        protected void onPostExecute(String errMsg) {
            if(errMsg.length() == 0) {
                int gpsNum = GpsService.gpsWrapper.getData().size();//gps的数量
                Log.i("gps数量", gpsNum + "条");
                // Counts of 0 and of 10000 or more are rejected here, so initValidGpsList only
                // ever sees 1 to 9999 points.
                if(gpsNum == 0) {
                    showError("没有gps数据");
                }else if(gpsNum >= 10000){
                    showError("gps数据过多");
                }else{
                    initValidGpsList();
                    // A non-empty input always keeps its first point, so this count is at least 1
                    // and showInfo runs.
                    int validGpsNum = validGpsList == null ? 0 : validGpsList.size();
                    //去除非法gps点后，剩余gps点大于0个时
                    if(validGpsNum > 0) {
                        showInfo();
                    }
                }

            }else{
                showError(errMsg);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progresses) {

        }


        private void showInfo() {
            stopLoadingAnimation();
            map.setVisibility(View.VISIBLE);
            addOverlays();
        }

        private void showError(String error){
            // stopLoadingAnimation hides the loading panel, which is made visible again right
            // after with the spinner hidden and the error text shown in its place.
            stopLoadingAnimation();

            //显示加载失败的描述
            loading.setVisibility(View.VISIBLE);
            loading_circle.setVisibility(View.INVISIBLE);
            loading_desc.setVisibility(View.VISIBLE);
            loading_desc.setText(error);
        }

        private void stopLoadingAnimation(){
            //停止播放loading_circle动画，并隐藏loading
            loading_circle.clearAnimation();
            loading.setVisibility(View.GONE);
        }

    }
}
