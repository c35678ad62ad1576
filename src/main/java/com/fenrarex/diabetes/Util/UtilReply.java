/*
 * Handles the interactions on a feed of shared posts: a pop menu for liking, forwarding and
 * replying, a second menu for collecting and reporting, deleting posts and comments, and the
 * inline reply box. A post view holder reports clicks through callbacks, which either open another
 * screen or record the chosen post in mCurrentDynmic and send a request through one
 * RequestServerSimple. Its onComplete handler picks the branch by the request's method name, edits
 * the lists of the current post in place and tells the adapter to redraw. The adapter must be set
 * with setmUsrDynamicAdapter before any like, comment or delete response arrives.
 */
package com.fenrarex.diabetes.Util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.IntentUtil;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.usrDynamic.DynamicAct_;
import com.fenrarex.diabetes.act.usrDynamic.ReportAct_;
import com.fenrarex.diabetes.act.usrDynamic.ResendDyAct_;
import com.fenrarex.diabetes.act.usrDynamic.adapter.UsrDynamicAdapter2;
import com.fenrarex.diabetes.act.usrDynamic.viewholder.UsrDynamicBaseViewHolder;
import com.fenrarex.diabetes.biz.QryMethodFactory;
import com.fenrarex.diabetes.biz.RequestServerSimple;
import com.fenrarex.diabetes.model.User;
import com.fenrarex.diabetes.model.usrDynamic.CommentListEntity;
import com.fenrarex.diabetes.model.usrDynamic.ForwardUserListEntity;
import com.fenrarex.diabetes.model.usrDynamic.ShareListEntity;
import com.fenrarex.diabetes.model.usrDynamic.UserDynamic;
import com.fenrarex.diabetes.ui.DelConfirmDialog;
import com.fenrarex.diabetes.ui.popmenu.DynamicTopMenu;
import com.fenrarex.diabetes.ui.popmenu.SnsPopMenu;
import com.belvonix.xhb.lib.async.BaseRsp;
import com.belvonix.xhb.lib.async.QryMethod;
import com.belvonix.xhb.lib.log.Logger;
import com.belvonix.xhb.lib.util.UtilUI;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also listens for clicks on the reply_done view, which it finds in the activity passed to the
 * constructor.
 */
public class UtilReply implements View.OnClickListener {
	ViewGroup replyWrap;
	EditText  replayMsg;
	/**
	 * Comment id that a new reply answers, or -1 when the reply goes to the post itself;
	 * updateForword sends it only when it is not -1.
	 */
	int       msgCommentID;
	RequestServerSimple requestServerSimple;
	     Activity           act;
	private UsrDynamicAdapter2 mUsrDynamicAdapter;
	/**
	 * Comment chosen for deletion; set just before delComment runs and read again when the "4032"
	 * response removes it from the list.
	 */
	CommentListEntity currentCommentItem;
	/**
	 * Post that the latest menu choice, delete or comment-user click acted on; every request and
	 * response handler reads it, so a later click replaces the target of a response still pending.
	 */
	ShareListEntity  mCurrentDynmic;
	public ShareListEntity getmCurrentDynmic() {
		return mCurrentDynmic;
	}
	/**
	 * Record ids of posts liked since this object was made; the like menu refuses a second like
	 * for any id in it, and it is not kept across instances.
	 */
	private ArrayList<Integer> zanCollect;
	public UtilReply(Activity act,ViewGroup replyWrap,EditText replayMsg) {
		super();
		this.replyWrap = replyWrap;
		this.replayMsg = replayMsg;
		zanCollect = new ArrayList<Integer>();
		View done = act.findViewById(R.id.reply_done);
		if(done!=null)done.setOnClickListener(this);
		// The activity must be stored before initPobMenu and initServer, since both pass this.act
		// to the menus and the request helper.
		this.act = act;
		initPobMenu();
		initServer();
	}

	/**
	 * Needed before responses arrive: the like, comment and comment-delete branches of onComplete
	 * call this adapter with no null check.
	 */
	public void setmUsrDynamicAdapter(UsrDynamicAdapter2 mUsrDynamicAdapter) {
		this.mUsrDynamicAdapter = mUsrDynamicAdapter;
	}

	public void initServer() {

		requestServerSimple = new RequestServerSimple(act) {
			@Override
			public void onComplete(BaseRsp rsp, boolean isCache) {
				// The method name of the finished request decides which branch updates the local
				// data; names that match no branch are ignored.
				String methodName = rsp.qryMethod.name;
				String response = rsp.response;
				if ("4030".equals(methodName)) {
					try {

						ForwardUserListEntity f = Constants.gson.fromJson(
								response, ForwardUserListEntity.class);
						// A positive user_id means the like worked and the response is the liking
						// user; otherwise the body is read as an error with errcode and errmsg.
						if (f != null && f.user_id > 0) {
							if (f != null && mCurrentDynmic != null) {
								// 点赞成功
								List<ForwardUserListEntity> ls = mCurrentDynmic.hot_user_list;
								// Marking the post as liked only after the server agrees means a
								// failed like can be tried again.
								zanCollect.add(mCurrentDynmic.record_id);
								if (ls != null) {
									// 从赞的列表移除之前赞过的同一用户
									for (int i = 0; i < ls.size(); i++) {
										// Removing the same user first keeps each avatar once;
										// with avatars A, B, C and B liking again, the list
										// becomes B, A, C.
										if (ls.get(i).user_id == f.user_id) {
											ls.remove(i);
											break;
										}
									}
									// 把自己加到头像列表头部
									ls.add(0, f);
								} else {
									mCurrentDynmic.hot_user_list = new ArrayList<>();
									mCurrentDynmic.hot_user_list.add(f);
								}
								mUsrDynamicAdapter.notifyDataSetChanged();
							}
						} else {
							// A non-zero errcode shows errmsg in a toast; a body without errcode
							// throws a JSONException, which is only printed.
							JSONObject jsonObject = new JSONObject(response);
							int code = jsonObject.getInt("errcode");
							if (code != 0) {
								String msg = jsonObject.getString("errmsg");
								UtilUI.showToastSueess(msg);
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else if ("4031".equals(methodName)) {
					CommentListEntity comment = Constants.gson.fromJson(
							response, CommentListEntity.class);
					// The new comment goes to the front of the current post's list, matching the
					// newest-first order that the like branch also uses for avatars.
					List<CommentListEntity> ls = mCurrentDynmic.comment_list;
					if (ls != null) {
						ls.add(0, comment);
					} else {
						mCurrentDynmic.comment_list = new ArrayList<>();
						mCurrentDynmic.comment_list.add(comment);
					}
					// The count is kept in step by hand because the adapter redraws from this
					// object without fetching the post again.
					mCurrentDynmic.comment_count++;
					mUsrDynamicAdapter.notifyDataSetChanged();
				} else if ("4033".equals(methodName)) {
					// 收藏
					UtilUI.showToastSueess("收藏成功!");
				} else if ("4012".equals(methodName)){

					if (mCurrentDynmic != null) {
						// The adapter drops the item the delete was sent for, which mCurrentDynmic
						// may no longer point at.
						mUsrDynamicAdapter.remove((ShareListEntity) getValue(rsp.qryMethod));
						UtilUI.showToastSueess("删除成功!");
					}
				}else if ("4032".equals(methodName)){
					// 删除
					if (mCurrentDynmic != null) {
						// The count drops only when the comment was really in the list, so a
						// repeated response cannot lower it twice.
						if (mCurrentDynmic.comment_list.remove(currentCommentItem))
							mCurrentDynmic.comment_count--;
						mUsrDynamicAdapter.notifyDataSetChanged();
						UtilUI.showToastSueess("删除成功!");
					} 

				} else if ("5033".equals(methodName)|| "5032".equals(methodName)) {
					UserDynamic dynamicsRsp = Constants.gson.fromJson(response, UserDynamic.class);
					if (dynamicsRsp != null
							&& dynamicsRsp.share_list != null) {

					}
				}

			}
		};
	}

	private DynamicTopMenu dynamicTopMenu;
	private SnsPopMenu snsPopupMenu;
	/**
	 * Builds two pop menus sized in dp (120 by 40 and 200 by 40); each holds the post given by
	 * setObject and hands it back as item on a click, where position picks the action.
	 */
	private void initPobMenu() {
		// 收藏/举报popmenu
		dynamicTopMenu = new DynamicTopMenu(
				act,
				UIUtil.dip2px(act, 120),
				UIUtil.dip2px(act, 40));
		dynamicTopMenu.setItemOnClickListener(new DynamicTopMenu.OnItemOnClickListener() {
			@Override
			public void onItemClick(Object item, int position) {
				// The post is stored before the switch because collectDymic and the report screen
				// both read mCurrentDynmic.
				ShareListEntity shareListEntity = (ShareListEntity) item;
				mCurrentDynmic = shareListEntity;
				switch (position) {
				// 收藏
				case 0:
					collectDymic();
					break;
				// 举报
				case 1:
					ReportAct_.intent(act).recordId(mCurrentDynmic.record_id).start();
					break;
				default:
					break;
				}
			}
		});
		// 评论popmenu
		snsPopupMenu = new SnsPopMenu(
				act,
				UIUtil.dip2px(act, 200),
				UIUtil.dip2px(act,40));
		snsPopupMenu.setItemOnClickListener(new SnsPopMenu.OnItemOnClickListener() {
			@Override
			public void onItemClick(Object item, int position) {
				ShareListEntity shareListEntity = (ShareListEntity) item;
				mCurrentDynmic = shareListEntity;
				switch (position) {
				// 赞
				case 0:
					// Local guard against double likes; the server may still receive a like from a
					// new instance of this class.
					if (zanCollect.contains(mCurrentDynmic.record_id)) {
						UtilUI.showToastSueess("请勿重复点赞!");
					} else {
						heartDynamic();
					}
					break;
				// 转发
				case 1:
					ResendDyAct_.intent(act).dynamicBean(mCurrentDynmic)
							.start();
					break;
				// 评论
				case 2:
					// 回复
					showReplyEdit(null, false);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Callbacks for view holders that should react: they open the post, user or topic screens, or
	 * store the post and call the menu, delete and reply helpers below.
	 */
	public UsrDynamicBaseViewHolder.Callbacks callbacks = new UsrDynamicBaseViewHolder.Callbacks() {
		@Override
		public void onClickInteract(View v,
				ShareListEntity item) {
			snsPopupMenu.setObject(item);
			// Forwarding, option 1, is offered only when the post's content has no
			// original_content.
			if (item.content.original_content == null) {
				// 转发
				snsPopupMenu.setShowIndex(1, View.VISIBLE);
			} else {
				snsPopupMenu.setShowIndex(1, View.GONE);
			}
			snsPopupMenu.show(v);
		}

		@Override
		public void onClickMoreMenu(View v,
				ShareListEntity item) {
			dynamicTopMenu.setObject(item);
			dynamicTopMenu.show(v);
		}

		@Override
		public void onClickItem(View v,
				ShareListEntity item) {
			Logger.d("dale", "onClickItem");
			DynamicAct_.intent(act).dynamicBean(item)
					.start();
		}

		@Override
		public void onHeartedUserAvatarClick(View v,
				ForwardUserListEntity u,
				boolean isLastIndex, ShareListEntity item) {
			Logger.d("dale", "heart头像点击");
			// The last avatar slot opens the post details instead of one user's page.
			if (isLastIndex) {
				DynamicAct_.intent(act).dynamicBean(item)
						.start();
			} else {
				IntentUtil.startUser(u.user_id, act);
			}
		}

		@Override
		public void onClickUser(View v,
				ShareListEntity item) {
			IntentUtil.startUser(item.user_id, act);
		}

		@Override
		public void onClickUser(View v, int user_id) {
			IntentUtil.startUser(user_id, act);
		}

		@Override
		public void onDeleteDynamic(View v,
				final ShareListEntity item) {

			DelConfirmDialog delConfirmDialog = new DelConfirmDialog(act);
			delConfirmDialog.setConfirmListener(new DelConfirmDialog.ConfirmListener() {
				@Override
				public void onConfirm() {
					// The post becomes current only on confirmation, so cancelling the dialog
					// leaves the target of earlier actions unchanged.
					mCurrentDynmic = item;
					delDymic();
				}
			});
			delConfirmDialog.show(v);
		}

		@Override
		public void onClickCommentUser(View v, final CommentListEntity item,
				boolean isLastIndex, final ShareListEntity bean) {
			mCurrentDynmic = bean;
			showReplyEdit(item, isLastIndex);
		}
	};
	//空实现
	public UsrDynamicBaseViewHolder.Callbacks callbacksNull = new UsrDynamicBaseViewHolder.Callbacks() {
		@Override
		public void onClickInteract(View v,
				ShareListEntity item) {
		}

		@Override
		public void onClickMoreMenu(View v,
				ShareListEntity item) {
		}

		@Override
		public void onClickItem(View v,
				ShareListEntity item) {
		}

		@Override
		public void onHeartedUserAvatarClick(View v,
				ForwardUserListEntity u,
				boolean isLastIndex, ShareListEntity item) {
		}

		@Override
		public void onClickUser(View v,
				ShareListEntity item) {
		}

		@Override
		public void onClickUser(View v, final int user_id) {
		}

		@Override
		public void onDeleteDynamic(View v,
				final ShareListEntity build) {

		}

		@Override
		public void onClickCommentUser(View v,
				final CommentListEntity item, boolean isLastIndex,
				final ShareListEntity bean) {
		}
	};

	/**
	 * A comment by the signed-in user opens a delete dialog instead of a reply; any other comment,
	 * or a null item for a reply to the post, shows the reply box.
	 */
	private void showReplyEdit(final CommentListEntity item, boolean isLastIndex) {
		if (item != null && item.user_id == User.getCurrentUser().user_id) {
			DelConfirmDialog delConfirmDialog = new DelConfirmDialog(
					act);
			delConfirmDialog.setConfirmListener(new DelConfirmDialog.ConfirmListener() {
				@Override
				public void onConfirm() {
					currentCommentItem = item;
					delComment();
				}
			});
			delConfirmDialog.show(act.getWindow().getDecorView());
		} else {
			// toggleSoftInput shows the keyboard when hidden, and since it toggles, a keyboard
			// already open would be closed.
			InputMethodManager	imm = (InputMethodManager)act. getSystemService(Context.INPUT_METHOD_SERVICE);
			imm. toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);

			replyWrap.setVisibility(View.VISIBLE);
			replayMsg.setFocusableInTouchMode(true);
			replayMsg.requestFocus();
			// A null item means the reply goes to the post itself, which the -1 id signals to
			// updateForword.
			if (item != null) {
				msgCommentID  = item.id;
				replayMsg.setHint(String.format("回复%s:", item.name));
			} else {
				msgCommentID = -1;
				replayMsg.setHint("回复:");
			}
		}
	}

	// 删除日记
	private void delDymic() {
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("share_id", mCurrentDynmic.record_id);
		// 删除说说
		QryMethod qryMethod = QryMethodFactory.getQryMethod("4012", params);
		// The post is attached to the request so the "4012" response removes this post even if
		// mCurrentDynmic has changed by then.
		requestServerSimple.setValue(qryMethod, mCurrentDynmic);
		requestServerSimple.loadData(qryMethod);
	}
	// 删除评论
	private void delComment() {
		// Both the comment id and its author's user_id go to the server; currentCommentItem must
		// already be set, as the dialog's onConfirm does.
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("id", currentCommentItem.id);
		params.put("user_id", currentCommentItem.user_id);

		// 删除评论
		requestServerSimple.loadData(QryMethodFactory.getQryMethod(
				"4032", params));
	}
	/**
	 * 点赞
	 */
	private void heartDynamic() {
		// The response, not this call, updates the avatar list and zanCollect.
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("record_id", mCurrentDynmic.record_id);

		// 点赞
		requestServerSimple.loadData(QryMethodFactory.getQryMethod(
				"4030", params));
	}

	/**
	 * Hides the reply box and the keyboard; it does not clear the typed text, which onClick does.
	 */
	public void hideReply() {
		replyWrap.setVisibility(View.GONE);
		InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(replayMsg.getWindowToken(), 0);

	}

	/**
	 * Sends the typed text as a comment on mCurrentDynmic, tied to a comment only when
	 * msgCommentID is not -1.
	 */
	private void updateForword(String msg) {
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("record_id", mCurrentDynmic.record_id);
		// 回复
		params.put("content", msg);
		if (msgCommentID != -1) {
			params.put("comment_id", msgCommentID);
		}
		// 转发和评论
		requestServerSimple.loadData(QryMethodFactory.getQryMethod(
				"4031", params));

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.reply_done:
			hideReply();
			// The text is read before the field is cleared; blank input sends nothing, but the box
			// still closes.
			String msg = replayMsg.getText().toString();
			replayMsg.setText("");
			if (!TextUtils.isEmpty(msg))
				updateForword(msg);
			break;
		}
	}

	// 收藏日记
	private void collectDymic() {
		// On success the response branch only shows a toast; no local data changes.
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("record_id", mCurrentDynmic.record_id);
		// 收藏
		requestServerSimple.loadData(QryMethodFactory.getQryMethod(
				"4033", params));
	}
}
