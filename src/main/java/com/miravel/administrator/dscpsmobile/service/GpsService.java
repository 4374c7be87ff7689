/*
 * Fetches a vehicle's GPS track for one study session. getDrivingRoute checks and reformats the
 * session times, then requests the coordinates by plate, date and time span. GpsParse stores the
 * track in gpsWrapper, and the method returns an error text that is empty on success.
 */
package com.miravel.administrator.dscpsmobile.service;

import android.util.Log;

import com.miravel.administrator.dscpsmobile.entity.GpsWrapper;
import com.miravel.administrator.dscpsmobile.entity.StudyRecord;
import com.miravel.administrator.dscpsmobile.jsonparse.GpsParse;
import com.miravel.administrator.dscpsmobile.util.HttpUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GpsService {
    public static GpsWrapper gpsWrapper;
    public static StudyRecord curStudyRecord = null;
    public static String getDrivingRoute(String vehiclePlate, String startTime, String endTime) {
        String currentTime;
        String selectTime;
        // startTime must begin with a yyyy-MM-dd date, and its first ten characters become
        // CurrentTime.
        if (startTime.length() < 10) {
            String errorInfo = "学时开始时间错误";
            return errorInfo;
        } else {
            currentTime = startTime.substring(0, 10);
        }
        try {
            // Both times must match yyyy-MM-dd HH:mm:ss. They are cut to HH:mm and joined, so
            // times of 08:30:00 and 09:15:00 give 08:30-09:15.
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
            Date dateStart = sdf1.parse(startTime);
            Date dateEnd = sdf1.parse(endTime);
            String start = sdf2.format(dateStart);
            String end = sdf2.format(dateEnd);
            selectTime = start + "-" + end;
        } catch (ParseException e) {
            String errorInfo = "学时错误";
            return errorInfo;
        }
        String str = HttpUtil.httpGet("/dsBuBsVehicle/getVehicleCoordinateByLicenseTag?" +
                "vehiclePlate=" + vehiclePlate + "&CurrentTime=" + currentTime + "&selectTime=" + selectTime);
        if (str == null) {
            String errorInfo = "你的网络不给力哦";
            return errorInfo;
        } else {
            Log.i("GPS数据", str);
            try {
                JSONTokener jsonTokener = new JSONTokener(str);
                JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                // The full body, not its data field, goes to GpsParse, which reads the wrapper's
                // own success and msg.
                boolean success = jsonObject.getBoolean("success");
                if (success) {
                    return GpsParse.parseGpsInfo(str);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }
}
