/*
 * Shows study-hour records in an expandable list, with days giving the group headers and records
 * giving the children, both indexed by the same group position. Group rows use the platform's
 * one-line expandable item layout. Child rows inflate the record layout once and then reuse its
 * views through a holder kept in the view tag. Tapping a child's route button posts a
 * CLICK_VIEW_ROUTE message to the activity's handler. That message carries the record's index in
 * UserService's list for the current subject, not its position in this adapter's lists.
 */
package com.miravel.administrator.dscpsmobile.adapter;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.miravel.administrator.dscpsmobile.R;
import com.miravel.administrator.dscpsmobile.entity.StudyRecord;
import com.miravel.administrator.dscpsmobile.service.UserService;
import com.miravel.administrator.dscpsmobile.ui.StudyRecordActivity;

import java.util.LinkedList;
import java.util.List;

/**
 * 按天分组的学时记录；点击轨迹按钮向界面发送该记录在当前科目记录列表中的下标。
 */
public class StudyRecordExpandableAdapter extends BaseExpandableListAdapter {
	private LayoutInflater mInflater;
	private StudyRecordActivity activity;
	/**
	 * Group labels. Group i's records are records.get(i), so the two lists must keep the same size
	 * and order.
	 */
	private List<String> days;
	private List<LinkedList<StudyRecord>> records;

	public StudyRecordExpandableAdapter(StudyRecordActivity activity, List<String> days, List<LinkedList<StudyRecord>> records) {
		mInflater = LayoutInflater.from(activity);
		this.activity = activity;
		this.days = days;
		this.records = records;
	}

	@Override
	public int getGroupCount() {
		return days.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return records.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return days.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return records.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are bare positions, which is why hasStableIds reports false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(days.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		StudyRecordHolder holder;
		// The row views and the holder are built only when no recycled row is offered; otherwise
		// the holder is taken back from the view tag.
		if (convertView == null) {
			holder = new StudyRecordHolder();
			convertView = mInflater.inflate(R.layout.activity_studyrecorditem, parent, false);
			holder.coach = (TextView) convertView.findViewById(R.id.studyRecordItem_coach);
			holder.startTime = (TextView) convertView.findViewById(R.id.studyRecordItem_startTime);
			holder.endTime = (TextView) convertView.findViewById(R.id.studyRecordItem_endTime);
			holder.validTime = (TextView) convertView.findViewById(R.id.studyRecordItem_time);
			holder.route = (TextView) convertView.findViewById(R.id.studyRecordItem_route);
			// 理论科目没有行驶轨迹
			holder.route.setVisibility(UserService.isTheorySubject(UserService.curSubject) ? View.GONE : View.VISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (StudyRecordHolder) convertView.getTag();
		}
		final StudyRecord record = records.get(groupPosition).get(childPosition);
		holder.coach.setText("Coach：" + record.getCoachName());
		holder.startTime.setText("begin time:" + record.getBeginTime());
		holder.endTime.setText("end time:" + record.getEndTime());
		holder.validTime.setText(StudyRecord.getSubjectDesc(record.getSubject(), record.getValidTime()));
		// A fresh listener is set on every bind and replaces the old one, so a recycled row opens
		// the route of the record it now shows.
		holder.route.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Message msg = new Message();
				msg.what = StudyRecordActivity.CLICK_VIEW_ROUTE;
				// indexOf matches by equals and gives -1 when the record is not in that subject's
				// list.
				msg.arg1 = UserService.getStudyRecordsBySubject(UserService.curSubject).indexOf(record);
				activity.handler.sendMessage(msg);
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
