/*
 * Decodes coach answers with Gson and publishes them through CoachService's static fields.
 * parseCoachInfo reads the full wrapper and turns it into an error text that is empty on success,
 * while parseCommentRecords stores one comment page and reports a boolean.
 */
package com.miravel.administrator.dscpsmobile.jsonparse;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miravel.administrator.dscpsmobile.entity.CoachWrapper;
import com.miravel.administrator.dscpsmobile.entity.CommentList;
import com.miravel.administrator.dscpsmobile.service.CoachService;

public class CoachParse {
    public static String parseCoachInfo(String coachInfo) {
        String errorInfo = "";
        try {
            Gson gson = new Gson();
            CoachWrapper coachWrapper = gson.fromJson(coachInfo, CoachWrapper.class);
            // Null or empty input makes fromJson return null, so this call throws and the catch
            // gives the exception message.
            if (!coachWrapper.isSuccess()) {
                errorInfo = coachWrapper.getMsg();
                if (errorInfo == null) {
                    errorInfo = "该学员没有教练员";
                }
            } else {
                // coach is written only on the success branch, so a failed answer leaves the
                // previous coach in place.
                CoachService.coach = coachWrapper.getData();
                if (CoachService.coach == null) {
                    Log.i("教练返回：", "无教练信息");
                    errorInfo = "该学员没有教练员";
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            errorInfo = "获取教练员信息异常";
        }
        return errorInfo;
    }

    public static boolean parseCommentRecords(String commentList) {
        try {
            Gson gson = new Gson();
            CoachService.commentList = gson.fromJson(commentList, new TypeToken<CommentList>(){}.getType());
            if (CoachService.commentList == null) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
