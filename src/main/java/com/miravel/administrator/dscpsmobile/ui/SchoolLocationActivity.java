/*
 * Lets the user pick a school position on a Baidu map and edit its address, writing both into the
 * shared SchoolService.mobileDriverSchool. On open the map centres on the stored position and
 * marks it when both coordinates exist, and otherwise on a fixed fallback point. Each map tap
 * replaces the marker and the chosen point. OK fills in the shared record, creating it first if
 * needed, reports RESULT_OK and closes the screen. The map view is paused, resumed and destroyed
 * along with the activity.
 */
package com.miravel.administrator.dscpsmobile.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.miravel.administrator.dscpsmobile.R;
import com.miravel.administrator.dscpsmobile.entity.MobileDriverSchool;
import com.miravel.administrator.dscpsmobile.service.SchoolService;

/**
 * 选择驾校位置：点击地图选点，填写地址，确定后写回SchoolService.mobileDriverSchool。
 */
public class SchoolLocationActivity extends Activity {
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private EditText address;
	/**
	 * Chosen point. It stays null until a stored position exists or the map is tapped; while it is
	 * null, OK leaves the coordinates untouched.
	 */
	private LatLng location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schoollocation);
		MainApplication.getInstance().addActivity(this);

		mMapView = (MapView) findViewById(R.id.location_map);
		mBaiduMap = mMapView.getMap();
		address = (EditText) findViewById(R.id.location_address);

		MobileDriverSchool school = SchoolService.mobileDriverSchool;
		// Fixed fallback centre, used when no stored coordinates are available.
		LatLng centre = new LatLng(43.825, 87.617);
		// Both coordinates must be present; one alone is ignored and no marker is drawn.
		if (school != null && school.getLatitude() != null && school.getLongitude() != null) {
			location = new LatLng(school.getLatitude(), school.getLongitude());
			centre = location;
			addMarker();
		}
		// The address is filled independently, so a stored address shows even without a stored
		// position.
		if (school != null && school.getSchoolAddress() != null) {
			address.setText(school.getSchoolAddress());
		}
		// Centres on the chosen or fallback point at zoom level 16.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(centre).zoom(16).build()));
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng point) {
				location = point;
				// clear removes every overlay, so only the newest marker remains.
				mBaiduMap.clear();
				addMarker();
			}
		});

		findViewById(R.id.location_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Creating the record here lets OK work even when no school profile was loaded
				// beforehand.
				if (SchoolService.mobileDriverSchool == null)
					SchoolService.mobileDriverSchool = new MobileDriverSchool();
				if (location != null) {
					SchoolService.mobileDriverSchool.setLatitude(location.latitude);
					SchoolService.mobileDriverSchool.setLongitude(location.longitude);
				}
				// The field text is always written, so an emptied field replaces any earlier
				// address with an empty string.
				SchoolService.mobileDriverSchool.setSchoolAddress(address.getText().toString());
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	private void addMarker() {
		// An anchor of .5, .5 centres the icon on the point instead of hanging it from a corner.
		mBaiduMap.addOverlay(new MarkerOptions().position(location).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_geo)).zIndex(5).anchor(.5f, .5f));
	}

	@Override
	protected void onPause() {
		// The map view's lifecycle is forwarded so it pauses, resumes and releases together with
		// the activity.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}
}
