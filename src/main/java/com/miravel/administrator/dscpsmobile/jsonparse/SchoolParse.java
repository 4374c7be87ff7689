/*
 * Decodes driving-school answers with Gson into SchoolService's static fields. Three methods
 * return a boolean that is false on null or malformed input, while parseMobileDriverSchoolWrapper
 * returns an error text that is empty on success. After a successful call, callers read the
 * decoded school or images from SchoolService.
 */
package com.miravel.administrator.dscpsmobile.jsonparse;

import android.util.Log;

import com.google.gson.Gson;
import com.miravel.administrator.dscpsmobile.entity.DriverSchoolImages;
import com.miravel.administrator.dscpsmobile.entity.DriverSchoolWrapper;
import com.miravel.administrator.dscpsmobile.entity.MobileDriverSchool;
import com.miravel.administrator.dscpsmobile.entity.MobileDriverSchoolWrapper;
import com.miravel.administrator.dscpsmobile.service.SchoolService;

public class SchoolParse {
    public static boolean parseSchoolInfo(String schoolInfo) {
        try {
            Gson gson = new Gson();
            // The wrapper is stored without looking at any success flag it carries, so only a null
            // result counts as failure.
            SchoolService.nowDriverSchool = gson.fromJson(schoolInfo, DriverSchoolWrapper.class);
            if (SchoolService.nowDriverSchool == null) {
                Log.i("驾校登录返回：", "无该驾校");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static boolean parseMobileSchoolInfo(String info) {
        try {
            Gson gson = new Gson();
            // Clearing first means a throwing parse leaves null here rather than the school from
            // an earlier call, because the assignment below never happens.
            SchoolService.mobileDriverSchool = null;
            SchoolService.mobileDriverSchool = gson.fromJson(info, MobileDriverSchool.class);
            if (SchoolService.mobileDriverSchool == null) {
                Log.i("获取驾校信息返回：", "该驾校还未录入信息");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static String parseMobileDriverSchoolWrapper(String info) {
        String errorInfo = "";
        try {
            Gson gson = new Gson();
            // Cleared for the same reason, so after a failed or malformed answer
            // mobileDriverSchool stays null.
            SchoolService.mobileDriverSchool = null;
            MobileDriverSchoolWrapper mobileDriverSchoolWrapper
                    = gson.fromJson(info, MobileDriverSchoolWrapper.class);
            if (mobileDriverSchoolWrapper.isSuccess()) {
                SchoolService.mobileDriverSchool = mobileDriverSchoolWrapper.getData();
            } else {
                errorInfo = mobileDriverSchoolWrapper.getMsg();
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorInfo = "返回数据格式错误";
        }
        return errorInfo;
    }

    public static boolean parseSchoolImages(String info) {
        try {
            Gson gson = new Gson();
            // Unlike the school methods, this field is not cleared first, so a throwing parse
            // keeps the previous images.
            SchoolService.driverSchoolImages = gson.fromJson(info, DriverSchoolImages.class);
            if (SchoolService.driverSchoolImages == null) {
                Log.i("获取驾校信息返回：", "该驾校还未录入信息");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
