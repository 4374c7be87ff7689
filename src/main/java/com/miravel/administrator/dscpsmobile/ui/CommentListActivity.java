package com.miravel.administrator.dscpsmobile.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miravel.administrator.dscpsmobile.R;
import com.miravel.administrator.dscpsmobile.adapter.CoachCommentAdapter;
import com.miravel.administrator.dscpsmobile.entity.Coach;
import com.miravel.administrator.dscpsmobile.entity.Comment;
import com.miravel.administrator.dscpsmobile.service.CoachService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the comments of CoachService.coach. The coach must be set before this activity starts,
 * because loadingInfo dereferences it on a worker thread.
 */
public class CommentListActivity extends ListActivity{
	/**
	 * What codes for this activity's handler.
	 */
	public static final int LOAD_SUCCESS = 1;
	public static final int LOAD_FAILURE = 2;
	private ImageView loading_circle;
	private TextView loading_desc;
	private ListView coachComment_list;
	private Button coachComment_loadMore;
	private Button commentList_back;
	private final int PAGE_SIZE = 10;
	private CoachCommentAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commentlist);
		MainApplication.getInstance().addActivity(this);
		commentList_back = (Button) findViewById(R.id.commentList_back) ;
		commentList_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				    // Opens a new CoachCommentActivity instead of finishing this one.
				    Intent intent = new Intent(CommentListActivity.this, CoachCommentActivity.class);

		            startActivity(intent);
			}
		});
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
		loading_circle = (ImageView) findViewById(R.id.loading_circle);
		loading_circle.setAnimation(animation);
		loading_desc = (TextView) findViewById(R.id.loading_desc);
		loadingInfo();
	}
	private void loadingInfo(){
		new Thread(new Runnable() {			
			@Override
			public void run() {
				// Always page 1. The result is stored in CoachService.commentList for getData.
				boolean  suc= CoachService.getCommentRecordsById(  CoachService.coach.getId(), 1);
				Message message = new Message();
				message.what = !suc? LOAD_FAILURE : LOAD_SUCCESS;
				handler.sendMessage(message);	
			}
		}).start();
	}
	public Handler  handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case LOAD_SUCCESS:
			     // With no comments, the spinner stops and placeholder text is shown instead of
			     // the list.
			     if(CoachService.commentList.getTotal()>0){
			    	 showInfo();
			    	
			    }else{
			    	    loading_circle.clearAnimation();
			    	    loading_circle.setVisibility(View.INVISIBLE);
			    	    loading_desc.setText("... ...");	    	    
			    }
			     break;
			    
			case LOAD_FAILURE:
				// stopLoadingAnimation also hides loading_desc, so it is made visible again to
				// show the error.
				stopLoadingAnimation();
				loading_circle.setVisibility(View.INVISIBLE);
				loading_desc.setVisibility(View.VISIBLE);
				loading_desc.setText(R.string.net_error_tip);
				break;
			}
		}
		
	};
	 /**
	  * Same order as in CoachCommentActivity: coachComment_loadMore is assigned before getData may
	  * hide it, and the footer is added before the adapter is set.
	  */
	 private void showInfo(){
		     stopLoadingAnimation();
		     coachComment_list = this.getListView();
		     coachComment_list.setVisibility(View.VISIBLE);
		     
		     View footerView = LayoutInflater.from(this).inflate(R.layout.coachcomment_loadmore, null);
		     coachComment_loadMore = (Button) footerView.findViewById(R.id.coachComment_loadMore);
		     coachComment_list.addFooterView(footerView);
		     
		     adapter = new CoachCommentAdapter(this, getData());
		     setListAdapter(adapter);  
	        }
	 private void stopLoadingAnimation() {
			loading_circle.clearAnimation();
			loading_circle.setVisibility(View.GONE);
			loading_desc.setVisibility(View.GONE);
	}
	 
	 private List<Map<String, Object>> getData(){
		     List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		     for(int i=0, len=CoachService.commentList.getRows().size();i<len;i++){
		     	    data.add(getItem(i));
		        }
		     // Ten or fewer comments in total fit on page 1, so there is nothing more to load.
		     if(CoachService.commentList.getTotal()<=PAGE_SIZE){
		    	 coachComment_loadMore.setVisibility(View.GONE);		    	 
		       }
		       return data;
		    }

	 private Map<String, Object> getItem(int index){
		     Comment comment = CoachService.commentList.getRows().get(index);
		     Map<String, Object> row = new HashMap<String, Object>();
		     row.put("time",comment.getCommentsDate());
		     row.put("star",comment.getCommentsGrade());
		     row.put("comment",comment.getCommentsContent());
		     return row;
      }
	 public void loadMore(View view) {
			coachComment_loadMore.setText("加载中，请稍后...");
			Coach coach = CoachService.coach;

			if (coach == null)
				return;
			// Integer division: 10 rows shown gives page 2, and 20 gives page 3. The page is fetched
			// on a worker thread, and the button takes no clicks until the rows are added.
			final int currentPage = (adapter.getCount() / PAGE_SIZE) + 1;
			coachComment_loadMore.setEnabled(false);
			new Thread(new Runnable() {
				public void run() {
					final boolean suc = CoachService.getCommentRecordsById(coach.getId(), currentPage);
					runOnUiThread(new Runnable() {
						public void run() {
							if (suc) {
								for (int i = 0, len = CoachService.commentList.getRows().size(); i < len; i++) {
									adapter.addItem(getItem(i));
								}
								adapter.notifyDataSetChanged();
							}
							// Once the adapter holds the reported total, the button is hidden; otherwise it
							// stays visible with its label restored.
							if (adapter.getCount() >= CoachService.commentList.getTotal()) {
								coachComment_loadMore.setText("点击加载更多");
								coachComment_loadMore.setVisibility(View.GONE);
							} else {
								coachComment_loadMore.setText("点击加载更多");
								coachComment_loadMore.setVisibility(View.VISIBLE);
							}
							coachComment_loadMore.setEnabled(true);
						}
					});
				}
			}).start();
		}
}
