/*
 * Holds static state shared by the screens: the chosen city and vehicle type, language and network
 * choices, request and result codes, and the service base address. getServiceURL reads isInCompany
 * on every call, so changing that flag changes where later requests go.
 */
package com.miravel.administrator.dscpsmobile.session;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AppSession {
	
	/**网络请求地址**/
	// 系统属性dscps.service.url可指定其他地址（如本机的替代服务）
	private static final String SERVICE_URL_RESERVED = System.getProperty("dscps.service.url", "http://service.example/framework-web");
	private static final String SERVICE_URL = "http://172.20.5.101:80/framework-web";
	
	public static Context myContext = null;
	
	/*--- 正在练习的信息 ---*/
	// 当前城市
	public static Map<String, Object> nowCity = new HashMap<String, Object>();
	// 当前练习的车型
	public static Map<String, Object> nowDrive = new HashMap<String, Object>();
	
	public static String nowDriveCheat = null;
	/*--- 正在练习的信息 end ---*/
	
	/*--- 当前用户设置 ---*/
	// 使用哪种语言
	public static boolean useUyghur = true;
	
	// 使用哪种网络
	public static boolean isInCompany = false;
	
	/*--- 当前用户设置 end ---*/
	
	/*--- 用于请求码 ---*/
    /*拍照*/
    public static final int  CAMERA_REQUEST= 01;
    /*本地图片*/
    public static final int  IMAGE_REQUEST = 02;
    /*剪切图片*/
    public static final int  CLIP_REQUEST = 03;
    /**
     * The leading zeros make these octal literals; below 8 they equal their decimal values.
     */
    public static final int UPLOAD_PICTURE= 04;
    public static final int NONE= 0;
    
    /**用于加载成功失败结果码 **/
    public final static int LOAD_SUCCESS = 16;
    public final static int LOAD_FAILURE = 17;
    public final static int LOAD_IMAGE_SUCCESS = 18;
    public final static int LOAD_IMAGE_FAILURE = 19;
    
    /**得到网络请求地址**/
	public static String getServiceURL() {
		return isInCompany?SERVICE_URL:SERVICE_URL_RESERVED;
	}
}
