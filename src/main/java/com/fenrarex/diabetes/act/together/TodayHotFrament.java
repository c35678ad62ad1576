/*
 * Shows a discussion screen as a RecyclerView with sticky section headers, lets the user post a
 * message, like an entry and switch between two list filters. initUI builds the adapter,
 * decorations and header touch listener, then calls initServer before loadHotData, because every
 * request goes through the requestServerSimple object that initServer creates. Every server reply
 * arrives in one onComplete and is routed by query name: 7001 replaces the whole list, 7005
 * appends a page, and a successful 7002 post or 7004 like triggers a fresh 7001. dataID and
 * allMore are fields shared by these steps: dataID is sent with every list and page request, and
 * allMore decides whether another page may be asked for.
 */
package com.fenrarex.diabetes.act.together;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.IntentUtil;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.BaseFragment;
import com.fenrarex.diabetes.act.MainAct;
import com.fenrarex.diabetes.act.together.adapter.UsrDiscussAdapter;
import com.fenrarex.diabetes.act.together.viewholder.UsrDiscussViewHolder;
import com.fenrarex.diabetes.biz.QryMethodFactory;
import com.fenrarex.diabetes.biz.RequestServerSimple;
import com.fenrarex.diabetes.model.User;
import com.fenrarex.diabetes.model.together.HotBean;
import com.fenrarex.diabetes.ui.DividerItemDecoration;
import com.fenrarex.diabetes.ui.FilterDiscuss;
import com.fenrarex.diabetes.ui.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.fenrarex.diabetes.ui.stickyheadersrecyclerview.StickyRecyclerHeadersTouchListener;
import com.belvonix.xhb.lib.async.BaseRsp;
import com.belvonix.xhb.lib.log.Logger;
import com.belvonix.xhb.lib.util.UtilUI;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.fragment_today_hot)
public class TodayHotFrament extends BaseFragment<MainAct> {
    @ViewById(R.id.recycler)
    RecyclerView mRecyclerView;
    private UsrDiscussAdapter mUsrDiscussAdapter;

    RequestServerSimple requestServerSimple;

    @ViewById(R.id.replay_msg)
    EditText replayMsg;

    @ViewById(R.id.reply_wrap)
    ViewGroup replyWrap;

    StickyRecyclerHeadersDecoration headersDecor;
    /**
     * Sent as "type" in both 7001 and 7005 requests, and also picks whether the header count comes
     * from total or my_total; it is changed only from the header filter popup.
     */
    private int dataID = 0;//0:全部 1:我关注的人

    @ViewById(R.id.tv_nav_title)
    TextView mTitle;

    @AfterViews
    void initUI() {
        // View.setOnScrollChangeListener exists only from API 23, so the check above API 22 keeps
        // older devices from calling it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            mRecyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    Log.e("error", "scrollY===" + scrollY);
                }
            });
        }

        replyWrap.setVisibility(View.VISIBLE);
        replayMsg.setHint("初来乍到,说点什么吧...");
        mTitle.setText("今日讨论区");

        // The callbacks handle row clicks: a like is sent only for an item not already praised,
        // and a head click opens that item's user.
        mUsrDiscussAdapter = new UsrDiscussAdapter(LayoutInflater.from(mParent), new UsrDiscussViewHolder.Callbacks() {
            @Override
            public void onClickZan(HotBean.HotListEntity item) {
                // An is_praised of 1 only shows a toast; any other value sends a 7004 request.
                if (item.is_praised == 1) {
                    UtilUI.showToast("请勿重新点赞");
                } else {
                    zanDiscuss(item);
                }
            }

            @Override
            public void onClickHead(HotBean.HotListEntity item) {
                IntentUtil.startUser(item.user_id, mParent);
            }
        }) {
            @Override
            public void onBindViewHolder(UsrDiscussViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // Binding the last row asks for the next page with that row's record_id as last_id.
                // loadMore itself decides whether a request is sent.
                if (position == getItemCount() - 1) {
                    loadMore(mUsrDiscussAdapter.getItem(position).record_id);
                }
            }
        };

        // The same layout manager goes to the header decoration and the RecyclerView, so the
        // decoration measures headers against the real layout.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mParent);
        headersDecor = new StickyRecyclerHeadersDecoration(mUsrDiscussAdapter);
        headersDecor.setLinearLayoutManager(linearLayoutManager);
        final StickyRecyclerHeadersTouchListener touchListener = new StickyRecyclerHeadersTouchListener(mRecyclerView, headersDecor);
        touchListener.setOnHeaderClickListener(new StickyRecyclerHeadersTouchListener.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(View header, int position, long headerId, MotionEvent e) {

                // The rect's bottom edge is used as the vertical offset where the filter popup is
                // shown under the header.
                Rect rect = headersDecor.getRect(position);

                // Only the ALL_LIST header opens the filter popup; a click on any other header is
                // only logged.
                if (headerId == UsrDiscussAdapter.ALL_LIST) {   //全部和关注评论切换
                    FilterDiscuss filterDiscuss = new FilterDiscuss(getActivity(), dataID);

                    filterDiscuss.setClickTabListener(new FilterDiscuss.clickTabListener() {
                        @Override
                        public void clickFilter(int type) {
                            // Picking the filter that is already active does nothing. A new value
                            // updates the header label and reloads the list with the new type.
                            if (dataID != type) {
                                dataID = type;
                                TextView tv_label = (TextView) header.findViewById(R.id.tv_label);
                                if (type == 0)
                                    tv_label.setText("全部");
                                else if (type == 1)
                                    tv_label.setText("我关注的人");

                                loadHotData();
                            }

                        }

                        @Override
                        public void onDisMiss() {
                            // Telling the adapter whether the popup is open makes it rebind every
                            // row, so the header shows the new state.
                            mUsrDiscussAdapter.setIsOpen(false);
                        }

                        @Override
                        public void onShow() {
                            mUsrDiscussAdapter.setIsOpen(true);
                        }
                    });

                    filterDiscuss.show(header, rect.bottom);

                }
                Logger.d("onHeaderClick1221", "onHeaderClick--->" + headerId + "-pos-->");
            }
        });
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.addItemDecoration(headersDecor);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mParent, DividerItemDecoration.VERTICAL));
        mRecyclerView.setAdapter(mUsrDiscussAdapter);
        // On a full data change (swapData or setIsOpen) the cached sticky headers are dropped so
        // they are rebuilt with the new ids and counts.
        mUsrDiscussAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                headersDecor.invalidateHeaders();
            }
        });
        mRecyclerView.addOnItemTouchListener(touchListener);

        // Must run before loadHotData, which sends its request through requestServerSimple.
        initServer();
        loadHotData();
    }

    @Click(R.id.replay_send)
    void onClickSend() {
        // The field is cleared and the keyboard hidden even when the text is empty; only non-empty
        // text is posted.
        String msg = replayMsg.getText().toString();
        replayMsg.setText("");
        replayMsg.clearFocus();
        InputMethodManager imm = (InputMethodManager) mParent.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.replayMsg.getWindowToken(), 0);  //隐藏输入法
        if (!TextUtils.isEmpty(msg)) {
            updateAddWord(msg);
        }
    }

    /**
     * Stays -1 until a 7001 or 7005 response arrives, and again while a page is asked for; paging
     * only continues while the server reports 1.
     */
    private int allMore = -1;

    /**
     * Example: loadMore(57) with allMore 1 sets allMore to -1 and asks for the page after 57. A
     * second bind of the last row before the reply sees -1 and sends nothing. The placeholder
     * row's record_id of -1 never pages.
     */
    void loadMore(int lastID) {
        if (lastID > 0 && allMore == 1) {
            allMore = -1;
            getMoreData(lastID);
        }
    }

    /**
     * A page request carries the last shown record_id, the current user and the active filter.
     */
    private void getMoreData(int lastID) {
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("last_id", lastID);
        params.put("user_id", User.getCurrentUser().user_id);
        params.put("type", dataID);
        requestServerSimple.loadData(QryMethodFactory.getQryMethod("7005", params));
    }

    /**
     * A post sends only the text; the user is not added here.
     */
    private void updateAddWord(String content) {
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("content", content);
        requestServerSimple.loadData(QryMethodFactory.getQryMethod("7002", params));
    }

    private void initServer() {
        requestServerSimple = new RequestServerSimple(mParent) {
            @Override
            public void onComplete(BaseRsp rsp, boolean isCache) {
                // name identifies which request this reply belongs to and selects the branch
                // below.
                String name = rsp.qryMethod.name;
                String result = rsp.response;
                String body = rsp.qryMethod.body;
                if ("7001".equals(name)) {
                    // The new list holds the hot rows first and then either the all_list rows or a
                    // single placeholder.
                    List<HotBean.HotListEntity> allData = new ArrayList<>();
                    HotBean hotBeans = Constants.gson.fromJson(result, HotBean.class);

                    // If the reply does not parse, allMore keeps its previous value.
                    if (hotBeans != null)
                        allMore = hotBeans.more;

                    if (hotBeans != null && hotBeans.hot_list != null && hotBeans.hot_list.size() > 0) {
                        mTitle.setText(hotBeans.topic);
                        // The hot row count becomes the header split. Example: 3 hot rows put
                        // positions 0-2 under HOT_LIST and position 3 onward under ALL_LIST.
                        mUsrDiscussAdapter.setPos(hotBeans.hot_list.size()); //热点列表数据
                        allData.addAll(hotBeans.hot_list);
                    }
                    if (hotBeans != null && hotBeans.all_list != null && hotBeans.all_list.size() > 0) {
                        allData.addAll(hotBeans.all_list);
                    } else {
                        // With no all_list rows, one entry with record_id -1 stands in so the list
                        // still has a row after the hot rows; its negative id keeps loadMore from
                        // paging.
                        List<HotBean.HotListEntity> emty = new ArrayList<>();
                        HotBean.HotListEntity ll = new HotBean.HotListEntity();
                        ll.record_id = -1;
                        emty.add(ll);
                        allData.addAll(emty);
                    }
                    if (hotBeans != null) {
                        // dataID 0 takes total and 1 takes my_total; any other value leaves the
                        // adapter's count as it was.
                        if (dataID == 0)
                            mUsrDiscussAdapter.setCountList(hotBeans.total);  //全部 所有数据总数
                        else if (dataID == 1)
                            mUsrDiscussAdapter.setCountList(hotBeans.my_total);//我关注的所有数据总数
                    }


                    // Set before swapData so that the rebind triggered by the swap already sees
                    // the current filter.
                    mUsrDiscussAdapter.setDataID(dataID);    //此数据用于判断修改全部和我关注标记
                    mUsrDiscussAdapter.swapData(allData);
                } else if ("7002".equals(name) && rsp.errcode == 0) {
                    HotBean.HotListEntity user = Constants.gson.fromJson(result, HotBean.HotListEntity.class);
                    // A successful reply reloads the whole list.
                    if (user != null) {
                        UtilUI.showToast("添加成功");
                        loadHotData();
                    }
                } else if ("7005".equals(name))   //加载更多
                {
                    // A page reply appends only all_list rows. Its more value updates allMore, so
                    // a more of 0 stops further paging.
                    HotBean hotBeans = Constants.gson.fromJson(result, HotBean.class);
                    if (hotBeans != null)
                        allMore = hotBeans.more;

                    if (hotBeans != null && hotBeans.all_list != null && hotBeans.all_list.size() > 0) {
                        mUsrDiscussAdapter.append(hotBeans.all_list);
                    }
                } else if ("7004".equals(name)) {
                    // The like reply is read as raw JSON for errcode; a parse failure is printed
                    // and otherwise ignored.
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("errcode");
                        if (code == 0) {
                            UtilUI.showToast("点赞成功");
                            loadHotData();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * A full reload for the current user and filter; its reply replaces the list and the hot/all
     * split.
     */
    private void loadHotData() {
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("user_id", User.getCurrentUser().user_id);
        params.put("type", dataID);
        requestServerSimple.loadData(QryMethodFactory.getQryMethod("7001", params));
    }

    /**
     * A like sends the entry's record_id together with the current user.
     */
    private void zanDiscuss(HotBean.HotListEntity bean) {
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("record_id", bean.record_id);
        params.put("user_id", User.getCurrentUser().user_id);
        requestServerSimple.loadData(QryMethodFactory.getQryMethod("7004", params));
    }
}
