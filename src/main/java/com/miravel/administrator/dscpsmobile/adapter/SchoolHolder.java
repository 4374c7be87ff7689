/*
 * Caches the views of one school row so that SchoolAdapter can reuse a recycled row through its
 * tag without calling findViewById again.
 */
package com.miravel.administrator.dscpsmobile.adapter;

import android.widget.TextView;

import com.miravel.administrator.dscpsmobile.ui.control.RoundedImageView;

class SchoolHolder {
    //保存组件的句柄。View也可以用findViewById(...)获取组件的方法来获取句柄，但是数据大时，能节省系统开支
    public TextView schoolName;
    public TextView schoolAddress;
    public TextView schoolPrice;
    public RoundedImageView schoolImage;
}
