/*
 * Fetches vehicle data from the server: the vehicle list, one plate's track for the current day,
 * and the latest positions of all devices for a school. Each call parses the reply with org.json
 * to check its success flag, then passes the text or its data member to VehicleParse. The parser's
 * result becomes the return value.
 */
package com.miravel.administrator.dscpsmobile.service;

import com.miravel.administrator.dscpsmobile.entity.GpsWrapper;
import com.miravel.administrator.dscpsmobile.entity.VehiclePosWrapper;
import com.miravel.administrator.dscpsmobile.entity.VehicleWrapper;
import com.miravel.administrator.dscpsmobile.jsonparse.VehicleParse;
import com.miravel.administrator.dscpsmobile.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VehicleService {

	public static VehicleWrapper vehicleWrapper;
	public static VehiclePosWrapper vehiclePosWrapper;	
	public static GpsWrapper gpsWrapper;
	public static String vehiclePlate;
	
	public static boolean getVehicleList(){
		boolean res = false;
		// The dsId is fixed in the URL rather than taken from a parameter. Returns true only when
		// success is true and parseVehicles accepts the data member.
		String result = HttpUtil.httpGet("/dsBuBsVehicle/veList?dsId=3508");
		if (result != null) {
			try {
				JSONTokener jsonTokener = new JSONTokener(result);
				JSONObject jsonObj = (JSONObject)jsonTokener.nextValue();
				Boolean success = jsonObj.getBoolean("success");
				if (success){
					res = VehicleParse.parseVehicles(jsonObj.getString("data"));
				}		
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}
		return res;
	}
	
	public static String getVehiclePositions(String vehiclePlate){
		String res = "";
		// The date comes from the device clock in yyyy-MM-dd form, with a fixed 08:00-10:00
		// window. Returns an empty string on a false flag or a JSONException, and a network
		// message on a null reply.
		String result = HttpUtil.httpGet("/dsBuBsVehicle/getVehicleCoordinateByLicenseTag?vehiclePlate=" + vehiclePlate + "&selectDate=" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "&selectTime=08:00-10:00");
		if (result != null) {
			try {
				JSONTokener jsonTokener = new JSONTokener(result);
				JSONObject jsonObj = (JSONObject)jsonTokener.nextValue();
				Boolean success = jsonObj.getBoolean("success");
				if (success){
					
					res = VehicleParse.parseVehiclePositions(result);
				}		
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}else{
			res = "网络错误";
		}
		return res;
	}
	
	public static String getAllVehiclePositions(String dsId){
		String res = "";
		// Returns the parser's result on success, an empty string on a false flag or a
		// JSONException, and a network message on a null reply.
		String result = HttpUtil.httpGet("/dsBuBsVehicle/getAllDevicesPosition?dsId=" + dsId);
		if (result != null) {
			try {
				JSONTokener jsonTokener = new JSONTokener(result);
				JSONObject jsonObj = (JSONObject)jsonTokener.nextValue();
				Boolean success = jsonObj.getBoolean("success");
				if (success){					
					res = VehicleParse.parseAllVehiclePos(result);
					return res;
				}			
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}else{
			res = "网络异常";
		}
		return res;
	}
}
