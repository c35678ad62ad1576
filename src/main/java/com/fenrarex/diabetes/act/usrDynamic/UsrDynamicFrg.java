/*
 * Shows a paged, pull-to-refresh feed of shared posts in a RecyclerView, with a header that cycles
 * through topics. Users act on posts through two popup menus, an inline reply box and confirmation
 * dialogs. Each action stores its target post in mCurrentDynmic and sends a coded request through
 * the one RequestServerSimple built in initServer, whose onComplete branches on the request name
 * and updates the adapter's data in place. Paging runs through loadData: -1 fetches the first
 * page, and binding the last row asks for the page after that row's record_id while the server
 * reports more == 1. Setting isFreash before a request makes updateUI replace the list instead of
 * appending to it.
 */
package com.fenrarex.diabetes.act.usrDynamic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.IntentUtil;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.Util.UIUtil;
import com.fenrarex.diabetes.act.BaseFragment;
import com.fenrarex.diabetes.act.message.MessageAct_;
import com.fenrarex.diabetes.act.message.model.MsgCount;
import com.fenrarex.diabetes.act.together.AddDynamicActivity_;
import com.fenrarex.diabetes.act.topic.TopicAct_;
import com.fenrarex.diabetes.act.usrDynamic.adapter.UsrDynamicAdapter2;
import com.fenrarex.diabetes.act.usrDynamic.viewholder.UsrDynamicBaseViewHolder;
import com.fenrarex.diabetes.biz.QryMethodFactory;
import com.fenrarex.diabetes.biz.RequestServerSimple;
import com.fenrarex.diabetes.model.EventType;
import com.fenrarex.diabetes.model.User;
import com.fenrarex.diabetes.model.usrDynamic.CommentListEntity;
import com.fenrarex.diabetes.model.usrDynamic.ForwardUserListEntity;
import com.fenrarex.diabetes.model.usrDynamic.ShareListEntity;
import com.fenrarex.diabetes.model.usrDynamic.UserDynamic;
import com.fenrarex.diabetes.ui.DelConfirmDialog;
import com.fenrarex.diabetes.ui.DividerItemDecoration;
import com.fenrarex.diabetes.ui.UploadDialog;
import com.fenrarex.diabetes.ui.popmenu.DynamicTopMenu;
import com.fenrarex.diabetes.ui.popmenu.SnsPopMenu;
import com.fenrarex.diabetes.ui.pullrefreash.PullRefreshLayout;
import com.belvonix.xhb.lib.async.BaseRsp;
import com.belvonix.xhb.lib.async.QryMethod;
import com.belvonix.xhb.lib.log.Logger;
import com.belvonix.xhb.lib.screen.QBaseAct;
import com.belvonix.xhb.lib.util.UtilImage;
import com.belvonix.xhb.lib.util.UtilMetrics;
import com.belvonix.xhb.lib.util.UtilUI;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_user_dynamic)
public class UsrDynamicFrg extends BaseFragment<QBaseAct> {

    /**
     * Read from the fragment arguments under EXTRA_FROM_TYPE; in this class only FROM_TYPE_HOME
     * changes behaviour, by keeping the action bar visible.
     */
    public static final int FROM_TYPE_HOME = 1;
    public static final int FROM_TYPE_ME = 2;
    public static final int FROM_TYPE_OTHER = 3;
    public static final String EXTRA_FROM_TYPE = "EXTRA_FROM_TYPE";

    public String keyWord = "";
    int fromType = FROM_TYPE_HOME;

    @ViewById
    PullRefreshLayout swipeRefresh;
    @ViewById(R.id.recycler)
    RecyclerView mRecyclerView;

    @ViewById(R.id.replay_msg)
    EditText replayMsg;

    @ViewById(R.id.reply_wrap)
    ViewGroup replyWrap;

    @ViewById
    TextView tv_title;

    /**
     * Not injected, because it lives in the separately inflated header layout; initHeaderView
     * assigns it.
     */
    TextView tv_topic;

    @ViewById(R.id.lyt_action_bar)
    View actionBar;

    /**
     * Built in initServer, which initFragment calls before its first loadData, so every request
     * method here needs initFragment to have run.
     */
    RequestServerSimple requestServerSimple;


    private UsrDynamicAdapter2 mUsrDynamicAdapter;
    /**
     * Post targeted by the latest menu or dialog action; the 4030, 4031 and 4032 response handlers
     * apply their results to whatever post it holds when the response arrives.
     */
    private ShareListEntity mCurrentDynmic;
    /**
     * Stays -1 until a page response sets it from the server; the next page is requested only
     * while it equals 1.
     */
    private int more = -1;
    /**
     * Set by loadData and cleared by the page responses and onError; it stops bind-driven paging
     * and EventBus refreshes from sending a second page request while one is pending.
     */
    public boolean isLoading = false;
    /**
     * -1 means the reply targets the post itself; any other value is sent as comment_id so the
     * reply is attached to that comment.
     */
    private int msgCommentID = -1;
    /**
     * Set before a refresh request; updateUI reads it to replace instead of append, and loadData
     * reads it to choose the query variant.
     */
    public boolean isFreash = false;
    /**
     * Assigned only when the delete dialog is confirmed, then read by delComment and again by the
     * 4032 response to remove the same object from the post's comment list.
     */
    private CommentListEntity currentCommentItem;

    @Click(R.id.iv_camera)
    void onClickCameral(View v) {
        UploadDialog photoDialog = new UploadDialog(this);
        photoDialog.setTotalCount(9);
        photoDialog.show(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; while registered, an EventType of type 1 triggers a
        // refresh through onEvent.
        EventBus.getDefault().register(this);
        // Holds the record ids of posts hearted successfully by this fragment instance; the
        // interact menu checks it to refuse a second heart.
        zanCollect = new ArrayList<Integer>();
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments, or without this key, the fragment keeps the home behaviour.
            fromType = args.getInt(EXTRA_FROM_TYPE, FROM_TYPE_HOME);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * REUSE runs the method directly when already on the UI thread and posts it there otherwise.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void onEvent(EventType eventType) {
        // Only type 1 refreshes, and only when no page load is pending, so a refresh never
        // overlaps a paging request.
        if (eventType != null && eventType.type == 1 && !isLoading) {
            isFreash = true;
            loadData(-1);
        }
    }


    @Click(R.id.btn_reply)
    void onClickReply() {
        // The box is hidden and cleared even when the text is empty; empty input sends nothing.
        hideReply();
        String msg = replayMsg.getText().toString();
        replayMsg.setText("");
        if (!TextUtils.isEmpty(msg)) {
            updateForword(msg);
        }
    }


    View headerView;

    private void initHeaderView() {
        // Inflated with no parent and handed to the adapter in initFragment as the list header.
        headerView = mParent.getLayoutInflater().inflate(R.layout.dynamic_header, null, false);
        tv_topic = (TextView) headerView.findViewById(R.id.tv_topic);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the topic id set by headerData after its first slide-out finishes;
                // until then it is null and taps do nothing.
                if (headerView.getTag() != null) TopicAct_.intent(mParent).topicId((Integer) headerView.getTag()).start();
            }
        });


    }

    private void updateForword(String msg) {
        // Sends the comment for mCurrentDynmic; comment_id is added only when showReplyEdit was
        // opened on another user's comment.
        Hashtable args = new Hashtable();
        args.put("record_id", mCurrentDynmic.record_id);
        args.put("content", msg);
        if (msgCommentID != -1) {
            args.put("comment_id", msgCommentID);
        }
        requestServerSimple.loadData(QryMethodFactory.getQryMethod("4031", args));
    }

    private void hideReply() {
        // Restores the host activity's bottom view, which showReplyEdit hid; the activity may not
        // have one, hence the null check.
        replyWrap.setVisibility(View.GONE);
        View bottom = mParent.findViewById(R.id.bottom);
        if (bottom != null) {
            bottom.setVisibility(View.VISIBLE);
        }
        InputMethodManager imm = (InputMethodManager) mParent
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(replayMsg.getWindowToken(), 0);
    }

    @AfterViews
    void initFragment() {
        showUnReadCount();
        initHeaderView();
        tv_title.setText("晒晒");
        // Only the home entry shows this fragment's own action bar with the title, camera and
        // message buttons.
        if (fromType == FROM_TYPE_HOME) {
            actionBar.setVisibility(View.VISIBLE);
        } else {
            actionBar.setVisibility(View.GONE);
        }
        swipeRefresh.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Logger.d("dale", "onRefresh");
                // isFreash must be set before loadData(-1) so the response replaces the list and
                // the request uses the refresh variant.
                isFreash = true;
                swipeRefresh.setRefreshing(true);
                loadData(-1);
            }
        });
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list closes an open reply box; returning false lets the
                // RecyclerView still scroll and click.
                if (replyWrap.getVisibility() == View.VISIBLE) {
                    hideReply();
                }
                return false;
            }
        });
        initPobMenu();
        // Starts empty with the header view as the first row; the override adds infinite scrolling
        // to the adapter's binding.
        mUsrDynamicAdapter = new UsrDynamicAdapter2(mParent, new ArrayList<ShareListEntity>(), headerView, callbacks) {
            @Override
            protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, ShareListEntity shareListEntity) {
                super.onBindViewHolder(viewHolder, position, shareListEntity);
                // load the next page once the last item is bound
                if (position == (getItemCount() - 1) && more == 1 && !isLoading) {
                    // Example: with 20 rows, binding position 19 while more == 1 and nothing is
                    // loading sends loadData with that post's record_id as last_id, and the
                    // response is appended.
                    loadData(shareListEntity.record_id);
                    Logger.d("dale", "loadMore-->" + more+",recordID--->"+shareListEntity.record_id);
                }
            }
        };
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        mRecyclerView.setAdapter(mUsrDynamicAdapter);
        // Must precede loadData, which sends through requestServerSimple.
        initServer();
        loadData(-1);
    }


    private void initPobMenu() {
        // Widths and heights are given in dp and converted to pixels; the chosen post arrives as
        // the menu's object.
        dynamicTopMenu = new DynamicTopMenu(mParent, UIUtil.dip2px(mParent, 120), UIUtil.dip2px(mParent, 40));
        dynamicTopMenu.setItemOnClickListener(new DynamicTopMenu.OnItemOnClickListener() {
            @Override
            public void onItemClick(Object o, int index) {
                ShareListEntity entity = (ShareListEntity) o;
                mCurrentDynmic = entity;
                switch (index) {
                    // Index 0 collects the post (handled as 4033), index 1 opens the report screen
                    // for it.
                    case 0:
                        collectDymic();
                        break;
                    case 1:
                        ReportAct_.intent(mParent).recordId(mCurrentDynmic.record_id).start();
                        break;
                }
            }
        });
        snsPopupMenu = new SnsPopMenu(mParent, UIUtil.dip2px(mParent, 200), UIUtil.dip2px(mParent, 40));
        snsPopupMenu.setItemOnClickListener(new SnsPopMenu.OnItemOnClickListener() {
            @Override
            public void onItemClick(Object o, int index) {
                ShareListEntity entity = (ShareListEntity) o;
                mCurrentDynmic = entity;
                switch (index) {
                    case 0:
                        // A post already in zanCollect only gets a toast; otherwise heartDynamic
                        // sends 4030 and the success branch adds the id to zanCollect.
                        if (zanCollect.contains(mCurrentDynmic.record_id)) {
                            UtilUI.showToastSueess("请勿重复点赞!");
                        } else {
                            heartDynamic();
                        }
                        break;
                    case 1:
                        // Opens the resend screen; onClickInteract hides this option for posts
                        // that have original_content.
                        ResendDyAct_.intent(mParent).dynamicBean(mCurrentDynmic).start();
                        break;
                    case 2:
                        // A null item makes showReplyEdit reset msgCommentID to -1, so the reply
                        // goes to the post itself.
                        showReplyEdit(null, false);
                        break;
                }
            }
        });
    }

    private void showReplyEdit(final CommentListEntity item, boolean isReply) {
        // tapping one's own comment offers to delete it instead of replying
        if (item != null && item.user_id == User.getCurrentUser().user_id) {
            DelConfirmDialog delConfirmDialog = new DelConfirmDialog(mParent);
            delConfirmDialog.setConfirmListener(new DelConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // Stored only on confirmation, so cancelling leaves the previous target
                    // untouched.
                    currentCommentItem = item;
                    delComment();
                }
            });
            delConfirmDialog.show(mRecyclerView);
        } else {
            InputMethodManager imm = (InputMethodManager) mParent
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput opens the keyboard when it is hidden, so the focused reply field can
            // take input at once.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

            replyWrap.setVisibility(View.VISIBLE);
            View bottom = mParent.findViewById(R.id.bottom);
            if (bottom != null) {
                // Hides the host's bottom view while the reply box is open; hideReply shows it
                // again.
                bottom.setVisibility(View.GONE);
            }
            replayMsg.setFocusableInTouchMode(true);
            replayMsg.requestFocus();
            if (item != null) {
                // The comment id and the commenter's name in the hint make the next send a reply
                // to that comment.
                msgCommentID = item.id;
                replayMsg.setHint(String.format("回复%s:", item.name));
            } else {
                msgCommentID = -1;
                replayMsg.setHint("回复:");
            }
        }

    }


    private void delDymic() {
        Hashtable args = new Hashtable();
        // setValue ties the post to this query object, so the 4012 response removes the right post
        // even if mCurrentDynmic has changed meanwhile.
        args.put("share_id", mCurrentDynmic.record_id);
        QryMethod qryMethod = QryMethodFactory.getQryMethod("4012", args);
        requestServerSimple.setValue(qryMethod, mCurrentDynmic);
        requestServerSimple.loadData(qryMethod);
    }

    private void delComment() {
        Hashtable args = new Hashtable<>();
        // Both the comment id and its author's id are sent; the author is always the current user,
        // since showReplyEdit only offers deletion for one's own comments.
        args.put("id", currentCommentItem.id);
        args.put("user_id", currentCommentItem.user_id);
        requestServerSimple.loadData(QryMethodFactory.getQryMethod("4032", args));
    }


    private void collectDymic() {
        Hashtable args = new Hashtable();
        args.put("record_id", mCurrentDynmic.record_id);
        requestServerSimple.loadData(QryMethodFactory.getQryMethod("4033", args));
    }


    public void initServer() {
        // Every request of this fragment reports here, and onComplete dispatches on the query
        // name; unmatched names are ignored.
        requestServerSimple = new RequestServerSimple(mParent) {
            @Override
            public void onComplete(BaseRsp rsp, boolean isCache) {
                String mName = rsp.qryMethod.name;
                String mResult = rsp.response;
                if ("4001".equals(mName)) {
                    // Cleared before parsing, so even a response without share_list frees paging
                    // and refresh again.
                    isLoading = false;
                    UserDynamic data = Constants.gson.fromJson(mResult, UserDynamic.class);
                    if (data != null && data.share_list != null) {
                        more = data.more;
                        // topic_list is replaced by every page that carries topics, but the header
                        // rotation starts only once, on the first such page.
                        if (data.topic_list != null && data.topic_list.size() > 0) {
                            topic_list = data.topic_list;
                            if (isFirst) {
                                headerData(topic_list.get(0));
                                isFirst = false;
                            }
                        }
                        swipeRefresh.setRefreshing(false);
                        // The spinner stops and the list changes only when share_list was parsed;
                        // otherwise the spinner stays as it was.
                        updateUI(data.share_list);
                    }
                } else if ("4030".equals(mName)) {
                    try {
                        ForwardUserListEntity result = Constants.gson.fromJson(mResult, ForwardUserListEntity.class);
                        // A positive user_id counts as success; any other reply is read as JSON,
                        // and a non-zero errcode shows errmsg as a toast.
                        if (result != null && result.user_id > 0) {
                            if (result != null && mCurrentDynmic != null) {
                                List<ForwardUserListEntity> ls = mCurrentDynmic.hot_user_list;
                                // Recorded before the avatar list is updated, so the interact menu
                                // blocks a repeat even if the post has no list yet.
                                zanCollect.add(mCurrentDynmic.record_id);
                                if (ls != null) {

                                    // Removes this user's earlier entry before inserting at the
                                    // front, so the user appears once, first: [A,B,C] with B
                                    // returned becomes [B,A,C].
                                    for (int i = 0; i < ls.size(); i++) {
                                        if (ls.get(i).user_id == result.user_id) {
                                            ls.remove(i);
                                            break;
                                        }
                                    }
                                    ls.add(0, result);
                                } else {
                                    mCurrentDynmic.hot_user_list = new ArrayList<ForwardUserListEntity>();
                                    mCurrentDynmic.hot_user_list.add(result);
                                }
                                mUsrDynamicAdapter.notifyDataSetChanged();
                            }
                        } else {
                            JSONObject jsonObject = new JSONObject(mResult);
                            int code = jsonObject.getInt("errcode");
                            if (code != 0) {
                                String msg = jsonObject.getString("errmsg");
                                UtilUI.showToastSueess(msg);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("4031".equals(mName)) {
                    // The new comment goes to the front of the post's list and the count rises by
                    // one without reloading the page.
                    CommentListEntity result = Constants.gson.fromJson(mResult, CommentListEntity.class);
                    List<CommentListEntity> ls = mCurrentDynmic.comment_list;
                    if (ls != null) {
                        ls.add(0, result);
                    } else {
                        mCurrentDynmic.comment_list = new ArrayList<CommentListEntity>();
                        mCurrentDynmic.comment_list.add(result);
                    }
                    mCurrentDynmic.comment_count++;
                    mUsrDynamicAdapter.notifyDataSetChanged();
                } else if ("4033".equals(mName)) {
                    UtilUI.showToastSueess("收藏成功!");
                } else if ("4012".equals(mName)) {
                    if (mCurrentDynmic != null) {
                        // The adapter drops the post the delete was sent for.
                        mUsrDynamicAdapter.remove((ShareListEntity) requestServerSimple.getValue(rsp.qryMethod));
                        UtilUI.showToastSueess("删除成功!");
                    }
                } else if ("4032".equals(mName)) {
                    if (mCurrentDynmic != null) {
                        // The count drops only when the object was actually in the list, so the
                        // counter cannot go below the real number of shown comments.
                        if (mCurrentDynmic.comment_list.remove(currentCommentItem))
                            mCurrentDynmic.comment_count--;
                        mUsrDynamicAdapter.notifyDataSetChanged();
                        UtilUI.showToastSueess("删除成功!");
                    }
                } else if ("5033".equals(mName) || "5032".equals(mName)) {
                    // Handled like a page response, updating more and the list, but without
                    // touching the topic header.
                    isLoading = false;
                    swipeRefresh.setRefreshing(false);
                    UserDynamic data = Constants.gson.fromJson(mResult, UserDynamic.class);
                    if (data != null && data.share_list != null) {
                        more = data.more;
                        updateUI(data.share_list);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Clearing the flag and the spinner after a failure lets pull-to-refresh and
                // paging send again.
                isLoading = false;
                swipeRefresh.setRefreshing(false);
            }
        };
    }


    private ArrayList<Integer> zanCollect;

    /**
     * Sends the feed request for the current user; the response is handled under 4001 in
     * onComplete.
     */
    public void loadData(int recordID) {
        isLoading = true;
        Hashtable args = new Hashtable();
        args.put("user_id", User.getCurrentUser().user_id);
        // Only a positive id becomes last_id, so -1 requests the first page.
        if (recordID > 0) {
            args.put("last_id", recordID);
        }
        // A refresh builds the query with the extra false argument; paging and first load use the
        // two-argument form.
        if (isFreash) {
            requestServerSimple.loadData(QryMethodFactory.getQryMethod("4001", args, false));
        } else {
            requestServerSimple.loadData(QryMethodFactory.getQryMethod("4001", args));
        }
    }

    private void heartDynamic() {
        Hashtable args = new Hashtable();
        args.put("record_id", mCurrentDynmic.record_id);
        requestServerSimple.loadData(QryMethodFactory.getQryMethod("4030", args));

    }


    @UiThread(propagation = UiThread.Propagation.REUSE)
    void updateUI(List<ShareListEntity> datas) {
        if (isFreash) {
            // A refresh replaces the data and jumps to the top; a page load appends to the end.
            mUsrDynamicAdapter.swapData(datas);
            mRecyclerView.scrollToPosition(0);
        } else {
            mUsrDynamicAdapter.append(datas);
        }
        // Cleared after every update so the following page appends instead of replacing again.
        isFreash = false;
    }

    private SnsPopMenu snsPopupMenu;
    private DynamicTopMenu dynamicTopMenu;

    public void showUnReadCount() {
        // Called from initFragment; a missing MsgCount or a total of zero leaves the badge text
        // empty.
        MsgCount msgCount = MsgCount.getMsgCount();
        if (msgCount != null) {
            int count = msgCount.allCount();
            if (count > 0) {
                tv_unread_msg.setText(count + "");
            } else {
                tv_unread_msg.setText("");
            }
        } else {
            tv_unread_msg.setText("");
        }
    }

    @ViewById
    TextView tv_unread_msg;

    @Click(R.id.btn_message)
    void onClickMessage() {
        IntentUtil.startActivity(mParent, MessageAct_.class);
    }

    /**
     * Handed to the adapter in initFragment; its view holders call these methods for taps inside
     * each row.
     */
    private UsrDynamicBaseViewHolder.Callbacks callbacks = new UsrDynamicBaseViewHolder.Callbacks() {
        @Override
        public void onClickInteract(View anchor, ShareListEntity bean) {
            // The post is stored on the menu so its item listener receives it back as the object.
            snsPopupMenu.setObject(bean);
            // Menu item 1 (resend) is shown only for posts with no original_content.
            if (bean.content.original_content == null) {
                snsPopupMenu.setShowIndex(1, View.VISIBLE);
            } else {
                snsPopupMenu.setShowIndex(1, View.GONE);
            }
            snsPopupMenu.show(anchor);
        }

        @Override
        public void onClickMoreMenu(View anchor, ShareListEntity bean) {
            dynamicTopMenu.setObject(bean);
            dynamicTopMenu.show(anchor);
        }

        @Override
        public void onClickItem(View anchor, ShareListEntity bean) {
            Logger.d("dale", "onClickItem");
            DynamicAct_.intent(mParent).dynamicBean(bean).start();
        }

        @Override
        public void onHeartedUserAvatarClick(View anchor, ForwardUserListEntity user, boolean isLast, ShareListEntity bean) {
            Logger.d("dale", "heart头像点击");
            // isLast opens the post detail instead of a single user's profile.
            if (isLast) {
                DynamicAct_.intent(mParent).dynamicBean(bean).start();
            } else {
                IntentUtil.startUser(user.user_id, mParent);
            }
        }

        @Override
        public void onClickUser(View anchor, ShareListEntity bean) {
            IntentUtil.startUser(bean.user_id, mParent);
        }

        @Override
        public void onClickUser(View anchor, int user_id) {
            IntentUtil.startUser(user_id, mParent);
        }

        @Override
        public void onDeleteDynamic(View anchor, final ShareListEntity bean) {
            DelConfirmDialog delConfirmDialog = new DelConfirmDialog(mParent);
            delConfirmDialog.setConfirmListener(new DelConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // The target post is assigned only on confirmation, so cancelling leaves
                    // mCurrentDynmic unchanged.
                    mCurrentDynmic = bean;
                    delDymic();
                }
            });
            delConfirmDialog.show(anchor);
        }

        @Override
        public void onClickCommentUser(View anchor, final CommentListEntity bean, boolean isReplyIcon, ShareListEntity dynamicBean) {
            // The comment's post becomes the target before the reply box opens, so updateForword
            // and the 4031 or 4032 response use it.
            mCurrentDynmic = dynamicBean;
            showReplyEdit(bean, isReplyIcon);
        }
    };

    List<UserDynamic.Topic> topic_list;
    int index;
    boolean isFirst = true;

    // scrolls the header topic out and the next one in, rotating every 2 seconds
    private void headerData(final UserDynamic.Topic topic) {
        tempTopic = topic;
        // Slides the topic text up 25dp over 400 ms; on finishing, it swaps in the new title and
        // id, slides back in from 25dp below, and schedules the next topic after 2000 ms.
        ObjectAnimator ob1 = ObjectAnimator.ofFloat(tv_topic, "translationY", new float[]{0f, -UtilMetrics.dip2px(25)});
        AnimatorSet set2 = new AnimatorSet();
        set2.play(ob1);
        ob1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                tv_topic.setText(topic.title);
                headerView.setTag(topic.id);
                ObjectAnimator ob1 = ObjectAnimator.ofFloat(tv_topic, "translationY", new float[]{UtilMetrics.dip2px(25), 0f});
                AnimatorSet set2 = new AnimatorSet();
                set2.play(ob1);
                ob1.setRepeatMode(ValueAnimator.RESTART);
                set2.setDuration(400).start();
                tv_topic.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Advances cyclically through topic_list: with three topics, index 2
                        // becomes 3, which wraps to 0.
                        index++;
                        if (index >= topic_list.size()) {
                            index = 0;
                        }
                        headerData(topic_list.get(index));
                    }
                }, 2000);
            }
        });
        ob1.setRepeatMode(ValueAnimator.RESTART);
        set2.setDuration(400).start();

    }

    UserDynamic.Topic tempTopic;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled: request code 1 carries a list of picked images,
        // code 2 uses the single path in UtilImage.filePath.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data == null) {
                        return;
                    }
                    ArrayList<String> dataList = data.getStringArrayListExtra("extra_images");
                    // An empty or missing image list opens nothing, so cancelling a pick does not
                    // start the add screen.
                    if (dataList != null && dataList.size() > 0) {
                        AddDynamicActivity_.intent(mParent).imgUrls(dataList).start();
                    }
                    break;
                case 2:
                    if (!TextUtils.isEmpty(UtilImage.filePath)) {
                        Logger.d("dale", "paths-->" + UtilImage.filePath);
                        ArrayList<String> list = new ArrayList<String>();
                        list.add(UtilImage.filePath);
                        AddDynamicActivity_.intent(mParent).imgUrls(list).start();
                    }
                    break;
            }
        }
    }
}
