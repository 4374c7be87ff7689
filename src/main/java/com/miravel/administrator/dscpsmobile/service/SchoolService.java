/*
 * Wraps the driving-school endpoints reached through HttpUtil: listing schools, logging a school
 * in, loading and saving its mobile profile, and uploading or fetching its pictures. Results sit
 * in the public static fields, which are shared state between calls. For example, uploadSchoolInfo
 * reads mobileDriverSchool and nowDriverSchool, so both must be set before it runs. Each call
 * first checks the reply's success flag with org.json, then hands the raw text to SchoolParse or
 * Gson. Most methods return an empty string on success and a message otherwise.
 */
package com.miravel.administrator.dscpsmobile.service;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miravel.administrator.dscpsmobile.entity.DriverSchoolImages;
import com.miravel.administrator.dscpsmobile.entity.DriverSchoolWrapper;
import com.miravel.administrator.dscpsmobile.entity.Entity;
import com.miravel.administrator.dscpsmobile.entity.MobileDriverSchool;
import com.miravel.administrator.dscpsmobile.jsonparse.SchoolParse;
import com.miravel.administrator.dscpsmobile.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SchoolService {

	public static DriverSchoolWrapper nowDriverSchool = null;
	public static MobileDriverSchool mobileDriverSchool = null;
	public static DriverSchoolImages driverSchoolImages = null;
	public static boolean requestService = true;
	public static String photoPath;
	public static List<MobileDriverSchool> schools = null;

	// 获取驾校列表（名称、地址、费用）
	public static boolean getSchoolList() {
		// Returns true only when the reply parses, success is true and Gson yields a non-null
		// list. A null reply, a false flag or any exception returns false and leaves schools as it
		// was.
		String info = HttpUtil.httpGet("/mobileDriverSchool/getSchoolList");
		if (info != null) {
			try {
				JSONObject jsonObj = (JSONObject) new JSONTokener(info).nextValue();
				if (jsonObj.getBoolean("success")) {
					// The anonymous TypeToken keeps the List<MobileDriverSchool> element type,
					// which a plain List.class would lose.
					schools = new Gson().fromJson(jsonObj.getString("data"), new TypeToken<List<MobileDriverSchool>>(){}.getType());
					return schools != null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * A false success flag returns msg, or a default text when msg is absent. If this pre-check
	 * throws, the reply still goes to SchoolParse.parseSchoolInfo. After a true return
	 * nowDriverSchool is read, so it must be set by then.
	 */
	public static String login(String username, String password){
		List<NameValuePair>  params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", username));
		params.add(new BasicNameValuePair("password", password));
		String schoolInfo = HttpUtil.httpPost("/login", params);
		String returnString = "";
		if (schoolInfo != null) {
			Log.i("驾校信息：", schoolInfo);
			try{
				JSONTokener jsonTokener = new JSONTokener(schoolInfo);
				JSONObject jsonObj = (JSONObject)jsonTokener.nextValue();
				Boolean success = jsonObj.getBoolean("success");
				if (!success){
					return returnString = jsonObj.optString("msg", "数据异常");
				}
			}catch(Exception e){
				e.printStackTrace();
			}

			if (SchoolParse.parseSchoolInfo(schoolInfo)){
				if (!nowDriverSchool.isSuccess()){
					returnString = nowDriverSchool.getMsg();
					// An empty server message is replaced by a generic failure text, so a failed
					// login never returns an empty string.
					if (returnString.length() == 0)
						returnString = "驾校登陆失败";
				}
			}else{
				returnString = "返回数据格式错误";
			}
		}else{
			returnString = "网络连接错误";
		}
		return returnString;
	}
	
	/**
	 * imgBytes needs at least three entries, sent as picBase64String1 to 3. A shorter array throws
	 * before any request is made.
	 */
	public static String uploadPicture(String dsId, String[] imgBytes){
		List<NameValuePair>  params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("dsId", dsId));
		params.add(new BasicNameValuePair("picBase64String1", imgBytes[0]));
		params.add(new BasicNameValuePair("picBase64String2", imgBytes[1]));
		params.add(new BasicNameValuePair("picBase64String3", imgBytes[2]));

		String result = HttpUtil.httpPost("/mobileDriverSchool/saveDriverschoolPic", params);
		if (result == null){
			return "网络错误";
		}
		try{
			JSONTokener jsonTokener = new JSONTokener(result);
			JSONObject jsonObj = (JSONObject)jsonTokener.nextValue();
			Boolean success = jsonObj.getBoolean("success");
			if (!success){
				return jsonObj.optString("msg", "数据异常");
			}
		}catch(Exception e){
			// Not JSON, e.g. an error page
			e.printStackTrace();
			return "返回数据格式错误";
		}
		
		Gson gson = new Gson();
		// The reply is parsed again with Gson into Entity to read success and msg. An empty result
		// means the upload succeeded.
		Entity en = gson.fromJson(result, Entity.class);
		return en.isSuccess()? "" : en.getMsg();
	}
	
	/**
	 * Needs both mobileDriverSchool and nowDriverSchool to be non-null. A parameter is appended
	 * only when its value is non-null, and only summary, schoolAddress and mobilePhone are
	 * encoded. For example, with id 7, dsId 12 and charge 3000 set and the rest null, the URL is
	 * /mobileDriverSchool/save?&id=7&dsId=12&charge=3000.
	 */
	public static String uploadSchoolInfo(){
		String url = "/mobileDriverSchool/save?";
		if (mobileDriverSchool.getId() != null)
			url += "&id=" + mobileDriverSchool.getId();
		if (nowDriverSchool.getDriverSchool().getId() != null)
			url += "&dsId=" + nowDriverSchool.getDriverSchool().getId();
		if (mobileDriverSchool.getLatitude() != null)
			url += "&latitude=" + mobileDriverSchool.getLatitude();
		if (mobileDriverSchool.getLongitude() != null)
			url += "&longitude=" + mobileDriverSchool.getLongitude();
		if (mobileDriverSchool.getSummary() != null)
			url += "&summary=" + HttpUtil.encode(mobileDriverSchool.getSummary());
		if (mobileDriverSchool.getSchoolAddress() != null)
			url += "&schoolAddress=" + HttpUtil.encode(mobileDriverSchool.getSchoolAddress());
		if (mobileDriverSchool.getMobilePhone() != null)
			url += "&mobilePhone=" + HttpUtil.encode(mobileDriverSchool.getMobilePhone());
		if (mobileDriverSchool.getCharge() != null)
			url += "&charge=" + mobileDriverSchool.getCharge();
		
		Log.i("保存信息", url);
		String schoolInfo = HttpUtil.httpGet(url);
		String returnString = "";
		if (schoolInfo != null) {
			try{
				JSONTokener jsonTokener = new JSONTokener(schoolInfo);
				JSONObject jsonObj = (JSONObject)jsonTokener.nextValue();
				Boolean success = jsonObj.getBoolean("success");
				if (!success){
					return returnString = jsonObj.optString("msg", "数据异常");
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			// Reached when success is true or when the pre-check threw, so SchoolParse decides the
			// message for malformed replies.
			returnString = SchoolParse.parseMobileDriverSchoolWrapper(schoolInfo);
		}else{
			returnString = "网络错误";
		}
		return returnString;
	}
	
	public static String getMobileSchoolInfo(String dsId) {
		// Returns an empty string only when the reply parses and success is true. A null reply, a
		// false flag or an exception returns the preset network text. The result of
		// parseMobileSchoolInfo is not checked.
		String schoolInfo = HttpUtil.httpGet("/mobileDriverSchool/findByDsId?dsId=" + dsId);
		String returnString = "网络错误";
		if (schoolInfo != null) {
			Log.i("mobile驾校信息", schoolInfo);
			try{
				JSONTokener jsonTokener = new JSONTokener(schoolInfo);
				JSONObject jsonObj = (JSONObject)jsonTokener.nextValue();
				Boolean success = jsonObj.getBoolean("success");
				if (success){
					SchoolParse.parseMobileSchoolInfo(jsonObj.getString("data"));
					return "";
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return returnString;
	}

	public static String getSchoolImgs(String id){
		String imgsInfo = HttpUtil.httpGet("/mobileDriverSchool/getSchoolImgs?id=" + id);
		String returnString = "";
		if (imgsInfo != null) {
			Log.i("驾校图片信息", imgsInfo);
			try{
				JSONTokener jsonTokener = new JSONTokener(imgsInfo);
				JSONObject jsonObj = (JSONObject)jsonTokener.nextValue();
				Boolean success = jsonObj.getBoolean("success");
				if (!success){
					return returnString = "驾校图片数据异常";
				}
			}catch(Exception e){
				e.printStackTrace();
			}

			// The result stays empty only when parseSchoolImages returns true. An exception in the
			// pre-check still falls through to this parse.
			if (SchoolParse.parseSchoolImages(imgsInfo)){
			}else
				returnString = "驾校图片数据异常";
		}else{
			returnString = "网络错误";
		}
		return returnString;
	}

}
