/* Stand-in for the Baidu map SDK (com.baidu.mapapi, not served by any registry): only what the app calls. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

/** A marker image: a drawable resource, read with the map's context, or a bitmap made from a view. */
public final class BitmapDescriptor {
    private final int resId;
    private Bitmap bitmap;
    private final View view;

    BitmapDescriptor(int resId, Bitmap bitmap, View view) {
        this.resId = resId;
        this.bitmap = bitmap;
        this.view = view;
    }

    /** The view a descriptor was made from (fromView), kept so that a run can read it back. */
    public View getView() {
        return view;
    }

    public Bitmap getBitmap(Context context) {
        if (bitmap == null && resId != 0) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        }
        return bitmap;
    }
}
