/*
 * Turns a list of string-keyed maps into comment rows that show a time, a comment text and a star
 * rating. The constructor keeps the caller's list itself, not a copy, so items added through
 * addItem or by the caller both show up in getCount and getView. getView inflates a row only when
 * no recycled one is offered, and keeps the row's looked-up views in a ViewHolder stored as the
 * view tag.
 */
package com.miravel.administrator.dscpsmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.miravel.administrator.dscpsmobile.R;

import java.util.List;
import java.util.Map;

public class CoachCommentAdapter extends BaseAdapter {
    //装载布局
    private LayoutInflater mInflater;
    //数据绑定对象
    List<Map<String,Object>> mData;

    //构造器
    public CoachCommentAdapter(Context context, List<Map<String,Object>> data) {
        mInflater = LayoutInflater.from(context);
        mData = data;
    }

    //获取表格条目数
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position, so row data is read straight from mData instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        //用容器holder保存每个Item的句柄，以便view能快速获取组件
        ViewHolder holder;
        if(convertView==null) {
            holder = new ViewHolder();
            //获取布局文件
            convertView = mInflater.inflate(R.layout.activity_commentlistitem, null);
            //将控件上的引用存放到容器中
            holder.time= (TextView) convertView.findViewById(R.id.commentListItem_time);
            holder.comment = (TextView) convertView.findViewById(R.id.commentListItem_comment);
            holder.star=(RatingBar)convertView.findViewById(R.id.commentListItem_star);
            //将容器保存到view的标签中，view中有setTag方法和getTag方法
            convertView.setTag(holder);
        } else {
            //取得holder
            holder = (ViewHolder) convertView.getTag();
        }
        //设置内容
        Object time=mData.get(position).get("time");
        // A missing key is skipped, so a recycled row keeps the value it showed for its previous
        // item.
        if(time!=null)
            holder.time.setText((String) time);
        Object comment=mData.get(position).get("comment");
        if(comment!=null)
            holder.comment.setText((String) comment);
        Object star=mData.get(position).get("star");
        // The star value must be stored as a Float; a Double or Integer fails this cast with
        // ClassCastException.
        if(star!=null)
            holder.star.setRating((Float)star);
        return convertView;
    }


    public void addItem(Map<String,Object> item){
        // Appends to the shared list; the list view redraws only after notifyDataSetChanged is
        // called.
        mData.add(item);
    }
}
