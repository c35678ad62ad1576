/*
 * Base holder for feed entries in this package. The constructor looks up the shared views by id,
 * works out how many liked-user avatars fit across a row, and attaches a comment adapter wired to
 * the Callbacks. bindViewData(Object) casts to ShareListEntity and calls setItem, which subclasses
 * override and call first. setItem stores the entry, binds the link preview, user list, time,
 * liked-user row, comment list, delete button and menus, and installs click listeners that pass
 * the entry to the Callbacks. setCanEdit must be called before setItem to affect the delete button
 * and menus.
 */
package com.fenrarex.diabetes.act.usrDynamic.viewholder2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.Util.UIUtil;
import com.fenrarex.diabetes.Util.UtilShaiShai;
import com.fenrarex.diabetes.act.usrDynamic.adapter.UsrFollowAdapter;
import com.fenrarex.diabetes.adatper.RecyclerViewBaseAdapter;
import com.fenrarex.diabetes.model.User;
import com.fenrarex.diabetes.model.usrDynamic.CommentListEntity;
import com.fenrarex.diabetes.model.usrDynamic.ContentEntity;
import com.fenrarex.diabetes.model.usrDynamic.ForwardUserListEntity;
import com.fenrarex.diabetes.model.usrDynamic.ShareListEntity;
import com.fenrarex.diabetes.ui.HeartedUserViewHolder;
import com.fenrarex.diabetes.ui.linearlistview.LinearListView;
import com.belvonix.xhb.lib.adapter.ViewHolder;
import com.belvonix.xhb.lib.log.Logger;
import com.belvonix.xhb.lib.util.UtilMetrics;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class UsrDynamicBaseViewHolder extends
		RecyclerViewBaseAdapter.BaseViewHolder {

	CircleImageView mAvtar;
	Activity act;
	View commentV;

	View lyt_user, lyt_web, lyt_list_user;

	ImageView iv_avater_type;
	TextView mTvUsrTitile;
	ImageView mMoreMenu;
	ImageView mFollowMenu;// Comment

	View mTvDel;

	TextView mUpdateTime;

	/** 关注列表 */
	LinearListView mFollowList;
	private UsrFollowAdapter mUsrFollowAdapter;

	/** 推荐赞人列表 */
	LinearLayout mHeartWrap;
	/**
	 * Horizontal space one liked-user avatar takes: avatar width plus default padding, in pixels.
	 */
	private int heartWidth;

	View mHeartWrapGroup;

	View mLinFollowShow;
	View mDivideDel;

	/**
	 * true 默认 可操作或者评论，false 不可操作或者评论
	 */
	private boolean canEdit = true;

	public void setCanEdit(boolean canEdit) {
		this.canEdit = canEdit;
	}

	/**
	 * The same Callbacks object goes to the comment adapter, the liked-user holders and every
	 * click listener.
	 */
	private com.fenrarex.diabetes.act.usrDynamic.viewholder.UsrDynamicBaseViewHolder.Callbacks callbacks;

	/**
	 * 最多显示5个喜欢
	 */
	public static final int MAX_SIZE = 5;

	public UsrDynamicBaseViewHolder(View itemView,
			com.fenrarex.diabetes.act.usrDynamic.viewholder.UsrDynamicBaseViewHolder.Callbacks callbacks,
			Activity act) {
		super(itemView);

		this.act = act;

		Context ctx = itemView.getContext();

		mMoreMenu = ViewHolder.get(itemView, R.id.im_more_menu);
		mAvtar = ViewHolder.get(itemView, R.id.iv_avater);
		mHeartWrapGroup = ViewHolder.get(itemView,
				R.id.heart_wrap_group);
		mTvDel = ViewHolder.get(itemView, R.id.tv_del);
		mFollowMenu = ViewHolder.get(itemView, R.id.im_follow_menu);
		mHeartWrap = ViewHolder.get(itemView,
				R.id.lin_hearted_users);
		commentV = ViewHolder.get(itemView, R.id.comment_v);
		mUpdateTime = ViewHolder.get(itemView, R.id.tv_time_publis);
		mFollowList = ViewHolder.get(itemView,
				R.id.lin_usr_follow_detail);
		mLinFollowShow = ViewHolder.get(itemView, R.id.lin_follow_show);
		mDivideDel = ViewHolder.get(itemView, R.id.divide_del);
		mTvUsrTitile = ViewHolder.get(itemView, R.id.tv_usr_titile);

		lyt_user = ViewHolder.get(itemView, R.id.lyt_user);
		lyt_web = ViewHolder.get(itemView, R.id.lyt_web);
		lyt_list_user = ViewHolder.get(itemView, R.id.lyt_list_user);

		iv_avater_type = ViewHolder
				.get(itemView, R.id.iv_avater_type);

		// E.g. a 40px avatar plus 10px padding gives a heartWidth of 50.
		heartWidth = (int) (ctx.getResources().getDimension(
				R.dimen.dy_heart_avatar_width) + ctx.getResources()
				.getDimension(R.dimen.default_padding));
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		// Usable row width: screen width minus padding, left margin and 30dp, then 4dp more below;
		// if 30dp is 90px and 4dp is 12px, 1080 - 16 - 60 - 90 = 914, then 914 - 12 = 902.
		realHeartWidth = (int) (dm.widthPixels
				- ctx.getResources().getDimension(R.dimen.default_padding)
				- ctx.getResources().getDimension(R.dimen.dy_margin_left) - UIUtil
					.dip2px(ctx, 30));

		realHeartWidth = realHeartWidth - UIUtil.dip2px(ctx, 4);

		this.callbacks = callbacks;

		// initUi hands callbacks to the comment adapter, so it must run after callbacks is
		// assigned or the adapter would get null.
		initUi(ctx);
	}

	private int realHeartWidth;

	private void initUi(Context context) {
		mFollowList.setDividerThickness(1);
		mUsrFollowAdapter = new UsrFollowAdapter(context);
		mUsrFollowAdapter.setCallbacks(callbacks);
		mFollowList.setAdapter(mUsrFollowAdapter);
	}

	@Override
	public void bindViewData(int listItem) {

	}

	@Override
	public void bindViewData(Object object) {
		// Any object other than a ShareListEntity makes this cast throw ClassCastException.
		setItem((ShareListEntity) object);
	}

	private ShareListEntity item;

	/**
	 * item.content and User.getCurrentUser() are dereferenced without checks, so both must be
	 * non-null.
	 */
	public void setItem(ShareListEntity item) {
		UtilShaiShai.setTypeIcon(iv_avater_type, item.user_role,
				item.diabetes_type);

		// lyt_user gets a fixed width of screen width minus 30dp on every bind, with wrapped
		// height.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				UtilMetrics.getScreenMetric().x - UtilMetrics.dip2px(30),
				LinearLayout.LayoutParams.WRAP_CONTENT);

		lyt_user.setLayoutParams(lp);

		// The field must be set before populateFollowUsers and populateHeartedUsers, which read it
		// rather than the parameter.
		this.item = item;

		mUsrFollowAdapter.setmCurrentDynmic(item);
		mUsrFollowAdapter.setDataSize(item.comment_count);
		// A new listener replaces the old one on each bind. Only comments whose name is non-empty
		// reach onClickCommentUser; any exception from getItem or the cast is caught and printed.
		mFollowList
				.setOnItemClickListener(new LinearListView.OnItemClickListener() {
					@Override
					public void onItemClick(LinearListView parent, View view,
							int position, long id) {
						try {
							CommentListEntity bean = (CommentListEntity) mUsrFollowAdapter
									.getItem(position);
							if (null != bean) {
								if (!TextUtils.isEmpty(bean.name))
									callbacks.onClickCommentUser(view, bean,
											true, item);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		// for the web
		ContentEntity content = item.content;
		// The link preview comes from the entry's own content.
		UtilShaiShai.initUrl(content.url, content.url_title,
				content.url_image, lyt_web, act);

		// for the web user
		UtilShaiShai.initUser(item, lyt_list_user, act);

		mUpdateTime.setText(item.publish_time);

		if (null != item.hot_user_list && item.hot_user_list.size() > 0) {
			mHeartWrapGroup.setVisibility(View.VISIBLE);
			populateHeartedUsers(mHeartWrap, item.hot_user_list, item.hot_count);
		} else {
			mHeartWrapGroup.setVisibility(View.GONE);
		}

		// The divider between likes and comments shows only when both lists are non-empty.
		if (null != item.hot_user_list && item.hot_user_list.size() > 0
				&& null != item.comment_list && item.comment_list.size() > 0)
			commentV.setVisibility(View.VISIBLE);
		else
			commentV.setVisibility(View.GONE);

		if (null != item.comment_list && item.comment_list.size() > 0) {
			mFollowList.setVisibility(View.VISIBLE);
			populateFollowUsers();
		} else
			mFollowList.setVisibility(View.GONE);

		// && binds tighter than ||, so this reads as comments non-empty or likes non-empty.
		if (null != item.comment_list && item.comment_list.size() > 0
				|| null != item.hot_user_list && item.hot_user_list.size() > 0)
			mLinFollowShow.setVisibility(View.VISIBLE);
		else
			mLinFollowShow.setVisibility(View.GONE);

		// 设置删除按钮
		if (item.user_id != User.getCurrentUser().user_id) {
			// Someone else's post: divider and delete are INVISIBLE, which keeps their space in
			// the row.
			mDivideDel.setVisibility(View.INVISIBLE);
			mTvDel.setVisibility(View.INVISIBLE);
		} else {
			// Own post: the divider shows, and delete shows only while canEdit is true.
			mDivideDel.setVisibility(View.VISIBLE);
			if (!canEdit) {
				mTvDel.setVisibility(View.INVISIBLE);
			} else
				mTvDel.setVisibility(View.VISIBLE);

		}

		// INVISIBLE rather than GONE keeps the menus' space when editing is off.
		if (!canEdit) {
			mFollowMenu.setVisibility(View.INVISIBLE);
			mMoreMenu.setVisibility(View.INVISIBLE);
		} else {
			mFollowMenu.setVisibility(View.VISIBLE);
		
			mMoreMenu.setVisibility(View.VISIBLE);
		}

		// Listeners capture this bind's item, so clicks report the entry most recently bound to
		// this holder.
		mFollowMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callbacks.onClickInteract(v, item);
			}
		});

		mMoreMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callbacks.onClickMoreMenu(v, item);
			}
		});

		mAvtar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callbacks.onClickUser(v, item);
			}
		});

		mTvDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callbacks.onDeleteDynamic(v, item);
			}
		});

	}

	private void populateFollowUsers() {
		// Hands the whole comment_list to the adapter; the check repeats the caller's, so a direct
		// call on an empty list does nothing.
		if (null != item.comment_list && item.comment_list.size() > 0)
			mUsrFollowAdapter.refreashFollow(item.comment_list);
	}

	private void populateHeartedUsers(LinearLayout layout,
			List<ForwardUserListEntity> heartedUsers, int hotSize) {
		// Integer division gives the number of avatar slots that fit; with the numbers above, 902
		// / 50 = 18, which fillLayout then cuts to at most 5.
		int max = realHeartWidth / heartWidth;
		Logger.d("dev", "max-->" + max);

		int size = fillLayout(layout, R.layout.layout_hearted_user,
				heartedUsers, max);

		// Each kept child gets a new HeartedUserViewHolder injected onto it; lastOne marks the
		// final slot, and setTotalSize gets the whole list size, not the shown count.
		for (int i = 0; i < size; i++) {
			boolean lastOne = i == size - 1;
			HeartedUserViewHolder holder = new HeartedUserViewHolder(callbacks,
					item);
			holder.setTotalSize(heartedUsers.size());
			ButterKnife.inject(holder, layout.getChildAt(i));
			holder.setUser(heartedUsers.get(i), lastOne, hotSize >= MAX_SIZE);
		}
		// When no slot fits or the list is empty, the row is hidden.
		if (size == 0)
			layout.setVisibility(View.GONE);
		else
			layout.setVisibility(View.VISIBLE);
	}

	/**
	 * Makes the layout hold exactly min(pointSize, list size, 5) children, reusing existing ones:
	 * 8 users, 18 slots and 3 children give size 5 and two inflations; 2 users with 4 children
	 * remove the two from index 2. A null list gives 0 and removes every child.
	 */
	private int fillLayout(ViewGroup layout, int childLayoutId,
			List<?> userList, int pointSize) {
		int size = userList != null ? userList.size() : 0;
		size = Math.min(pointSize, size);

		if (size > 5) {
			size = 5;
		}
		size = Math.min(pointSize, size);
		if (size > layout.getChildCount()) {
			int more = size - layout.getChildCount();
			for (int i = 0; i < more; i++) {
				// View.inflate with the layout as root attaches the new child to it.
				View.inflate(layout.getContext(), childLayoutId, layout);
			}
		} else {
			layout.removeViews(size, layout.getChildCount() - size);
		}

		return size;
	}
}
