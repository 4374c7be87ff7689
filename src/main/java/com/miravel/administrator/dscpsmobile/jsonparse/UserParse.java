/*
 * Decodes student login, subject and study-record answers with Gson and stores the results in
 * UserService's static fields. Each method returns true only when a non-null object was stored.
 * parseUserInfo also checks the wrapper's success flag before taking the student.
 */
package com.miravel.administrator.dscpsmobile.jsonparse;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miravel.administrator.dscpsmobile.entity.StudyRecord;
import com.miravel.administrator.dscpsmobile.entity.Subject;
import com.miravel.administrator.dscpsmobile.entity.User;
import com.miravel.administrator.dscpsmobile.service.UserService;

import java.util.List;

public class UserParse {
    public static boolean parseUserInfo(String userInfo) {
        try {
            Gson gson = new Gson();
            User user = gson.fromJson(userInfo, User.class);
            // Null or empty input makes user null, so this call throws and the catch returns
            // false.
            if (!user.isSuccess()) {
                Log.i("登录返回：", "登录失败");
                return false;
            } else {
                // On a failed login nowUser is not touched and keeps any earlier student.
                UserService.nowUser = user.getStudent();
                if (UserService.nowUser == null) {
                    Log.i("登录返回：", "无该学员");
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static boolean parseSubjectInfo(String subjectInfo) {
        try {
            Gson gson = new Gson();
            UserService.subjectInfo = gson.fromJson(subjectInfo, Subject.class);
            if (UserService.subjectInfo == null) {
                Log.i("科目返回：", "无科目信息");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static boolean parseStudyRecord(String studyRecord) {
        try {
            Gson gson = new Gson();
            // A TypeToken keeps the element type, so the list holds StudyRecord objects rather
            // than generic maps.
            UserService.studyRecords = gson.fromJson(studyRecord, new TypeToken<List<StudyRecord>>(){}.getType());
            if(UserService.studyRecords == null)
                return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
