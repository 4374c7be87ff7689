/*
 * Shows the logged-in student's name, photo and progress in three subjects, loading the data off
 * the main thread. onCreateView wires the home and logout buttons, fills in the name, starts the
 * loading animation and calls loadingInfo. loadingInfo's thread asks UserService for subject data
 * and posts LOAD_SUCCESS or LOAD_FAILURE to handler. On success, showInfo builds the list from
 * getData and then starts the photo thread, which reports back with DOWNLOAD_FINISH. State is
 * shared through the static UserService fields nowUser, subjectInfo and curSubject.
 */
package com.miravel.administrator.dscpsmobile.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.miravel.administrator.dscpsmobile.R;
import com.miravel.administrator.dscpsmobile.adapter.SubjectAdapter;
import com.miravel.administrator.dscpsmobile.entity.Student;
import com.miravel.administrator.dscpsmobile.entity.Subject;
import com.miravel.administrator.dscpsmobile.service.UserService;
import com.miravel.administrator.dscpsmobile.ui.CoachCommentActivity;
import com.miravel.administrator.dscpsmobile.ui.LoginActivity;
import com.miravel.administrator.dscpsmobile.ui.MainApplication;
import com.miravel.administrator.dscpsmobile.ui.StudyRecordActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubjectInfoFragment extends ListFragment {
	/**
	 * Values of Message.what that handler switches on; COMMENT_COACH carries a subject code in
	 * arg1.
	 */
	public static final int LOAD_SUCCESS = 1;
	public static final int LOAD_FAILURE = 2;
	public static final int COMMENT_COACH = 3;
	public static final int DOWNLOAD_FINISH = 16;// 下载照片
	private View fragment = null;
	private Context context = null;
	private SubjectAdapter adapter;
	private LinearLayout studentInfo;
	private ImageView loading_circle;
	private TextView loading_desc;
	private ImageView photo;
	private ListView subjectInfo_list;

	public SubjectInfoFragment() {

	}

	/**
	 * The context is used for intents, the animation and the adapter, and logout casts it to
	 * Activity, so it must be an Activity. onCreateView takes the host activity again, since a
	 * fragment that the system recreates comes from the no-argument constructor.
	 */
	@SuppressLint("ValidFragment")
	public SubjectInfoFragment(Context context) {
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This must run before anything below that uses context, such as the animation, intents
		// and the adapter built later in showInfo.
		context = getActivity();
		fragment = inflater.inflate(R.layout.activity_subjectinfo, container,
				false);

		// 绑定返回主页
		ImageView main = (ImageView) fragment.findViewById(R.id.main);
		main.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Navigation home goes through the application singleton rather than this
				// fragment's activity.
				MainApplication.getInstance().backToMainActivity();
			}
		});

		// 绑定注销
		Button logout = (Button) fragment.findViewById(R.id.logout);
		logout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 回到登录界面
				UserService.nowUser = null;
				// nowUser was cleared first so the login screen starts with no student; the cast
				// below needs context to be an Activity.
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
				Activity activity = (Activity) context;
				activity.finish();
			}
		});

		// 初始化驾校学员信息
		photo = (ImageView) fragment.findViewById(R.id.studentPhoto);
		studentInfo = (LinearLayout) fragment.findViewById(R.id.studentInfo);

		// This runs after fragment is assigned, since initStudentInfo looks up the name view
		// inside it.
		initStudentInfo();

		// 初始化loading动画
		Animation translate = AnimationUtils.loadAnimation(context,
				R.anim.loading_anim);
		loading_circle = (ImageView) fragment.findViewById(R.id.loading_circle);
		// The animation runs until stopLoadingAnimation clears it, which happens when handler
		// receives either load result.
		loading_circle.setAnimation(translate);
		loading_desc = (TextView) fragment.findViewById(R.id.loading_desc);

		// 加载科目成绩信息
		loadingInfo();
		// The view is returned before any data arrives; showInfo makes the student block and list
		// visible later.
		return fragment;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Positions follow the order in which getData adds rows, so 0, 1 and 2 map to codes 101,
		// 203 and 303. Any other position leaves curSubject unchanged but still opens the record
		// screen.
		if (position == 0) {
			UserService.curSubject = 101;
		} else if (position == 1) {
			UserService.curSubject = 203;
		} else if (position == 2) {
			UserService.curSubject = 303;
		}
		Intent intent = new Intent(context, StudyRecordActivity.class);
		startActivity(intent);
	}

	// 初始化登录者信息
	private void initStudentInfo() {
		Student student = UserService.nowUser;
		// Before login or after logout nowUser is null, and the name view keeps its layout text.
		if (fragment != null && student != null) {
			TextView name = (TextView) fragment.findViewById(R.id.studentName);
			name.setText(student.getStudentName());
		}
	}

	// 加载数据
	private void loadingInfo() {
		// 查询科目信息接口
		new Thread(new Runnable() {

			@Override
			public void run() {
				// With no logged-in user the thread ends without posting, so the loading animation
				// keeps running.
				if (UserService.nowUser != null) {
					boolean suc = UserService.getSubjectInfo(UserService
							.nowUser.getId());
					// The result goes through handler, bound to the looper of the thread that
					// built this fragment, so the views are touched there, not on this thread.
					Message message = new Message();
					message.what = suc ? LOAD_SUCCESS : LOAD_FAILURE;
					handler.sendMessage(message);
				}
			}
		}).start();
	}

	// 异步加载学员照片
	private void asynLoadPhoto() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Any exception is printed and no message is sent, so the photo stays as the
				// layout shows it; a null drawable is still sent and leads to the default image.
				try {
					Drawable drawable = UserService
							.getStudentPhotoById(UserService.nowUser
									.getId());
					Message msg = Message.obtain();
					msg.what = DOWNLOAD_FINISH;
					msg.obj = drawable;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	// 显示成绩信息
	private void showInfo() {
		// The view returns to the top so the newly shown data starts at its first row.
		ScrollView scrollView=(ScrollView) fragment.findViewById(R.id.subjectInfo_sv);//滚动到开始位置
		scrollView.smoothScrollTo(0, 0);
		
		studentInfo.setVisibility(View.VISIBLE);
		
		subjectInfo_list = getListView();
		subjectInfo_list.setVisibility(View.VISIBLE);
		// The handler is passed to the adapter so it can post messages back here, such as
		// COMMENT_COACH.
		adapter = new SubjectAdapter(context, getData(), handler);
		setListAdapter(adapter);
		// The photo is loaded only after the list is shown, so the list does not wait for the
		// download.
		asynLoadPhoto();//晚点加载头像
	}

	/**
	 * Builds three row maps in a fixed order that onListItemClick relies on, each with subject,
	 * status, progressTh, timeTh, progressOp and timeOp. Progress fractions become whole percents
	 * by truncation, for example 0.456 gives 45, and times read finished/required, such as
	 * "12/24".
	 */
	private List<Map<String, Object>> getData() {
		Subject subject = UserService.subjectInfo;
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();

		// 初始化科目一信息
		map.put("subject", ":\u067e\u06d5\u0646 \u062a\u06c8\u0631\u0649 \u0628\u0649\u0631");// 设置科目名称
		String status = getsubStatus_Uyghur(subject.getSubStatus()
				.getSubjectOneStatus());
		map.put("status", status);// 设置科目状态
		map.put("progressTh", (int) (subject.getPvOne() * 100));// 设置科目进度条
		String desc = subject.getSubStatus().getSubjectOneThFinishtime() + "/"
				+ subject.getSubStatus().getSubjectOneRequiredTime();
		map.put("timeTh", desc);// 设置理论学习时长
		// The first subject has no operation part, so empty strings stand where the other rows
		// hold ints; the adapter receives both types under these keys.
		map.put("progressOp", "");// 设置操作进度条
		map.put("timeOp", "");// 设置操作学习时长
		data.add(map);

		// 初始化科目二信息
		map = new HashMap<String, Object>();
		map.put("subject", ":\u067e\u06d5\u0646 \u062a\u06c8\u0631\u0649 \u0626\u0649\u0643\u0643\u0649");
		status = getsubStatus_Uyghur(subject.getSubStatus()
				.getSubjectTwoStatus());
		map.put("status", status);
		map.put("progressTh", (int) (subject.getPvTwoTh() * 100));
		desc = subject.getSubStatus().getSubjectTwoThFinishtime() + "/"
				+ subject.getSubStatus().getSubjectTwoThRequiredTime();
		map.put("timeTh", desc);
		map.put("progressOp", (int) (subject.getPvTwoOp() * 100));
		desc = subject.getSubStatus().getSubjectTwoOpFinishtime() + "/"
				+ subject.getSubStatus().getSubjectTwoOpRequiredTime();
		map.put("timeOp", desc);
		data.add(map);

		// 初始化科目三信息
		map = new HashMap<String, Object>();
		map.put("subject", ":\u067e\u06d5\u0646 \u062a\u06c8\u0631\u0649 \u0626\u06c8\u0686");
		status = getsubStatus_Uyghur(subject.getSubStatus()
				.getSubjectThrStatus());
		map.put("status", status);// 设置科目状态
		map.put("progressTh", (int) (subject.getPvThrTh() * 100));
		desc = subject.getSubStatus().getSubjectThrThFinishtime() + "/"
				+ subject.getSubStatus().getSubjectThrThRequiredTime();
		map.put("timeTh", desc);
		map.put("progressOp", (int) (subject.getPvThrOp() * 100));
		desc = subject.getSubStatus().getSubjectThrOpFinishtime() + "/"
				+ subject.getSubStatus().getSubjectThrOpRequiredTime();
		map.put("timeOp", desc);
		data.add(map);

		return data;
	}

	/**
	 * Runs on its looper's thread and handles four cases: load success, load failure, coach
	 * comment navigation and photo arrival.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case LOAD_SUCCESS:
				stopLoadingAnimation();
				showInfo();
				break;
			case LOAD_FAILURE:
				stopLoadingAnimation();
				// stopLoadingAnimation hid both views, so on failure only the text is shown again
				// with the error tip; INVISIBLE keeps the circle's space.
				loading_circle.setVisibility(View.INVISIBLE);
				loading_desc.setVisibility(View.VISIBLE);
				loading_desc.setText(R.string.net_error_tip);
				break;
			case SubjectInfoFragment.COMMENT_COACH:
				// The subject code comes from arg1 and is stored in curSubject before the comment
				// screen opens.
				UserService.curSubject = msg.arg1;
				Intent intent = new Intent(context, CoachCommentActivity.class);
				startActivity(intent);
				break;
			case DOWNLOAD_FINISH:
				Drawable drawable = (Drawable) msg.obj;
				// A null drawable falls back to the default image; either way the photo becomes
				// visible.
				if (drawable != null) {
					photo.setImageDrawable(drawable);
					photo.setVisibility(View.VISIBLE);
				} else {
					photo.setImageResource(R.drawable.coach_default);
					photo.setVisibility(View.VISIBLE);
				}

			}
		}
	};

	/**
	 * Used by both load outcomes; the failure case re-shows the description afterwards.
	 */
	private void stopLoadingAnimation() {
		loading_circle.clearAnimation();
		loading_circle.setVisibility(View.GONE);
		loading_desc.setVisibility(View.GONE);
	}

	// 返回科目状态，维吾尔文显示
	private String getsubStatus_Uyghur(String strsubStatus) {
		// The value is trimmed before comparing against two known status strings, each replaced by
		// fixed text; any other value, including null, is returned unchanged.
		if (strsubStatus != null && strsubStatus.trim().equals("审核通过")) {
			strsubStatus = "\u0633\u0649\u0646\u0627\u0642\u062a\u0649\u0646 \u0626\u06c6\u062a\u06c8\u0634";
		} else if (strsubStatus != null && strsubStatus.trim().equals("未培训")) {
			strsubStatus = "\u062a\u06d5\u0631\u0628\u0649\u0644\u06d5\u0646\u0645\u0649\u06af\u06d5\u0646";
		}
		return strsubStatus;
	}
}
