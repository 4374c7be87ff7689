/*
 * Turns a list of string-keyed maps into study record rows that show a coach, start and end times,
 * a duration and a route button. When the route button is tapped, the adapter does not handle it;
 * it posts a message to the owning activity's handler, which receives the row position. Rows are
 * recycled through a StudyRecordHolder kept in the view tag. The route button is hidden when
 * UserService reports the current subject as a theory subject.
 */
package com.miravel.administrator.dscpsmobile.adapter;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miravel.administrator.dscpsmobile.R;
import com.miravel.administrator.dscpsmobile.service.UserService;
import com.miravel.administrator.dscpsmobile.ui.StudyRecordActivity;

import java.util.List;
import java.util.Map;

public class StudyRecordAdapter extends BaseAdapter {
    //装载布局
    private LayoutInflater mInflater;
    //数据绑定对象
    private List<Map<String,Object>> mData;
    //活动引用
    private StudyRecordActivity activity;

    //构造器
    public StudyRecordAdapter(StudyRecordActivity activity, List<Map<String,Object>> data) {
        // The activity serves both as the Context for inflation and as the owner of the handler
        // that receives route clicks.
        mInflater = LayoutInflater.from(activity);
        this.activity = activity;
        mData = data;
    }

    //获取表格条目数
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        //用容器holder保存每个Item的句柄，以便view能快速获取组件
        StudyRecordHolder holder;
        if(convertView==null) {
            holder = new StudyRecordHolder();
            //获取布局文件
            convertView = mInflater.inflate(R.layout.activity_studyrecorditem, null);
            //将控件上的引用存放到容器中
            holder.coach = (TextView) convertView.findViewById(R.id.studyRecordItem_coach);
            holder.startTime = (TextView) convertView.findViewById(R.id.studyRecordItem_startTime);
            holder.endTime = (TextView) convertView.findViewById(R.id.studyRecordItem_endTime);
            holder.validTime = (TextView) convertView.findViewById(R.id.studyRecordItem_time);
            holder.route = (TextView) convertView.findViewById(R.id.studyRecordItem_route);
            // Visibility is decided only when a row is inflated, using UserService.curSubject at
            // that moment; a recycled row keeps its earlier visibility, even if the subject
            // changed in between.
            if(UserService.isTheorySubject(UserService.curSubject)){
                holder.route.setVisibility(View.GONE);
            } else {

                holder.route.setVisibility(View.VISIBLE);
            }
            //将容器保存到view的标签中，view中有setTag方法和getTag方法
            convertView.setTag(holder);
        } else {
            //取得holder
            holder = (StudyRecordHolder) convertView.getTag();
        }
        //设置内容
        Object coach=mData.get(position).get("coach");
        if(coach!=null)
            holder.coach.setText((String) coach);
        // The data key is spelled starTime, so whatever fills the map must use that spelling for
        // the start time to appear.
        Object starTime=mData.get(position).get("starTime");
        if(starTime!=null)
            holder.startTime.setText((String) starTime);
        Object endTime=mData.get(position).get("endTime");
        if(endTime!=null)
            holder.endTime.setText((String) endTime);
        Object time=mData.get(position).get("time");
        // A missing key leaves a recycled row's earlier text showing.
        if(time!=null)
            holder.validTime.setText((String) time);
        //点击轨迹按钮发送消息
        holder.route.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A new listener is set on every bind, so a recycled row reports its
                        // current position rather than the position it was first built for.
                        Message msg = new Message();
                        // CLICK_VIEW_ROUTE with arg1 holding the zero based row index.
                        msg.what = StudyRecordActivity.CLICK_VIEW_ROUTE;
                        msg.arg1 = position;
                        // sendMessage only queues the message, so the activity acts on it after
                        // onClick returns.
                        activity.handler.sendMessage(msg);
                    }
                }
        );
        return convertView;
    }


    public void addItem(Map<String,Object> item){
        // Appends to the shared list; rows update only after notifyDataSetChanged.
        mData.add(item);
    }
}
