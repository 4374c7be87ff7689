/*
 * Wraps the coach and comment endpoints. Each method builds a GET path, calls HttpUtil.httpGet and
 * checks the JSON success flag with org.json before decoding further. Coach details and comment
 * pages are decoded by CoachParse into the coach and commentList fields. A null response yields
 * the fixed network message in the text methods, false for comment pages and null for the photo.
 */
package com.miravel.administrator.dscpsmobile.service;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.google.gson.Gson;
import com.miravel.administrator.dscpsmobile.entity.Coach;
import com.miravel.administrator.dscpsmobile.entity.CoachPhoto;
import com.miravel.administrator.dscpsmobile.entity.CommentList;
import com.miravel.administrator.dscpsmobile.jsonparse.CoachParse;
import com.miravel.administrator.dscpsmobile.util.HttpUtil;

import java.io.ByteArrayInputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CoachService {
    /**
     * Set by CoachParse.parseCoachInfo when the answer's success is true, possibly to null when
     * that answer has no data.
     */
    public static Coach coach = null;
    /**
     * Replaced by each successful getCommentRecordsById call and holds one page of comments.
     */
    public static CommentList commentList;

    /**
     * Returns the result of CoachParse for a JSON answer. A null response and malformed JSON fall
     * through to the fixed network message.
     */
    public static String getCoachByStudentIdAndSubjectType(String studentId, String subjectType) {
        String str = HttpUtil.httpGet("/dsBuBsMobil/getCoach?studentId=" + studentId + "&subjectType=" + subjectType);
        if (str != null) {
            Log.i("教练信息：", str);
            try {
                JSONTokener jsonTokener = new JSONTokener(str);
                JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                // Only an answer carrying success goes on. The full response is passed, not its
                // data field, because CoachParse reads the wrapper itself and shows the server's
                // msg when success is false.
                jsonObject.getBoolean("success");
                return CoachParse.parseCoachInfo(str);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "网络连接失败";
    }

    public static String getAvgCommentsGradeByDsId(String dsId) {
        String info = HttpUtil.httpGet("/mobileComments/getAvgCommentsGradeByDsId?dsId=" + dsId + "&commentsType=0");
        // An empty body counts as a network failure here, while the other methods check only for
        // null.
        if (info != null && !"".equals(info)) {
            Log.i("评论人数信息：", info);
            try {
                JSONTokener jsonTokener = new JSONTokener(info);
                JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                boolean success = jsonObject.getBoolean("success");
                // On success the raw JSON text itself is returned for the caller to read; when
                // success is false a fixed data message replaces it.
                if (!success) {
                    info = "数据异常";
                }
            } catch (JSONException e) {
                // A malformed body is logged and returned unchanged.
                e.printStackTrace();
            }
        } else {
            info = "网络连接失败";
        }
        return info;
    }

    public static String submitComment(String studentId, String relevanceId, String commentsContent, String gradeService, String gradeQuality, String gradeMoral, String commentsGrade) {
        String errorInfo;
        // Only commentsContent is passed through HttpUtil.encode; the ids and grades go into the
        // query as given. commentsType is fixed at 0, as in the other comment requests.
        String  info = HttpUtil.httpGet("/mobileComments/save?studentId=" + studentId + "&relevanceId=" + relevanceId
                + "&commentsType=0&commentsContent=" + HttpUtil.encode(commentsContent) + "&gradeService=" + gradeService + "&gradeQuality=" + gradeQuality
                + "&gradeMoral=" + gradeMoral + "&commentsGrade=" + commentsGrade);
        if (info == null) {
            errorInfo = "网络连接失败";
        } else {
            try {
                JSONTokener jsonTokener = new JSONTokener(info);
                JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                boolean success = jsonObject.getBoolean("success");
                // msg is read before success is checked, so the answer must carry msg even on
                // success or it falls to the format message. A successful answer then returns an
                // empty text.
                errorInfo = jsonObject.getString("msg");
                if (success) {
                    errorInfo = "";
                }

            } catch (JSONException e) {
                e.printStackTrace();
                errorInfo = "返回数据格式错误";
            }
        }
        return errorInfo;
    }

    public static boolean getCommentRecordsById(String dsId, int curCommentNo) {
        boolean isSuccess = false;
        String curPageNo = String.valueOf(curCommentNo);
        // Pages hold ten comments. curCommentNo is sent as the page number, so 2 is sent as
        // pageNo=2 with pageSize=10.
        String pageSize = String.valueOf(10);
        String info = HttpUtil.httpGet("/mobileComments/getCommentsLists?relevanceId=" + dsId + "&pageNo=" + curPageNo
                + "&pageSize=" + pageSize + "&commentsType=0");
        if (info != null) {
            try {
                JSONTokener jsonTokener = new JSONTokener(info);
                JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                boolean success = jsonObject.getBoolean("success");
                if (success) {
                    isSuccess = CoachParse.parseCommentRecords(jsonObject.getString("data"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

    public static Drawable getCoachPhotoById(String coachId) {
        Drawable photo = null;
        String info = HttpUtil.httpGet("/mobileComments/getCoachImgForMobile?coachId=" + coachId);
        if (info != null) {
            try {
                JSONTokener jsonTokener = new JSONTokener(info);
                JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                boolean success = jsonObject.getBoolean("success");
                if (success) {
                    Gson gson = new Gson();
                    // The body is decoded again with Gson once org.json has confirmed success.
                    CoachPhoto coachPhoto = gson.fromJson(info, CoachPhoto.class);
                    if (coachPhoto.isSuccess()) {
                        // ISO-8859-1 maps each char from 0 to 255 to one byte, so data must carry
                        // the image bytes one per char. createFromStream returns null when the
                        // bytes are not a readable image.
                        photo = Drawable.createFromStream(new ByteArrayInputStream(coachPhoto.getData().getBytes("ISO-8859-1")), "coachPhoto");
                    }
                }
            } catch (Exception e) {
                // Catching Exception also covers the encoding call and a null data, so any of
                // these failures gives a null photo.
                e.printStackTrace();
            }
        }
        return photo;
    }
}
