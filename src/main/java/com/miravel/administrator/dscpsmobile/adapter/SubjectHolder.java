/*
 * Caches one subject row's views, the title, the status, the theory and operation progress bars
 * with their times, and the comment button, for reuse through the row tag.
 */
package com.miravel.administrator.dscpsmobile.adapter;

import android.widget.TextView;

import com.miravel.administrator.dscpsmobile.util.RoundProgressBar;

class SubjectHolder {
    //保存组件的句柄。View也可以用findViewById(...)获取组件的方法来获取句柄，但是数据大时，能节省系统开支
    public TextView subject;
    public TextView status;
    public RoundProgressBar progressTh;
    public TextView timeTh;
    public RoundProgressBar progressOp;
    public TextView timeOp;
    public TextView comment;
}
