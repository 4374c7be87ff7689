/*
 * Caches the time, comment text and rating views of one comment row for reuse through the row tag.
 */
package com.miravel.administrator.dscpsmobile.adapter;

import android.widget.RatingBar;
import android.widget.TextView;

class ViewHolder {
    //保存组件的句柄。View也可以用findViewById(...)获取组件的方法来获取句柄，但是数据大时，能节省系统开支
    public TextView time;
    public TextView comment;
    public RatingBar star;
}
