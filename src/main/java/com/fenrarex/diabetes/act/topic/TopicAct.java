/*
 * Shows one topic as a header above a paged list of shares in a pull-to-refresh RecyclerView, and
 * lets the user share the topic or start a post under it. initUI sets things up in order: the
 * recycler, then the request handler (which sends the first "4050" load), then the reply helper
 * and the adapter holding the header view. Each "4050" response is parsed into the shared topic
 * field. Page 1 replaces the list and fills the header, and later pages are appended. The share
 * button, the camera button and the picker results all read that field. The activity is registered
 * with EventBus in onCreate and unregistered in onDestroy, and an event of type 1 reloads the
 * list.
 */
package com.fenrarex.diabetes.act.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.Util.UtilReply;
import com.fenrarex.diabetes.act.together.AddDynamicActivity_;
import com.fenrarex.diabetes.act.topic.model.Topic;
import com.fenrarex.diabetes.act.usrDynamic.adapter.UsrDynamicAdapter2;
import com.fenrarex.diabetes.biz.QryMethodFactory;
import com.fenrarex.diabetes.biz.RequestServerPull;
import com.fenrarex.diabetes.model.EventType;
import com.fenrarex.diabetes.model.User;
import com.fenrarex.diabetes.ui.DividerItemDecoration;
import com.fenrarex.diabetes.ui.ExpandableTextView;
import com.fenrarex.diabetes.ui.UploadDialog;
import com.fenrarex.diabetes.ui.pull.DemoLoadMoreView;
import com.fenrarex.diabetes.ui.pull.PullToRefreshRecyclerView;
import com.belvonix.xhb.lib.async.BaseRsp;
import com.belvonix.xhb.lib.log.Logger;
import com.belvonix.xhb.lib.screen.QBaseAct;
import com.belvonix.xhb.lib.util.UtilImage;
import com.belvonix.xhb.lib.util.UtilMetrics;
import com.share.CustomShareBoard;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Hashtable;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.topic)
public class TopicAct extends QBaseAct{

	@ViewById PullToRefreshRecyclerView ptrrv;
	@Extra int topicId;
	
	View headerView;

	@ViewById(R.id.reply_wrap)
	ViewGroup replyWrap;
	@ViewById(R.id.replay_msg)
	EditText replayMsg;

	UtilReply utilReply;
	
	RecyclerView mRecyclerView;
	private UsrDynamicAdapter2 mUsrDynamicAdapter;
	RequestServerPull requestServerSwip;
	@ViewById
	View navbar_top;
	/**
	 * Last parsed response. It stays null until the first "4050" reply, so the share and camera
	 * handlers do nothing before then.
	 */
	Topic topic;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNavbarView(R.layout.navbar_01);
		// Registration is paired with the unregister in onDestroy; without it onEvent would never
		// be called.
		EventBus.getDefault().register(this);
	}

	void initHeaderView() {
		// Inflated without a parent because the adapter places it as the list header.
		// initHeaderData fills it later, once the topic arrives.
		headerView = getLayoutInflater().inflate(R.layout.topic_header, null);
	}

	private void initHeaderData(Topic topic) {
		ExpandableTextView tv_usr_status=(ExpandableTextView) headerView.findViewById(R.id.tv_usr_status);
		TextView tv_title=(TextView) headerView.findViewById(R.id.tv_title);
		ImageView iv_image=(ImageView) headerView.findViewById(R.id.iv_image);
		
		tv_usr_status.setText(topic.topic_content);
		tv_title.setText(topic.topic_title);
		Constants.loadImage(iv_image, topic.topic_image);
	}
	
	@AfterViews
	void initUI() {
		setupNavbar();
		initRecycler();
		initServer();

		// Must exist before the adapter, which takes utilReply.callbacks. The touch listener set
		// in initRecycler also reads this field, but only at touch time.
		utilReply = new UtilReply(this, replyWrap, replayMsg);
		
		initHeaderView();
		// Starts empty; the page-1 response fills it through swapData. onComplete uses both this
		// adapter and headerView, so they must be set before a response is handled.
		mUsrDynamicAdapter = new UsrDynamicAdapter2(this, new ArrayList<>(), headerView, utilReply.callbacks);
		mRecyclerView.setAdapter(mUsrDynamicAdapter);
		utilReply.setmUsrDynamicAdapter(mUsrDynamicAdapter);
	}

	@Override
	public void setupNavbar() {
		setText(R.id.tv_nav_title, "话题");
		setAction(R.id.lyt_nav_left, hdlBack);
		
		setImage(R.id.iv_nav_right, R.drawable.icon_forward_2);
		setVisible(R.id.lyt_nav_right, View.VISIBLE);
		setAction(R.id.lyt_nav_right, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sharing needs the title, content, image and id of a loaded topic, so taps before
				// the first response are ignored.
				if(topic!=null){
					String title = topic.topic_title;
					String text = topic.topic_content;
					String imageUrl = topic.topic_image;
					String url = "http://m.sample-site.example/topic/"+topic.topic_id;

					CustomShareBoard customShareBoard = new CustomShareBoard(TopicAct.this, url, title, text, imageUrl);
					customShareBoard.showShaiShai(View.GONE);
					customShareBoard.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				}
			}
		});
	}
	
	/**
	 * REUSE runs the handler directly when the event is already posted on the UI thread, instead
	 * of queueing it.
	 */
	@UiThread(propagation = UiThread.Propagation.REUSE)
	public void onEvent(EventType eventType){
		if(eventType!=null){
			if(eventType.type==1){
				loadData();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	private void initRecycler() {
		mRecyclerView = ptrrv.getRecyclerView();
		ptrrv.setSwipeEnable(true);
		
		DemoLoadMoreView loadMoreView = new DemoLoadMoreView(this, ptrrv.getRecyclerView());
		loadMoreView.setLoadMorePadding(100);
		
		// The refresh spinner's end offset is 30dp, converted to pixels for the current screen
		// density.
		ptrrv.setProgressViewOffset(false, 0, UtilMetrics.dip2px(30));
		// Shows the spinner straight away, because initServer issues the first load right after
		// this.
		ptrrv.setRefreshing(true);
		mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
		mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the list closes an open reply box.
				if(replyWrap.getVisibility()==View.VISIBLE){
					utilReply.hideReply();
				}
				// Returning false leaves the event unconsumed, so the list still scrolls.
				return false;
			}
		});
	}

	private void initServer() {
		requestServerSwip = new RequestServerPull(ptrrv, this) {

			@Override
			public void onComplete(BaseRsp rsp, boolean isCache) {
				String name = rsp.qryMethod.name;
				String result = rsp.response;
				if ("4050".equals(name)) {

					topic=Constants.gson.fromJson(result, Topic.class);
					// On page 1 the handler's page counter is reset, the list is replaced rather
					// than appended, and a new LinearLayoutManager is set. The header is filled
					// from this response.
					if(topic.curr_page==1){
						requestServerSwip.page=topic.curr_page;
						mUsrDynamicAdapter.swapData(topic.share_list);
						LinearLayoutManager manager = new LinearLayoutManager(TopicAct.this);
						mRecyclerView.setLayoutManager(manager);
						initHeaderData(topic);
					}else{
						mUsrDynamicAdapter.append(topic.share_list);
					}
					// When this is the last page, load-more is turned off. For example, curr_page
					// 3 with total_page 3 gives setNextPage(0), while curr_page 1 with total_page
					// 3 gives setNextPage(1).
					if(topic.curr_page==topic.total_page){
						this.setNextPage(0);
					}else{
						this.setNextPage(1);
					}
				}
			}
		};
		loadData();
	}
	
	void loadData(){
		Hashtable<String, String> params=new Hashtable<String, String>();
		// Both ids go to the server as strings. topicId comes from the launching intent's extra.
		params.put("topic_id", topicId+"");
		params.put("user_id", User.getCurrentUser().user_id+"");
		requestServerSwip.loadData(QryMethodFactory.getQryMethod("4050",params));
	}
	
	void loadDataPage() {
		Hashtable<String, String> params=new Hashtable<String, String>();
		params.put("topic_id", topicId+"");
		params.put("user_id", User.getCurrentUser().user_id+"");
		requestServerSwip.loadData(QryMethodFactory.getQryMethod("4051",params));
	}
	
	@Click(R.id.iv_nav_commit)
	void onClickCameral(View view) {
		// The upload dialog receives the loaded topic, so it is only offered once a response has
		// been parsed.
		if(topic!=null){
			UploadDialog photoDialog = new UploadDialog(this);
			photoDialog.setTopic(topic);
			photoDialog.setTotalCount(9);
			photoDialog.show(view);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// Results are used only on RESULT_OK. The request code tells the album path (1) from
			// the camera path (2). Both start AddDynamicActivity_ with the current topic's id and
			// title and the chosen image paths.
			switch (requestCode) {
			// picked from the album
			case 1:
				if (data != null) {
					ArrayList<String> dataList = data.getStringArrayListExtra("extra_images");
					// A missing or empty "extra_images" list means nothing was picked, so no post
					// screen is opened.
					if (dataList != null && dataList.size() > 0) {
						Logger.d("dale", "paths-->" + dataList.toArray().toString());
						AddDynamicActivity_.intent(this).topicId(topic.topic_id).topicTitle(topic.topic_title).imgUrls(dataList).start();
					}
				}
				break;
			// taken with the camera
			case 2:
				// The camera path is read from the static UtilImage.filePath rather than from the
				// result intent. An empty path skips the post screen.
				if (!TextUtils.isEmpty(UtilImage.filePath)) {
					Logger.d("dale", "paths-->" + UtilImage.filePath);
					ArrayList<String> list = new ArrayList<String>();
					list.add(UtilImage.filePath);
					AddDynamicActivity_.intent(this).topicId(topic.topic_id).topicTitle(topic.topic_title).imgUrls(list).start();
				}
				break;
			}
		}
	}
	
}
