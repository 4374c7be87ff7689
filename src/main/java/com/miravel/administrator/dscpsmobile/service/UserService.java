/*
 * Handles the student side: validating name and ID-number input, logging a student in, loading
 * subject status and study records, sending suggestions and appeals, and fetching the student's
 * photo. Login state, subject data and study records live in public static fields. isLogin reads
 * nowUser and getStudyRecordsBySubject filters studyRecords, so both depend on those fields being
 * filled beforehand. Each network call checks the reply's success flag with org.json before
 * passing it to UserParse or Gson. Failures come back as booleans, int codes or null rather than
 * as exceptions.
 */
package com.miravel.administrator.dscpsmobile.service;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.miravel.administrator.dscpsmobile.entity.Student;
import com.miravel.administrator.dscpsmobile.entity.StudyRecord;
import com.miravel.administrator.dscpsmobile.entity.Subject;
import com.miravel.administrator.dscpsmobile.jsonparse.UserParse;
import com.miravel.administrator.dscpsmobile.util.HttpUtil;
import com.miravel.administrator.dscpsmobile.util.IDCardUtil;

import java.io.ByteArrayInputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UserService {

	public static final int LOGIN_SUCCESS = 0;
	public static final int NETWORK_ERROR = 1;
	public static final int ID_NUMBER_ERROR = 2;
	public static List<StudyRecord> studyRecords = null;
	public static Student nowUser = null;
	public static Subject subjectInfo = null;
	/**
	 * Subject codes compared with the text of each record's subject. curSubject starts at 0, which
	 * matches none of them.
	 */
	public static final int SUBJECT_ONE = 101;
	public static final int SUBJECT_TWO = 203;
	public static final int SUBJECT_THREE = 303;
	public static int curSubject = 0;

	/**
	 * Returns true only when the name is non-blank, the ID number is non-empty with no spaces, and
	 * IDCardValidate returns an empty string. Each failed step shows one Toast and returns false.
	 * A ParseException also returns false, but with no Toast.
	 */
	public static boolean check(Context context, String userName, String idNumber){
		if (userName == null || userName.trim().length() == 0)
			Toast.makeText(context.getApplicationContext(), "请填写姓名", Toast.LENGTH_SHORT).show();
		else if (idNumber == null || idNumber.length() == 0)
			Toast.makeText(context.getApplicationContext(), "请填写身份证号", Toast.LENGTH_SHORT).show();
		else if (idNumber.indexOf(" ") != -1){
			Toast.makeText(context.getApplicationContext(), "不能输入空格", Toast.LENGTH_SHORT).show();
		}else{
			try {
				IDCardUtil idcard = new IDCardUtil();
				if (idcard.IDCardValidate(idNumber).length() != 0)
					Toast.makeText(context.getApplicationContext(), "身份证号有误", Toast.LENGTH_SHORT).show();
				else
					return true;
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
		return false;
	}

	public static int userLogin(String userName, String id, String clientId) {
		// The client id is sent as weixinNum, with userType fixed at 3. LOGIN_SUCCESS needs both a
		// true success flag and a true parseUserInfo. A false flag, a failed parse or a
		// JSONException gives ID_NUMBER_ERROR, and only a null reply gives NETWORK_ERROR.
		String studentInfo = HttpUtil.httpGet("/weixinUser/saveUser?weixinNum="+clientId+
				"&idNumber="+id+"&userType=3");
		if (studentInfo != null) {
			Log.i("学员信息：", studentInfo); 
			try{
				JSONTokener jsonTokener = new JSONTokener(studentInfo);
				JSONObject jsonObj = (JSONObject)jsonTokener.nextValue();
				Boolean success = jsonObj.getBoolean("success");
				if (success && UserParse.parseUserInfo(studentInfo)){
					return LOGIN_SUCCESS;
				}
			}catch(JSONException e){
				e.printStackTrace();
			}
			return ID_NUMBER_ERROR;
		}else{
			return NETWORK_ERROR;
		}	
	}

	public static boolean isLogin(){
		// A user counts as logged in only when nowUser exists and has a non-empty student name.
		if (nowUser != null &&
			nowUser.getStudentName() != null && 
			nowUser.getStudentName().length() != 0){
			return true;
		}
		return false;
	}
	public static boolean getSubjectInfo(String studentId){
		String subjectInfo = HttpUtil.httpGet("/dsBuBsMobil/findSubStatusByStudentId?id=" + studentId);
		if (subjectInfo != null) {
			Log.i("科目信息：", subjectInfo); 
			try{
				JSONTokener jsonTokener = new JSONTokener(subjectInfo);
				JSONObject jsonObj = (JSONObject)jsonTokener.nextValue();
				Boolean success = jsonObj.getBoolean("success");
				if (success){
					// The parser's result is ignored, so a true success flag alone makes this
					// return true.
					UserParse.parseSubjectInfo(subjectInfo);
					return true;
				}					
			}catch(JSONException e){
				e.printStackTrace();
			}
		}	
		return false;
	}
	
	public static boolean getStudyRecordInfo(String studentId){
		String studyRecordInfo = HttpUtil.httpGet("/dsBuBsMobil/getStudyRecord?id=" + studentId);
		if (studyRecordInfo != null) {
			Log.i("学时详情：", studyRecordInfo); 
			try{
				JSONTokener jsonTokener = new JSONTokener(studyRecordInfo);
				JSONObject jsonObj = (JSONObject)jsonTokener.nextValue();
				Boolean success = jsonObj.getBoolean("success");
				if (success){
					// Only the data member is passed on, and the parser's boolean becomes the
					// return value.
					return UserParse.parseStudyRecord(jsonObj.getString("data"));
				}					
			}catch(JSONException e){
				e.printStackTrace();
			}
		}	
		return false;
	}

	public static boolean commitSuggestion(String suggestion){
		boolean result = false;
		/*修改建议*/
		String commitContent = HttpUtil.httpGet("/mobileSuggest/save?sourceType=Android&suggestContent="+HttpUtil.encode(suggestion));
		if (commitContent != null) {
			Log.i("意见返回：", commitContent); 
			try {
				JSONTokener jsonTokener = new JSONTokener(commitContent);
				JSONObject jsonObj = (JSONObject)jsonTokener.nextValue();
				// getString throws when msg is absent, so such a reply fails even if success is
				// true. Success needs both a true flag and a non-empty msg.
				String msg = jsonObj.getString("msg");
				Boolean success = jsonObj.getBoolean("success");
				if (success && msg != null && msg.length() > 0){
					result = true;
				}					
			} catch (JSONException e) {
				e.printStackTrace();
			}catch (Exception e){
				e.printStackTrace();
			}			
		}
		return result;
	}

	public static boolean commitAppeal(String appealStudentId, String appealContent){
		boolean result = false;
		/*申诉建议*/
		String commitContent = HttpUtil.httpGet("/mobileComplaint/save?studentId="+appealStudentId+"&content="+HttpUtil.encode(appealContent));
		if (commitContent != null) {
			Log.i("申诉意见返回", commitContent); 
			try {
				JSONTokener jsonTokener = new JSONTokener(commitContent);
				JSONObject jsonObj = (JSONObject)jsonTokener.nextValue();
				String msg = jsonObj.getString("msg");
				Boolean success = jsonObj.getBoolean("success");
				if (success && msg != null && msg.length() > 0){
					result = true;
				}					
			} catch (JSONException e) {
				e.printStackTrace();
			}catch (Exception e){
				e.printStackTrace();
			}			
		}
		return result;
	}
	
	public static List<StudyRecord> getStudyRecordsBySubject(int subject){
		// Iterates the shared studyRecords, so that list must be non-null. SUBJECT_ONE keeps any
		// theory code, while SUBJECT_TWO and SUBJECT_THREE need an exact text match. For example,
		// a record with subject 201 is kept for 101 but not for 203. Any other argument returns an
		// empty list.
		List<StudyRecord> resultRecords = new ArrayList<StudyRecord>();
		for (StudyRecord record : studyRecords){
			if (subject == SUBJECT_ONE){
				// A non-numeric subject makes Integer.parseInt throw NumberFormatException, which
				// is not caught here.
				if (isTheorySubject(Integer.parseInt(record.getSubject()))){
					resultRecords.add(record);						
				}
			} else if (subject == SUBJECT_TWO){
				if (record.getSubject().equalsIgnoreCase(String.valueOf(subject)))
					resultRecords.add(record);
			} else if (subject == SUBJECT_THREE){
				if (record.getSubject().equalsIgnoreCase(String.valueOf(subject)))
					resultRecords.add(record);
			}
		}
		return resultRecords;
	}
	public static boolean isTheorySubject(int subject){
		return subject == 101 || subject == 201 || subject == 301;
	}
	
	/**
	 * Returns null on a null reply, a false flag or any exception.
	 */
	public static Drawable getStudentPhotoById(String stuId){
		Drawable res = null;
		String result = HttpUtil.httpGet("/dsBuBsMobil/getStuImgForMobile?stuId="+stuId);
		if (result != null) {
			try {
				JSONTokener jsonTokener = new JSONTokener(result);
				JSONObject jsonObj = (JSONObject)jsonTokener.nextValue();
				Boolean success = jsonObj.getBoolean("success");
				if (success){
					Gson gson = new Gson();
					StudentPhoto process = gson.fromJson(result, StudentPhoto.class);
					if (process.isSuccess()){
						// ISO-8859-1 maps each char from 0 to 255 to one byte of the same value,
						// and those bytes are decoded as the image stream.
						byte[] decodedBytes =process.getData().getBytes("ISO-8859-1");
						ByteArrayInputStream bais = new ByteArrayInputStream(decodedBytes);
						res = Drawable.createFromStream(bais, "studentPhoto");
					}
				}		
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}
		return res;
	}
}
