/*
 * Turns a list of string-keyed maps into subject progress rows, each with a title, a status, and a
 * progress bar with time text for the theory part and the operation part. The first row is treated
 * as a theory-only subject, so its operation section is hidden, and its operation values are never
 * bound. The operation layout is looked up with findViewById on every bind, because the
 * SubjectHolder does not cache it. The comment button on each row posts COMMENT_COACH to the
 * handler passed to the constructor, carrying a one-based subject number.
 */
package com.miravel.administrator.dscpsmobile.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravel.administrator.dscpsmobile.R;
import com.miravel.administrator.dscpsmobile.ui.fragment.SubjectInfoFragment;
import com.miravel.administrator.dscpsmobile.util.RoundProgressBar;

import java.util.List;
import java.util.Map;

public class SubjectAdapter extends BaseAdapter {
    //装载布局
    private LayoutInflater mInflater;
    //数据绑定对象
    private List<Map<String,Object>> mData;
    //列表所在页面(Fragment或Activity)的handler
    private Handler handler;

    //构造器
    public SubjectAdapter(Context context, List<Map<String,Object>> data, Handler handler) {
        // The list's screen receives comment click messages through its handler.
        mInflater = LayoutInflater.from(context);
        this.handler = handler;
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
        // The id is the position itself, so ids run from 0 to getCount()-1.
        return i;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        //用容器holder保存每个Item的句柄，以便view能快速获取组件
        SubjectHolder holder;
        // A new row is inflated only when there is none to recycle; its views are cached in a
        // SubjectHolder stored in the tag.
        if(convertView==null) {
            holder = new SubjectHolder();
            //获取布局文件
            convertView = mInflater.inflate(R.layout.activity_subjectinfoitem, null);
            //将控件上的引用存放到容器中
            holder.subject=(TextView)convertView.findViewById(R.id.subjectInfoItem_subject);
            holder.status=(TextView)convertView.findViewById(R.id.subjectInfoItem_status);
            holder.progressTh=(RoundProgressBar) convertView.findViewById(R.id.subjectInfoItem_progressTh);
            holder.timeTh=(TextView)convertView.findViewById(R.id.subjectInfoItem_timeTh);
            holder.progressOp=(RoundProgressBar) convertView.findViewById(R.id.subjectInfoItem_progressOp);
            holder.timeOp=(TextView)convertView.findViewById(R.id.subjectInfoItem_timeOp);
            holder.comment=(TextView)convertView.findViewById(R.id.subjectInfoItem_comment);
            //将容器保存到view的标签中，view中有setTag方法和getTag方法
            convertView.setTag(holder);
        } else {
            //取得holder
            holder = (SubjectHolder) convertView.getTag();
        }
        //设置科目标题
        Object subject=mData.get(position).get("subject");
        // Unlike the other fields, the title is set even when the key is missing.
        holder.subject.setText((String) subject);
        //如果是科目一，隐藏操作作业布局
        RelativeLayout subjectInfoItem_op=(RelativeLayout)convertView.findViewById(R.id.subjectInfoItem_op);
        // Row 0 hides the operation section; every other row shows it, also in a recycled row.
        if(position==0){
            subjectInfoItem_op.setVisibility(View.GONE);
        } else {
            subjectInfoItem_op.setVisibility(View.VISIBLE);
        }
        //设置内容
        Object status=mData.get(position).get("status");
        // A missing status leaves a recycled row's old text in place.
        if(status!=null)
            holder.status.setText((String) status);
        //理论作业进度
        Object progressTh=mData.get(position).get("progressTh");
        // progressTh must be stored as an Integer; a Long or a Float fails this cast.
        if(progressTh!=null)
            holder.progressTh.setProgress((Integer) progressTh);
        Object timeTh=mData.get(position).get("timeTh");
        if(timeTh!=null)
            holder.timeTh.setText((String) timeTh);
        //操作作业进度
        if(position!=0) {
            // This block is skipped for row 0, so that row's hidden operation bar keeps whatever a
            // recycled row last held.
            Object progressOp = mData.get(position).get("progressOp");
            if (progressOp != null)
                holder.progressOp.setProgress((Integer) progressOp);
            Object timeOp = mData.get(position).get("timeOp");
            if (timeOp != null)
                holder.timeOp.setText((String) timeOp);
        }
        //点击评论按钮发送消息
        holder.comment.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Message msg=new Message();
                        msg.what=SubjectInfoFragment.COMMENT_COACH;
                        // One-based subject number: the first row sends 1, and the third row sends
                        // 3.
                        msg.arg1=position+1;
                        //发起评价界面
                        handler.sendMessage(msg);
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
