/*
 * Shows a four-page swipeable introduction with a row of dot indicators, and leaves it for
 * MainActivity. onCreate inflates the pages into pageViews and builds one dot per page.
 * NavigationPageAdapter then serves those same views to the ViewPager, and
 * NavigationPageChangeListener repaints the dots whenever the selected page changes. Pages and
 * dots are built once and only re-attached or repainted afterwards.
 */
package com.miravel.administrator.dscpsmobile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.miravel.administrator.dscpsmobile.R;

import java.util.ArrayList;

public class GuidePageActivity extends Activity {
    private ViewPager viewPager;  //页卡内容
    private ArrayList<View> pageViews;  //ArrayList<View>的一个实例pageViews，并初始化
    private ImageView[] dots;//图片数组
    private ViewGroup guidePages;
    private ViewGroup viewPoints;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflate = getLayoutInflater();
        pageViews = new ArrayList<View>();
        pageViews.add( inflate.inflate(R.layout.guidepage01, null));
        pageViews.add( inflate.inflate(R.layout.guidepage02, null));
        pageViews.add( inflate.inflate(R.layout.guidepage03, null));
        pageViews.add( inflate.inflate(R.layout.guidepage04, null));

        // One dot per page, sized from pageViews, so adding a page adds a dot.
        dots = new ImageView[pageViews.size()];

        guidePages = (ViewGroup)inflate.inflate(R.layout.activity_guidepage, null);  //最小框
        viewPager = (ViewPager) guidePages.findViewById(R.id.viewPager); //主框
        viewPoints=(ViewGroup) guidePages.findViewById(R.id.viewPoints);//底部小点图片

        //循环添加点点
        for (int i = 0; i <pageViews.size();i++) {
            ImageView imageView = new ImageView(this);
            // These sizes are raw pixels: 20 by 20, with 5 pixels of padding on the left and
            // right.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
            imageView.setPadding(5, 0, 5, 0);
            dots[i] = imageView;

            // Page 0 shows first, so its dot starts focused.
            if (i == 0) {
                dots[i].setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_focused));
            } else {
                dots[i].setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_unfocused));
            }

            viewPoints.addView(dots[i]);
        }

        setContentView(guidePages);
        viewPager.setAdapter(new NavigationPageAdapter());  //填充主框架内容
        viewPager.setOnPageChangeListener(new NavigationPageChangeListener());   //改变页面监听器

        }

    /**
     * Public with a single View parameter, the form Android needs for a click handler named in a
     * layout; finish() drops the guide from the back stack so Back does not return to it.
     */
    public void startbutton(View v) {
        Intent intent = new Intent(this ,MainActivity.class);
        startActivity(intent);
        finish();
    }

    class NavigationPageAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            return pageViews.size();//引导页面的图片数量
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;  //判断页面的View是否来自该对象（如果是则返回true）
        }

        /**
         * Adds the stored view and returns that same view as the page key, which isViewFromObject
         * then matches by identity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager)container).addView(pageViews.get(position));
            return pageViews.get(position);

        }

        /**
         * Removal only detaches the view; it stays in pageViews, so it can be added again when the
         * user swipes back.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager)container).removeView(pageViews.get(position));
        }
    }

    class NavigationPageChangeListener implements ViewPager.OnPageChangeListener {
        public void onPageScrollStateChanged(int arg0) {
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Every dot is first set focused and each one but the selected one is then reset, leaving
         * one focused dot: for position 2, dots 0, 1 and 3 end unfocused.
         */
        public void onPageSelected(int position) {
            //设置底部小点图片
            for (int i = 0; i < dots.length; i++) {
                dots[i].setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_focused));
                if (position != i) {
                    dots[i].setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_unfocused));
                }
            }
        }
    }

}
