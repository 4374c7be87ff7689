/*
 * Caches the views of one study record row, including the route button, so a recycled row can be
 * reused through its tag.
 */
package com.miravel.administrator.dscpsmobile.adapter;

import android.widget.TextView;

class StudyRecordHolder {
    //保存组件的句柄。View也可以用findViewById(...)获取组件的方法来获取句柄，但是数据大时，能节省系统开支
    public TextView coach;
    public TextView startTime;
    public TextView endTime;
    public TextView validTime;
    //轨迹按钮
    public TextView route;
}
