/*
 * Turns a list of string-keyed maps into school rows that show a name, an address and a price. The
 * caller's list is kept by reference, so addItem and outside changes both reach getCount and
 * getView. Rows are recycled: a new layout is inflated only when convertView is null, and its
 * views are cached in a SchoolHolder kept in the view tag.
 */
package com.miravel.administrator.dscpsmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miravel.administrator.dscpsmobile.R;
import com.miravel.administrator.dscpsmobile.ui.control.RoundedImageView;

import java.util.List;
import java.util.Map;

public class SchoolAdapter extends BaseAdapter {
    //装载布局
    private LayoutInflater mInflater;
    //数据绑定对象
    List<Map<String,Object>> mData;

    //构造器
    public SchoolAdapter(Context context, List<Map<String,Object>> data) {
        mInflater = LayoutInflater.from(context);
        mData = data;
    }

    //获取表格条目数
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position; callers read row data from their own list.
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        //用容器holder保存每个Item的句柄，以便view能快速获取组件
        SchoolHolder holder;
        // A null convertView means there is no row to reuse, so the views are looked up only once
        // per new row.
        if(convertView==null) {
            holder = new SchoolHolder();
            //获取布局文件
            convertView = mInflater.inflate(R.layout.activity_schoollistitem, null);
            //将控件上的引用存放到容器中
            holder.schoolImage=(RoundedImageView)convertView.findViewById(R.id.schoolImage);
            holder.schoolName = (TextView) convertView.findViewById(R.id.schoolName);
            holder.schoolAddress = (TextView) convertView.findViewById(R.id.schoolAddress);
            holder.schoolPrice = (TextView) convertView.findViewById(R.id.schoolPrice);
            //将容器保存到view的标签中，view中有setTag方法和getTag方法
            convertView.setTag(holder);
        } else {
            //取得holder
            holder = (SchoolHolder) convertView.getTag();
        }
        //设置内容
        Object schoolName=mData.get(position).get("schoolName");
        // A missing key leaves the recycled row's old text in place.
        if(schoolName!=null)
            holder.schoolName.setText((String) schoolName);
        Object schoolAddress=mData.get(position).get("schoolAddress");
        if(schoolAddress!=null)
            holder.schoolAddress.setText((String) schoolAddress);
        Object schoolPrice=mData.get(position).get("schoolPrice");
        // The price must already be a String; a number stored under this key fails the cast.
        if(schoolPrice!=null)
            holder.schoolPrice.setText((String) schoolPrice);
        return convertView;
    }


    public void addItem(Map<String,Object> item){
        // Appends to the shared list; call notifyDataSetChanged afterwards for the rows to update.
        mData.add(item);
    }
}
