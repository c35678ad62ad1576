/*
 * Shows recommended users as cards in a JazzyViewPager after sign-up and lets the user follow
 * them. initServer builds the request helper and then sends query "1005" with the current user's
 * id and role. The reply's "user_list" array becomes RecommendModel cards in CardsDataAdapter and
 * sets the counter to "1" and "/N". loadAddData sends query "6010" to follow a user, storing the
 * tapped view in the helper under that uid so the reply can update that card. submit opens MainAct
 * and finishes this screen.
 */
package com.fenrarex.diabetes.act.login;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.IntentUtil;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.MainAct_;
import com.fenrarex.diabetes.biz.QryMethodFactory;
import com.fenrarex.diabetes.biz.RequestServerSimple;
import com.fenrarex.diabetes.model.User;
import com.fenrarex.diabetes.model.record.RecordDay;
import com.fenrarex.diabetes.ui.JazzyViewPager;
import com.belvonix.xhb.lib.async.BaseRsp;
import com.belvonix.xhb.lib.screen.QBaseAct;
import com.belvonix.xhb.lib.util.UtilUI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.recommend)
public class RecommendAct extends QBaseAct {
	JazzyViewPager mJazzy;
	private CardsDataAdapter mCardAdapter;
	RequestServerSimple requestServerSimple;
	@ViewById
	TextView tv_value, tv_all;
	/**
	 * Card count from the "1005" reply. onPageSelected wraps the position by it; for example,
	 * position 7 with 5 cards shows 3.
	 */
	int size;

	@AfterViews
	void initUI() {
		initServer();

		setupJazziness(JazzyViewPager.TransitionEffect.Stack);
	}

	private void setupJazziness(JazzyViewPager.TransitionEffect effect) {
		mJazzy = (JazzyViewPager) findViewById(R.id.jazzy_pager);
		mJazzy.setTransitionEffect(effect);
		// Leaves a 30-pixel gap between pages.
		mJazzy.setPageMargin(30);
		mJazzy.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				tv_value.setText(""+(position % size + 1));
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Click({ R.id.submit })
	void click(View v) {
		switch (v.getId()) {
		case R.id.submit:
			IntentUtil.startActivity(this, MainAct_.class);
			// finish removes this screen, so Back from MainAct does not return here.
			finish();
			break;

		default:
			break;
		}
	}

	private void initServer() {
		requestServerSimple = new RequestServerSimple(this) {
			@Override
			public void onComplete(BaseRsp rsp, boolean isCache) {
				String name = rsp.qryMethod.name;
				String result = rsp.response;
				if ("1005".equals(name)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// Gson maps each user_list element onto RecommendModel's public fields by
						// name.
						RecommendModel[] logs = Constants.gson.fromJson(
								jsonObject.getString("user_list"),
								RecommendModel[].class);
						mCardAdapter = new CardsDataAdapter(RecommendAct.this,
								new ArrayList<RecommendModel>(Arrays
										.asList(logs)), mJazzy);
						mJazzy.setAdapter(mCardAdapter);
						tv_value.setText("1");
						size=logs.length;
						tv_all.setText("/"+logs.length);
					} catch (Exception e) {
						// Any parse failure shows a toast and leaves the pager without an adapter.
						UtilUI.showToast("保存失败");
						e.printStackTrace();
					}
				}else if("6010".equals(name)){
					if(rsp.errcode==0){
						// uid is read back from the request, and loadAddData stored the tapped view
						// under it, so each reply updates its own card.
						String uid=Constants.gson.fromJson(rsp.qryMethod.body, Hashtable.class).get("uid").toString();
						View view=(View)requestServerSimple.getValue(uid);
						// Records the uid in the adapter's shared followMap before initFollow
						// restyles the stored view.
						CardsDataAdapter.followMap.put(uid, uid);
						mCardAdapter.initFollow(view,uid);
						UtilUI.showToast("添加关注成功");
					}else{
						UtilUI.showToast(rsp.errmsg);
					}
				}
			}
		};
		loadData();
	}
	
	public void loadAddData(String user_id,View view){
		Hashtable hashtable=new Hashtable<String, Object>();
		hashtable.put("user_id", ""+User.getCurrentUser().user_id);
		hashtable.put("uid", user_id);
		// Stored before the request is sent, so the "6010" reply can find the view by the same
		// uid.
		requestServerSimple.setValue(user_id, view);
		requestServerSimple.loadData(QryMethodFactory.getQryMethod("6010", hashtable));
	}

	private void loadData() {
		Hashtable hashtable = new Hashtable<String, Object>();
		hashtable.put("user_id", "" + User.getCurrentUser().user_id);
		hashtable.put("user_role", "" + User.getCurrentUser().user_role);
		requestServerSimple.loadData(QryMethodFactory.getQryMethod(
				"1005", hashtable));
	}

	/**
	 * Gson target for one recommended user. Field names must match the JSON keys in user_list.
	 */
	public static class RecommendModel {
		public String user_id;
		public String signature;
		public String avatar;
		public String nickname;
		public int certified;
		public String certified_title;
		public int user_role;
		public int diabetes_type;
		public String fans;
		public String glycemic;
		public List<RecordDay.GlycemicItem> glycemic_list;
		public String share_id;
		public String share_hot;
		public String share_image;
		public String share_content;
		public String share_comment;
	}
}
