/*
 * Shows and edits one driving school's details: name, phone, charge, address, summary, map
 * location and up to three photos. Data comes from SchoolService's static state, which may first
 * be refreshed from the server by GetSchoolInfoTask; showInfo then fills the fields and starts
 * GetSchoolImgsTask to load the photos. Photos are picked or shot, cropped, Base64-encoded and
 * uploaded on a worker thread for the page currently shown. Saving copies the fields into
 * SchoolService.mobileDriverSchool and uploads them. Every worker thread reports back through the
 * handler, which updates the views and closes the progress dialog.
 */
package com.miravel.administrator.dscpsmobile.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.miravel.administrator.dscpsmobile.R;
import com.miravel.administrator.dscpsmobile.entity.DriverSchool;
import com.miravel.administrator.dscpsmobile.entity.DriverSchoolImages;
import com.miravel.administrator.dscpsmobile.entity.DriverSchoolWrapper;
import com.miravel.administrator.dscpsmobile.entity.MobileDriverSchool;
import com.miravel.administrator.dscpsmobile.layout.SlideImageLayout;
import com.miravel.administrator.dscpsmobile.service.SchoolService;
import com.miravel.administrator.dscpsmobile.session.AppSession;
import com.miravel.administrator.dscpsmobile.util.CameraUtil;
import com.miravel.administrator.dscpsmobile.util.PhotoUtil;
import com.miravel.administrator.dscpsmobile.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

/**
 * Fields from other screens pass through static members of SchoolService, such as nowDriverSchool,
 * mobileDriverSchool and driverSchoolImages, not through intent extras.
 */
public class SchoolEditActivity extends Activity{
	/**
	 * One inflated page view per photo slot, in slot order. The adapter and setDriveSchoolImage
	 * both index into this list.
	 */
	private ArrayList<View> imagePageViews = null;
	private ViewGroup main = null;
	private ViewPager viewPager = null;
	/**
	 * Page the user last swiped to. uploadPicture reads it to decide which of the three photo
	 * slots an upload fills.
	 */
	private int pageIndex = 0;
	// 费用：空或不超过9位的整数，可放入int
	private static final String CHARGE_FORMAT = "\\d{0,9}";
	private ViewGroup imageCircleView = null;
	private ImageView[] imageCircleViews = null;
	/**
	 * Number of photo slots. It sizes the page list, the indicator array and the three-entry
	 * picture array sent on upload.
	 */
	private final int MAX_SCHOOL_IMAGE = 3; 
	private RelativeLayout snapshotImage = null;
	/**
	 * Last cropped photo. The handler shows it once its upload reports success.
	 */
	private Bitmap schoolImage = null;
	private MapView mMapView = null;
	private BaiduMap mBaiduMap = null;
	/**
	 * Null until both latitude and longitude are known. setMapStatus and addSchoolMarker read it.
	 */
	private LatLng schoolLocation = null;
	private RelativeLayout loading = null;
	private ImageView loading_circle = null;
	private TextView loading_desc = null;
	private ImageView back_edit = null;
	private AlertDialog alertDialog = null;
	/**
	 * Used both as the request code for SchoolLocationActivity and as a handler message code. Both
	 * paths lead to initSchoolInfo.
	 */
	final public static int LOCATION_REQUEST = 16;
	/**
	 * Message codes sent to the handler by the worker threads. An empty reply string from
	 * SchoolService is counted as success.
	 */
	final public static int UPLOAD_SUCCESS = 1;
	final public static int UPLOAD_FAILURE = 2;
	final public static int UPLOAD_SCHOOL_INFO_SUCCESS = 32;
	final public static int UPLOAD_SCHOOL_INFO_FAILURE = 33;
	/**
	 * Shared by the save and the photo upload. The handler dismisses whichever dialog is current.
	 */
	private ProgressDialog pd = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		MainApplication.getInstance().addActivity(this); //将该Activity添加进入栈
		
		// initViews must run first, because it calls setContentView, and initLoadingAnimation
		// looks up views in that content.
		initViews();
		initLoadingAnimation();
		// When a refresh is needed, the fields stay hidden behind the loading view until
		// GetSchoolInfoTask ends. Otherwise the cached data is shown at once.
		if(SchoolService.requestService){//重新获取服务器数据刷新页面
			GetSchoolInfoTask task = new GetSchoolInfoTask(this);
			task.execute();
		}else{
			showInfo();
		}
	}
	
	private void initLoadingAnimation(){
		//读取XML文件，初始化动画效果
		Animation translate = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
		loading = (RelativeLayout)findViewById(R.id.loading);
		loading_circle = (ImageView)findViewById(R.id.loading_circle);
		loading_circle.setAnimation(translate);
		loading_desc = (TextView)findViewById(R.id.loading_desc);
	}
	
	private void initViews() {
		imagePageViews = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		// The layout is inflated by hand so the pager and indicator views can be filled before
		// setContentView attaches it.
		main = (ViewGroup) inflater.inflate(R.layout.activity_schooledit, null);
		viewPager = (ViewPager) main.findViewById(R.id.image_slide_page);
		imageCircleViews = new ImageView[MAX_SCHOOL_IMAGE];
		imageCircleView = (ViewGroup) main.findViewById(R.id.layout_circle_images);
		slideLayout = new SlideImageLayout(this);
		slideLayout.setCircleImageLayout(MAX_SCHOOL_IMAGE);
		
		// Builds one page and one indicator dot per slot. Each dot is wrapped in a layout from
		// SlideImageLayout with the two size arguments 10 and 10.
		for (int i = 0; i < MAX_SCHOOL_IMAGE; i++) {
			imagePageViews.add(inflater.inflate(R.layout.schooleditpage,null));
			imageCircleViews[i] = slideLayout.getCircleImageLayout(i);
			imageCircleView.addView(slideLayout.getLinearLayout(imageCircleViews[i], 10, 10));
		}
		
		// Every findViewById on the activity below depends on this call.
		setContentView(main);

		back_edit = (ImageView)findViewById(R.id.back_edit);
		// The back arrow opens the query screen as a new activity and does not finish this one.
		back_edit.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SchoolEditActivity.this, SchoolQueryActivity.class);
				startActivity(intent);
			}
		});
		
		Button save = (Button)findViewById(R.id.school_save);
		save.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				//校验在主线程进行，以便弹出提示
				if(!checkSchoolInfo()){
					return;
				}
				pd = ProgressDialog.show(SchoolEditActivity.this, "提交", "驾校信息提交中，请稍后……");
				pd.setCanceledOnTouchOutside(false);
				// Network work runs off the main thread. The result returns as a Message so the
				// toast and dialog are handled on the main thread.
				new Thread(new Runnable() {  
		        	public void run(){
		        		assignSchoolInfo();
		        		String msg = SchoolService.uploadSchoolInfo();//提交正确，提交服务请求
		        		Message message = new Message();  
		        		// An empty string means success. Any other text is the error, and the
		        		// handler shows it as a toast.
		        		message.what = (msg.length() == 0)?UPLOAD_SCHOOL_INFO_SUCCESS:UPLOAD_SCHOOL_INFO_FAILURE;
		        		message.obj = msg;
		        		handler.sendMessage(message);  
		        	}  
		        }).start();
			}
		});
		
		viewPager.setAdapter(new SlideImageAdapter());
		viewPager.setOnPageChangeListener(new ImagePageChangeListener());
		
		mMapView = (MapView)findViewById(R.id.baiduMap);
		mBaiduMap = mMapView.getMap();
	}
	
	/**
	 * Returns true only when both nowDriverSchool's school and mobileDriverSchool exist. In that
	 * case each non-null value has been copied into its field, and the map is centred when both
	 * coordinates are present.
	 */
	boolean initSchoolInfo(){
		boolean result = false;
		DriverSchool driverSchool = SchoolService.nowDriverSchool.getDriverSchool();
		if(driverSchool != null){
			EditText name = (EditText)findViewById(R.id.school_name);//获取驾校名称
			name.setText(driverSchool.getShortenName()); 
			
			MobileDriverSchool mobileDriverSchool = SchoolService.mobileDriverSchool;
			if(mobileDriverSchool != null){
				if(mobileDriverSchool.getMobilePhone() != null){
					EditText phone = (EditText)findViewById(R.id.school_phone);//驾校联系电话
					phone.setText(mobileDriverSchool.getMobilePhone()); 
				}
				
				if(mobileDriverSchool.getCharge() != null){
					EditText money = (EditText)findViewById(R.id.school_money);//驾校费用
					// A stored charge of 0 is shown as an empty field. assignSchoolInfo turns an
					// empty field back into 0, so the two round-trip.
					money.setText(mobileDriverSchool.getCharge() != 0 ?String.valueOf(mobileDriverSchool.getCharge()):""); 
				}
				
				if(mobileDriverSchool.getSchoolAddress() != null){
					EditText address = (EditText)findViewById(R.id.school_address);//驾校地址
					address.setText(mobileDriverSchool.getSchoolAddress());
				}
				
				if(mobileDriverSchool.getSummary() != null){
					EditText introduce = (EditText)findViewById(R.id.school_introduce);//驾校简介
					introduce.setText(mobileDriverSchool.getSummary()); 
				}
				
				// Both coordinates are needed for a LatLng. If either is null, the map keeps its
				// current view and marker.
				if((mobileDriverSchool.getLatitude() != null) && (mobileDriverSchool.getLongitude() != null)){
					schoolLocation = new LatLng(mobileDriverSchool.getLatitude(), mobileDriverSchool.getLongitude());
					setMapStatus();
					addSchoolMarker();
				}
				
				result = true;
			}
			
		}
		return result;
	}
	
	private void setMapStatus(){
		// Zoom 16 is fixed, so the map always opens close in on the school whatever zoom the user
		// last used.
		MapStatus mMapStatus = new MapStatus.Builder().target(schoolLocation).zoom(16).build();  
       
		//定义MapStatusUpdate对象，以便描述地图状态将要发生的变化    
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
         
		//改变地图状态    
		mBaiduMap.setMapStatus(mMapStatusUpdate);
	}
	
	private void addSchoolMarker(){
		//构建Marker图标    
		BitmapDescriptor car =BitmapDescriptorFactory.fromResource(R.drawable.icon_geo);
		//构建MarkerOption，用于在地图上添加Marker    
		OverlayOptions overlayOptions = new MarkerOptions().position(schoolLocation).icon(car).zIndex(5).anchor(.5f, .5f);
		//清除旧的Marker，在地图上添加Marker，并显示
		mBaiduMap.clear();
		mBaiduMap.addOverlay(overlayOptions);
		
	}
	
	/**
	 * Takes the clicked photo area as a View, keeps it in snapshotImage and opens the source
	 * picker.
	 */
	public void uploadImage(View v){
		snapshotImage = (RelativeLayout)v;
		openUploadImageDialog();
	}
	
	private void openUploadImageDialog(){
		View selectView = LayoutInflater.from(this).inflate(R.layout.uploadimagealert, null);
		
		Button photo = (Button)selectView.findViewById(R.id.photo);
		photo.setOnClickListener(new OnClickListener() {        
		    @Override
		    public void onClick(View v){
		        // Each choice closes the picker before starting the outside flow. Its result comes
		        // back through onActivityResult.
		        alertDialog.cancel();
		        PhotoUtil.capture(SchoolEditActivity.this);
		    }
		});
		Button camera = (Button)selectView.findViewById(R.id.camera);
		camera.setOnClickListener(new OnClickListener() {        
		    @Override
		    public void onClick(View v){
		        alertDialog.cancel();
		        CameraUtil.photograph(SchoolEditActivity.this);
		    }
		});
		Button cancel = (Button)selectView.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {        
		    @Override
		    public void onClick(View v){
		        if (alertDialog != null){
		            alertDialog.cancel();
		        }
		    }
		});
	
	    int curApiVersion = Build.VERSION.SDK_INT;
	    // The custom popupDialog theme is only passed on Honeycomb and later, where the
	    // two-argument Builder exists.
	    if (curApiVersion >= Build.VERSION_CODES.HONEYCOMB) {
	        alertDialog = new AlertDialog.Builder(SchoolEditActivity.this, R.style.popupDialog).setView(selectView).create();
	        alertDialog.show();
	    }else{
	        alertDialog = new AlertDialog.Builder(SchoolEditActivity.this).setView(selectView).create();
	        alertDialog.show();
	    }
	    Log.i("Android API版本号", "" + curApiVersion);
	    // Window attributes are changed after show, pinning the picker to the bottom of the screen
	    // at full width.
	    Window window = alertDialog.getWindow();
	    window.setGravity(Gravity.BOTTOM);
	    WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
	    params.width = WindowManager.LayoutParams.MATCH_PARENT;
	    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
	    window.setAttributes(params);
	}
	
	/**
	 * A null bitmap changes nothing. Otherwise the upload hint and icon on that page are hidden
	 * and the bitmap fills the photo view as its background.
	 */
	private void setDriveSchoolImage(int index, Bitmap bitmap){
		if(bitmap != null){
			View schoolPage = imagePageViews.get(index);
			
			//设置驾校照片区域上传说明信息及图片上传图标不可见
			TextView uploadTitle = (TextView)schoolPage.findViewById(R.id.uploadTitle);
			if(uploadTitle != null)
				uploadTitle.setVisibility(View.GONE);
			ImageView uploadImage = (ImageView)schoolPage.findViewById(R.id.uploadImage);
			if(uploadImage != null)
				uploadImage.setVisibility(View.GONE);
			
			//设置驾校照片可见，并显示图片
			ImageView schoolImage = (ImageView)schoolPage.findViewById(R.id.schoolImage);
			if(schoolImage != null){
				schoolImage.setVisibility(View.VISIBLE);
				schoolImage.setBackgroundDrawable(new BitmapDrawable(bitmap));
			}
		}
	}
	
	@SuppressLint("SdCardPath")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// CAMERA_REQUEST and IMAGE_REQUEST pass a picture on to cropping, from temp.jpg in
		// external storage or from the returned Uri. CLIP_REQUEST carries the bitmap in the "data"
		// extra.
		switch (requestCode) {
		// Request code 0 is ignored.
		case 0:
			break;
		case AppSession.CAMERA_REQUEST:
			if (resultCode == RESULT_OK){
				// The camera result is read from temp.jpg at the root of external storage, and the
				// Intent is not used. The file is then handed to cropping, which returns through
				// CLIP_REQUEST.
				File picture = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
				PhotoUtil.startPhotoZoom(this, Uri.fromFile(picture));
			}
			break;
		case AppSession.IMAGE_REQUEST:
			if (resultCode == RESULT_OK && data != null) {
				PhotoUtil.startPhotoZoom(this, data.getData());
			}
			break;
		case AppSession.CLIP_REQUEST:
			if (resultCode == RESULT_OK && data != null){
				Bundle extras = data.getExtras();
				if (extras != null){
					//直接取得截图图片
					schoolImage = extras.getParcelable("data");
					
					ByteArrayOutputStream baos = new ByteArrayOutputStream();     
					// JPEG at quality 75. Base64.DEFAULT inserts line breaks into the text sent to
					// the server.
					schoolImage.compress(Bitmap.CompressFormat.JPEG, 75, baos);
					
					byte[] imagebyte = baos.toByteArray();
					String picBase64 = Base64.encodeToString(imagebyte, Base64.DEFAULT);
					
					uploadPicture(picBase64);
				}
			}   
			break;
		case LOCATION_REQUEST:
			if (resultCode == RESULT_OK) {
				// On return from the location screen, the fields and map are filled again from the
				// shared SchoolService data.
				initSchoolInfo();
			}
			break;
		default:
			break;
		}
	}
	
	private void uploadPicture(String picBase64){
		pd = ProgressDialog.show(this, "上传", "图片上传中，请稍后……");  
        // Unlike the save dialog, this one may be dismissed by touching outside. The upload still
        // runs and the handler still reports the result.
        pd.setCanceledOnTouchOutside(true);
        // The page is read before the thread starts, and the message takes it to the handler.
        final int page = pageIndex;
        new Thread(new Runnable() {  
        	public void run(){
        		DriverSchoolWrapper driverSchool = SchoolService.nowDriverSchool;
        		// Only the current slot carries data and the others stay null. For example,
        		// page 1 sends {null, data, null}.
        		String[] pictures = {null,null,null};
        		pictures[page] = picBase64;
        		// Sent under the id of the school in nowDriverSchool.
        		String msg = SchoolService.uploadPicture(driverSchool.getDriverSchool().getId(),pictures);
        		Log.i("上传图片返回：",msg);
    			Message message = new Message();  
    			message.what = (msg.length() == 0)?UPLOAD_SUCCESS:UPLOAD_FAILURE;
    			message.obj = msg;
    			// arg1 carries the slot. For example, a photo uploaded from page 2 arrives with
    			// arg1 = 2, and the handler places it on page 2 even if the user has since swiped
    			// away.
    			message.arg1 = page;
    			handler.sendMessage(message);  	
        	}  
        }).start();
	}
	
	/**
	 * The address is the only required field, and the charge, if given, must be a whole number
	 * that fits an int. A toast reports either fault, and false stops the save.
	 */
	private boolean checkSchoolInfo(){
		boolean result = false;
		EditText school_address = (EditText)findViewById(R.id.school_address);
		String address = school_address.getText().toString();
		// The address counts as missing only when the field is empty. Whitespace alone passes.
		if(address == null || address.length() == 0){
			Toast.makeText(getApplicationContext(), "请选择驾校地址", Toast.LENGTH_SHORT).show();
		}else if(!((EditText)findViewById(R.id.school_money)).getText().toString().matches(CHARGE_FORMAT)){
			Toast.makeText(getApplicationContext(), "费用须为整数", Toast.LENGTH_SHORT).show();
		}else{
			result = true;
		}
				
		return result;
	}
	
	/**
	 * Called from the save thread. It creates mobileDriverSchool if needed and overwrites phone,
	 * charge, address and summary. Name and coordinates are left as they are.
	 */
	private void assignSchoolInfo(){
		if(SchoolService.mobileDriverSchool == null)
			SchoolService.mobileDriverSchool = new MobileDriverSchool();
			
		EditText school_phone = (EditText)findViewById(R.id.school_phone);
		String phone = school_phone.getText().toString();
		SchoolService.mobileDriverSchool.setMobilePhone(phone);
		
		EditText school_money = (EditText)findViewById(R.id.school_money);
		String money = school_money.getText().toString();
		// An empty field becomes 0. checkSchoolInfo has refused text that is not an integer.
		int i = (money.length() == 0)?0:Integer.parseInt(money);
		SchoolService.mobileDriverSchool.setCharge(i);
		
		EditText school_address = (EditText)findViewById(R.id.school_address);
		SchoolService.mobileDriverSchool.setSchoolAddress(school_address.getText().toString());
		
		EditText school_introduce = (EditText)findViewById(R.id.school_introduce);
		String introduce = school_introduce.getText().toString();
		SchoolService.mobileDriverSchool.setSummary(introduce);
	}
	
	/**
	 * Current edits are first stored in the shared object, so initSchoolInfo can refill them when
	 * SchoolLocationActivity returns.
	 */
	public void selectLocation(View v){
		updateSchoolInfo();
		Intent intent = new Intent(SchoolEditActivity.this,SchoolLocationActivity.class);
		startActivityForResult(intent,LOCATION_REQUEST);
	}
	
	/**
	 * Saves phone, charge and summary before going to the location screen. The address is not
	 * copied here.
	 */
	private void updateSchoolInfo(){
		if(SchoolService.mobileDriverSchool == null)
			SchoolService.mobileDriverSchool = new MobileDriverSchool();
		
		EditText phone = (EditText)findViewById(R.id.school_phone);
		SchoolService.mobileDriverSchool.setMobilePhone(phone.getText().toString());
		
		EditText money = (EditText)findViewById(R.id.school_money);
		// A charge that is not an integer is not kept; the save refuses it.
		if (money.getText().toString().matches(CHARGE_FORMAT)) {
			int i = (money.getText().toString().length() == 0)? 0:Integer.parseInt(money.getText().toString());
			SchoolService.mobileDriverSchool.setCharge(i);
		}
		
		EditText introduce = (EditText)findViewById(R.id.school_introduce);
		SchoolService.mobileDriverSchool.setSummary(introduce.getText().toString());			
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){  
        @Override  
        public void handleMessage(Message msg) {  
            switch (msg.what) {  
            case UPLOAD_SUCCESS:
            	// The image goes to the page that it was uploaded for.
            	setDriveSchoolImage(msg.arg1, schoolImage);
            	Toast.makeText(SchoolEditActivity.this.getApplicationContext(), "照片上传成功", Toast.LENGTH_SHORT).show();
            	break;
            case UPLOAD_FAILURE:
            	Toast.makeText(SchoolEditActivity.this.getApplicationContext(), (String)msg.obj, Toast.LENGTH_SHORT).show();
            	break;
            case LOCATION_REQUEST:
            	initSchoolInfo();
            	break;
            case UPLOAD_SCHOOL_INFO_SUCCESS:
            	Toast.makeText(SchoolEditActivity.this.getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
            	break;
            case UPLOAD_SCHOOL_INFO_FAILURE:
            	Toast.makeText(SchoolEditActivity.this.getApplicationContext(), (String)msg.obj, Toast.LENGTH_SHORT).show();
            	break;
            }
            // Runs for every message code, including LOCATION_REQUEST.
            SchoolEditActivity.this.pd.dismiss();
        }  
    };  
    
	@Override
	protected void onPause() {
		// MapView lifecycle calls are forwarded so the Baidu map pauses, resumes and frees itself
		// with the activity.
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
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Only the first back press event, with repeatCount 0, is handled. It opens the query
		// screen and returns true, so the default back action does not run. Held-key repeats and
		// other keys go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent(this, SchoolQueryActivity.class);
			startActivity(intent);
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	private void showInfo(){
		stopLoadingAnimation();
		ScrollView scrollView = (ScrollView)findViewById(R.id.schoolEdit_info);
		scrollView.setVisibility(View.VISIBLE);
		// Photos are only fetched when initSchoolInfo found the school data, because
		// GetSchoolImgsTask needs mobileDriverSchool's id.
		if(initSchoolInfo()){
			GetSchoolImgsTask task = new GetSchoolImgsTask(this);
			task.execute();
		}
	}
	
	/**
	 * On failure the loading area stays on screen with the network error text and no spinner, and
	 * the form stays hidden.
	 */
	private void showError(){
		stopLoadingAnimation();
		loading.setVisibility(View.VISIBLE);
		loading_circle.setVisibility(View.INVISIBLE);
		loading_desc.setVisibility(View.VISIBLE);
		loading_desc.setText(R.string.net_error_tip);
	}

	private void stopLoadingAnimation(){
		loading.setVisibility(View.GONE);
		loading_circle.clearAnimation();
		loading_circle.setVisibility(View.GONE);
		loading_desc.setVisibility(View.GONE);
	}
	
	/**
	 * 学校照片控制器类
	 */
	private class SlideImageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imagePageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as its key, so identity comparison is
			// enough.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup arg0, int arg1) {
			((ViewPager) arg0).addView(imagePageViews.get(arg1));
			return imagePageViews.get(arg1);
		}

		@Override
		public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View)imagePageViews.get(arg1));
		}
	}

	private class ImagePageChangeListener implements OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int position) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Records the page for uploads and moves the focused dot to it. The other dots are set
			// to unfocused.
			pageIndex = position;
			slideLayout.setPageIndex(position);
			for (int i = 0; i < imageCircleViews.length; i++) {
				imageCircleViews[position].setBackgroundResource(R.drawable.page_indicator_focused);
				if (position != i) {
					imageCircleViews[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
				}
			}
		}
	}

	private SlideImageLayout slideLayout = null;
	
	/**
	 * Refreshes mobileDriverSchool from the server for nowDriverSchool's id. 16 and 17 are only
	 * this task's own success and failure codes.
	 */
	class GetSchoolInfoTask extends AsyncTask<Void, Integer, Integer> {
		private Context context;

		GetSchoolInfoTask(Context ctx) {
			this.context = ctx;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Integer doInBackground(Void... params) {
			String msg = SchoolService.getMobileSchoolInfo(SchoolService.nowDriverSchool.getDriverSchool().getId());
			if (msg.length() == 0) {
				return 16;
			} else {
				return 17;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(Integer result) {
			// onPostExecute runs on the UI thread, so it can show either the form or the error
			// view directly.
			if (result == 16) {
				showInfo();
			} else if (result == 17) {
				showError();
			}
		}

	}
	
	/**
	 * Loads the photo bytes into SchoolService.driverSchoolImages. 18 marks success and 19
	 * failure, which shows nothing.
	 */
	class GetSchoolImgsTask extends AsyncTask<Void, Integer, Integer> {
		private Context context;

		GetSchoolImgsTask(Context ctx) {
			this.context = ctx;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Integer doInBackground(Void... params) {
			String msg = SchoolService.getSchoolImgs(String.valueOf(SchoolService.mobileDriverSchool.getId()));
			if (msg.length() == 0) {
				return 18;
			} else {
				return 19;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result == 18) {
				DriverSchoolImages driverSchoolImages = SchoolService.driverSchoolImages;
				if(driverSchoolImages != null){
					// pic1, pic2 and pic3 go to pages 0, 1 and 2. A null picture leaves that
					// page's upload hint visible.
					if(driverSchoolImages.getPic1() != null){
						BitmapDrawable picture = (BitmapDrawable)Utils.createDrawableFromBytes(driverSchoolImages.getPic1());
						Bitmap schoolImage = picture.getBitmap();
						setDriveSchoolImage(0, schoolImage);
					}
					if(driverSchoolImages.getPic2() != null){
						BitmapDrawable picture = (BitmapDrawable)Utils.createDrawableFromBytes(driverSchoolImages.getPic2());
						Bitmap schoolImage = picture.getBitmap();
						setDriveSchoolImage(1, schoolImage);
					}
					if(driverSchoolImages.getPic3() != null){
						BitmapDrawable picture = (BitmapDrawable)Utils.createDrawableFromBytes(driverSchoolImages.getPic3());
						Bitmap schoolImage = picture.getBitmap();
						setDriveSchoolImage(2, schoolImage);
					}
				}
			} else if (result == 19) {
			}
		}

	}
}
