/*
 * Shows a fixed list of five topic titles and opens CheatListActivity for the tapped one. The
 * titles come from mStrings, are wrapped into one-key maps in data, and are bound to rows by a
 * SimpleAdapter in onViewCreated. Before the activity starts, a tap writes two static fields: the
 * 1-based row number to ArticleService.curCheatParentId and the row's title to
 * AppSession.nowDriveCheat. A header image returns to the main activity through MainApplication.
 */
package com.miravel.administrator.dscpsmobile.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;

import com.miravel.administrator.dscpsmobile.R;
import com.miravel.administrator.dscpsmobile.service.ArticleService;
import com.miravel.administrator.dscpsmobile.session.AppSession;
import com.miravel.administrator.dscpsmobile.ui.CheatListActivity;
import com.miravel.administrator.dscpsmobile.ui.MainApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CheatSelectFragment extends ListFragment {

    private Context context = null;
    private View fragment = null;
    /**
     * Rows backing the list adapter, each a map with the single key "title"; the list is a field,
     * so it outlives the view.
     */
    private ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    /**
     * Row position p shows mStrings[p] and sends topic id p+1, so reordering this array changes
     * which id each title sends.
     */
    private String[] mStrings = {"学车流程", "科目一切记集锦", "科目二通关攻略",
            "科目三无所畏惧", "新手上路须知"};
    private ImageView main;

    public CheatSelectFragment(){
    }

    /**
     * context is the host activity; onCreateView takes it again, since a fragment that the system
     * recreates comes from the no-argument constructor.
     */
    @SuppressLint("ValidFragment")
    public CheatSelectFragment(Context context){
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        // Kept in a field because onViewCreated looks up its views through it, not through its own
        // view argument.
        fragment =  inflater.inflate(R.layout.activity_cheatselect,
                container, false);
        return fragment;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // position is 0-based, so the third row (position 2) sends id 3 with title mStrings[2];
        // this holds only while the rows match mStrings one to one.
        ArticleService.curCheatParentId = position+1;
        AppSession.nowDriveCheat = mStrings[position];
        Intent intent = new Intent(context,CheatListActivity.class);
        startActivity(intent);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        main = (ImageView)fragment.findViewById(R.id.main);
        main.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                MainApplication.getInstance().backToMainActivity();
            }
        });
        // 滚动到最顶部
        ScrollView scroller = (ScrollView)fragment.findViewById( R.id.cheatSelect_sv );
        scroller.smoothScrollTo(0, 0);

        // data survives view recreation, so without this clear each new view would append the five
        // titles again, giving 10, then 15 rows.
        data.clear();
        // An adapter over the emptied list is set first and is replaced below once the titles are
        // filled in.
        SimpleAdapter adapterClear = new SimpleAdapter(context,data,
                R.layout.activity_cheatselectitem, new String[]{"title"},
                new int[]{R.id.cheatSelectItem_title});
        this.setListAdapter(adapterClear);

        for(String str : mStrings){
            Map<String,Object> item = new HashMap<String,Object>();
            item.put("title", str);
            data.add(item);
        }

        // Binds each map's "title" value to the cheatSelectItem_title view in each row layout.
        SimpleAdapter adapter = new SimpleAdapter(context,data,
                R.layout.activity_cheatselectitem, new String[]{"title"},
                new int[]{R.id.cheatSelectItem_title});
        this.setListAdapter(adapter);
    }
}
