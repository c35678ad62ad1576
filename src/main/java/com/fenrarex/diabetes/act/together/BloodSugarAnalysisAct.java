/*
 * Shows a blood-sugar distribution screen: a list header with a six-bar chart, an average value
 * and a tester count, above a pull-to-refresh list of users' records that can be liked and
 * commented on. After the views are bound, initUI builds the list, header, chart, adapter and the
 * two request handlers, then sends query "2002". The requestServerSwip handler of "2002" sets the
 * paging state, the band index and the list, and builds the chart only while loadedChart is false.
 * Paging uses "2003"; likes use "2004" and adding or deleting comments use "2006" and "2007"
 * through requestServerSimple. Picking another chart bar or another calendar date clears the list
 * and sends "2002" again. The shared state is range (0-based band index), time (selected date),
 * and userListEntity and commentListEntity, which name the target of the pending reply or delete.
 */
package com.fenrarex.diabetes.act.together;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.IntentUtil;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.Util.NumberUtils;
import com.fenrarex.diabetes.act.together.adapter.UsrListAdapter;
import com.fenrarex.diabetes.biz.QryMethodFactory;
import com.fenrarex.diabetes.biz.RequestServerPullAfter;
import com.fenrarex.diabetes.biz.RequestServerSimple;
import com.fenrarex.diabetes.model.User;
import com.fenrarex.diabetes.model.together.BloodSugarAnaly;
import com.fenrarex.diabetes.model.together.BloodSugarMore;
import com.fenrarex.diabetes.model.usrDynamic.CommentListEntity;
import com.fenrarex.diabetes.ui.DelConfirmDialog;
import com.fenrarex.diabetes.ui.DividerItemDecoration;
import com.fenrarex.diabetes.ui.FilterDiscuss;
import com.fenrarex.diabetes.ui.chartbar.CharterBar;
import com.fenrarex.diabetes.ui.pull.DemoLoadMoreView;
import com.fenrarex.diabetes.ui.pull.PullToRefreshRecyclerView;
import com.belvonix.xhb.lib.async.BaseRsp;
import com.belvonix.xhb.lib.async.QryMethod;
import com.belvonix.xhb.lib.log.Logger;
import com.belvonix.xhb.lib.screen.QBaseAct;
import com.belvonix.xhb.lib.util.UtilDate;
import com.belvonix.xhb.lib.util.UtilMetrics;
import com.belvonix.xhb.lib.util.UtilUI;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;
import com.roomorama.caldroid.CalendarHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * * 功能：血糖分析
 * *  1、 调用2002在开头，返回curr_page 和 total_page
 * *  2、 加载更多的时候调用2003
 * *  3、 点赞接口2004, 评论两个接口 2006 和2007
 * *  4、 图表，选中区间后按该区间重新加载数据
 */

@EActivity(R.layout.activity_blood_sugar_anaysis)
public class BloodSugarAnalysisAct extends QBaseAct {
    /**
     * Values of currentFilterID: renderFirstData and the "2003" branch of requestServerSimple use
     * all_list when it equals TYPE_OF_ALL and attention_list for any other value.
     */
    private static final int TYPE_OF_ALL = 0;
    private static final int TYPE_OF_FOCUS = 1;
    private int currentFilterID = -1; //-1 表示默认的, 0:全部， 1 关注



    /**
     * The text is read before the field is cleared, and only non-empty text is sent through
     * updateForword as a comment on the entry stored in userListEntity.
     */
    @Click(R.id.tv_reply)
    void onClickReply() {
        hideReply();
        String msg = replayMsg.getText().toString();
        replayMsg.setText("");
        if (!TextUtils.isEmpty(msg)) {
            updateForword(msg);
        }
    }

    @ViewById
    PullToRefreshRecyclerView ptrrv;

    /**
     * Copied from every "2002" response and from "2003" responses handled by requestServerSimple.
     */
    public int attention_more = 0;
    public int all_more = 0;

    @ViewById(R.id.lyt_root_main)
    View lyt_root_main;

    @ViewById(R.id.reply_wrap)
    ViewGroup replyWrap;

    @ViewById(R.id.replay_msg)
    EditText replayMsg;
    /**
     * 0-based index of the selected chart band, 0 to 5. Requests send range + 1 and responses
     * store the server's range minus one, so a server range of 3 becomes 2 and selects the
     * "4.4-6.1" bar.
     */
    @Extra
    int range;

    /**
     * -1 means no record. Otherwise loadAnlystData(int) sends it, and the "2002" handler uses the
     * returned position to open the reply bar, mark this record and scroll to it.
     */
    @Extra
    int record_id = -1;
    /**
     * Six markers, one under each chart bar; initTri makes exactly one visible for positions 0 to
     * 5.
     */
    View triSix;
    View triFive;
    View triFour;
    View triThird;
    View triSec;
    View triFir;
    TextView mBloodSugarAve;
    TextView mSugarTesterNum;
    RecyclerView mRecyclerView;
    CharterBar chart;
    UsrListAdapter mUsrListAdapter;
    View headerView;
    CaldroidFragment dialogCaldroidFragment;

    View recyclerHeader;
    RequestServerSimple requestServerSimple;
    /**
     * The first bar-selection callback only updates the label and the marker; later callbacks also
     * reload when the band changes.
     */
    boolean firstFlag = true;
    RequestServerPullAfter requestServerSwip;
    TextView valueLabel;
    TextView valueDes;
    /**
     * Selected day in milliseconds, starting at now; sent as record_date in yyyy-MM-dd form and
     * replaced when a calendar date is picked.
     */
    long time = System.currentTimeMillis();
    /**
     * Installs the navbar layout whose views setupNavbar fills in later from initUI.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavbarView(R.layout.navbar_01);
    }

    /**
     * setRefreshing(true) shows the spinner until the first "2002" response arrives; mRecyclerView
     * must be set here before initUI attaches the touch listener and the adapter.
     */
    private void initRecycler() {
        mRecyclerView = ptrrv.getRecyclerView();
        ptrrv.setSwipeEnable(true);
        DemoLoadMoreView loadMoreView = new DemoLoadMoreView(this,
                ptrrv.getRecyclerView());
        loadMoreView.setLoadMorePadding(100);
        ptrrv.setProgressViewOffset(false, 0, UtilMetrics.dip2px(30));
        ptrrv.setRefreshing(true);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL));
    }

    /**
     * The header is inflated once without a parent and handed to UsrListAdapter as the list
     * header. Every header view, chart included, is looked up here, which is why this runs before
     * initChart.
     */
    private  void  initHeader(){
        recyclerHeader = getLayoutInflater().inflate(R.layout.blood_sugar_anaysis_header, null, false);
        headerView =recyclerHeader. findViewById(R.id.headerView);
        triSix = recyclerHeader.findViewById(R.id.tri_six);
        triFive = recyclerHeader.findViewById(R.id.tri_five);
        triFour = recyclerHeader.findViewById(R.id.tri_four);
        triThird = recyclerHeader.findViewById(R.id.tri_third);
        triSec = recyclerHeader.findViewById(R.id.tri_sec);
        triFir = recyclerHeader.findViewById(R.id.tri_fir);
        chart =(CharterBar)recyclerHeader.findViewById(R.id.chart);
        mBloodSugarAve = (TextView) recyclerHeader.findViewById(R.id.tv_blood_sugar_ave);
        mSugarTesterNum = (TextView) recyclerHeader.findViewById(R.id.tv_sugar_testers_num);
        valueDes =(TextView) recyclerHeader.findViewById(R.id.value_des);
        valueLabel=(TextView) recyclerHeader.findViewById(R.id.value_label);
    }
    /**
     * The order matters: initHeader must precede initChart, which uses chart, and initServer must
     * precede loadAnlystData, which uses requestServerSwip.
     */
    @AfterViews
    void initUI() {
        initRecycler();
        setupNavbar();
        initHeader();
        initChart();
        // Touching the list closes an open reply bar. Returning false leaves the event to the
        // RecyclerView, so scrolling still works.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (replyWrap.getVisibility() == View.VISIBLE)
                    hideReply();

                return false;
            }
        });

        // Each callback records which entry and which comment the next reply or delete applies to;
        // updateForword and the "2006" and "2007" handlers read these fields later.
        mUsrListAdapter = new UsrListAdapter(this, new ArrayList(), recyclerHeader,new UsrListAdapter.Callbacks() {
            @Override
            public void onClickZan(BloodSugarAnaly.UserListEntity item) {
                zanPeople(item);
            }

            @Override
            public void onClickReple(BloodSugarAnaly.UserListEntity item) {
                // A reply to the record itself: commentListEntity is cleared so updateForword
                // sends no comment_id.
                userListEntity = item;
                commentListEntity = null;
                showReplyEdit(null, false);
            }

            @Override
            public void onClickCommentUser(View v, CommentListEntity item,  boolean isReplyPeople,BloodSugarAnaly.UserListEntity usrEntity) {
                // Tapping a comment: showReplyEdit offers to delete it if the current user wrote
                // it, otherwise opens a reply to that comment.
                userListEntity = usrEntity;
                commentListEntity=item;
                showReplyEdit(item, false);
            }

            @Override
            public void onClickHead(BloodSugarAnaly.UserListEntity item) {
                // The profile is opened only when virtual_user is not 1.
                if (item.virtual_user != 1)
                    IntentUtil.startUser(item.user_id, BloodSugarAnalysisAct.this);
            }
        });
        mRecyclerView.setAdapter(mUsrListAdapter);
        initServer();
        loadAnlystData(0);
    }




    /**
     * The entry is stored against this query with setValue so the "2004" handler can get it back
     * with getValue and mark that exact entry as liked.
     */
    private void zanPeople(BloodSugarAnaly.UserListEntity bean) {
        Hashtable<String, Object> par = new Hashtable<>();
        par.put("record_id", bean.record_id);
        QryMethod qryMethod = QryMethodFactory.getQryMethod("2004", par);
        requestServerSimple.setValue(qryMethod, bean);
        requestServerSimple.loadData(qryMethod);
    }

    /**
     * Asks for one more page with the current filter, the 1-based band and the page number; the
     * "2003" reply is handled by requestServerSwip.
     */
    private void getMoreData(int page) {
        Hashtable<String, Object> par = new Hashtable<>();
        par.put("type", currentFilterID);
        par.put("range", range + 1);
        par.put("page", page);
        requestServerSwip.loadData(QryMethodFactory.getQryMethod("2003", par));


    }

    /**
     * Always empties the list, whatever filter value is passed.
     */
    private void initFilterUi(int current) {
        //清空列表数据
        mUsrListAdapter.updateData(new ArrayList());
    }

    private FilterDiscuss filterDiscuss;
    BloodSugarAnaly.UserListEntity userListEntity;

    /**
     * The right navbar button opens the calendar dialog through loadDialog.
     */
    @Override
    public void setupNavbar() {
        setText(R.id.tv_nav_title, "β空间");
        setAction(R.id.lyt_nav_left, hdlBack);
        setVisible(R.id.lyt_nav_right, View.VISIBLE);
        setImage(R.id.iv_nav_right, R.drawable.icon_day);
        setAction(R.id.lyt_nav_right, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDialog();
            }
        });

    }

    /**
     * Two handlers: requestServerSimple for one-shot actions ("2003", "2004", "2006", "2007") and
     * requestServerSwip, bound to ptrrv, for the first page ("2002") and paging ("2003").
     */
    private void initServer() {
        requestServerSimple = new RequestServerSimple(this) {

            @Override
            public void onComplete(BaseRsp rsp, boolean isCache) {
                String name = rsp.qryMethod.name;
                String result = rsp.response;
                // Appends the list that matches the current filter to the adapter, without
                // replacing what is shown.
                if ("2003".equals(name)) {
                    BloodSugarAnaly togetherBloodSugar = Constants.gson.fromJson(result, BloodSugarAnaly.class);
                    //取到数据直接加为吧
                    if (togetherBloodSugar != null) {
                        //如果跟当前过滤器匹配就刷
                        if (currentFilterID == TYPE_OF_ALL) {//选的全部
                            mUsrListAdapter.addItems(togetherBloodSugar.all_list);
                        } else
                            mUsrListAdapter.addItems(togetherBloodSugar.attention_list);
                        attention_more = togetherBloodSugar.attention_more;
                        all_more = togetherBloodSugar.all_more;

                    }
                } else if ("2004".equals(name)) {
                    // The like is applied locally only when errcode is 0, to the entry this request
                    // was sent for.
                    try {
                        JSONObject object = new JSONObject(result);
                        int code = object.getInt("errcode");
                        if (code == 0) {
                            UtilUI.showToast("点赞成功");
                            BloodSugarAnaly.UserListEntity item = (BloodSugarAnaly.UserListEntity) requestServerSimple.getValue(rsp.qryMethod);
                            if (item != null) {
                                item.is_praised = 1;
                                item.praised++;
                                mUsrListAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else if ("2006".equals(name) && rsp.errcode == 0) {
                    CommentListEntity comment = Constants.gson.fromJson(result, CommentListEntity.class);
                    List<CommentListEntity> ls = userListEntity.comment_list;
                    if (ls != null) {
                        ls.add(0, comment);
                    } else {
                        userListEntity.comment_list = new ArrayList<>();
                        userListEntity.comment_list.add(comment);
                    }
                    userListEntity.comment_count = userListEntity.comment_list.size();
                    mUsrListAdapter.notifyDataSetChanged();
                } else if ("2007".equals(name) && rsp.errcode == 0) {
                    if (userListEntity != null) {
                        userListEntity.comment_list.remove(commentListEntity);
                        userListEntity.comment_count = userListEntity.comment_list.size();
                        mUsrListAdapter.notifyDataSetChanged();
                        UtilUI.showToastSueess("删除成功!");
                    }
                }


            }
        };
        // Handles the first page of a band or date and later page loads triggered through ptrrv.
        requestServerSwip = new RequestServerPullAfter(ptrrv, this) {
            @Override
            public void onComplete(BaseRsp rsp, boolean isCache) {
                String name = rsp.qryMethod.name;
                String result = rsp.response;
                if ("2002".equals(name)) {
                    togetherBloodSugar = Constants.gson.fromJson(result, BloodSugarAnaly.class);
                    if (togetherBloodSugar != null) {

                        // Both page markers of the requester start at the page the server
                        // returned.
                        requestServerSwip.nextPage = togetherBloodSugar.curr_page;
                        requestServerSwip.afterPage = togetherBloodSugar.curr_page;
                        attention_more = togetherBloodSugar.attention_more;
                        all_more = togetherBloodSugar.all_more;
                        // The server's band is 1-based; for example 1 becomes local range 0, which
                        // is also passed to the requester and later selected on the chart.
                        range = togetherBloodSugar.range - 1;
                        requestServerSwip.setRange(range);
                        renderFirstData();
                        // A new LinearLayoutManager is set on every "2002" response.
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(BloodSugarAnalysisAct.this);
                        mRecyclerView.setLayoutManager(mLayoutManager);

                        //数据返回后再初始化图表，这样才知道选中的range
                        if (!loadedChart) {
                            // The gradient depends on the view's measured height, so it is set in
                            // the first global layout pass and the listener then removes itself.
                            // removeOnGlobalLayoutListener needs API 16, hence TargetApi.
                            mBloodSugarAve.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                                @Override
                                public void onGlobalLayout() {
                                    // The vertical gradient covers the top three quarters of the
                                    // text height and CLAMP holds the end color below that; for a
                                    // height of 80 px it spans 0 to 60 px.
                                    Shader mShader = new LinearGradient(0, 0, 0, mBloodSugarAve.getHeight() * 3 / 4,
                                            Color.parseColor("#6452565b"), Color.parseColor("#ff52565b"),
                                            Shader.TileMode.CLAMP);
                                    mBloodSugarAve.getPaint().setShader(mShader);
                                    mBloodSugarAve.setText(togetherBloodSugar.glycemic + "");
                                    mBloodSugarAve.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                            });

                            // Same one-time gradient as above, applied to the tester count, which
                            // is formatted with NumberUtils.formatNumberByComma.
                            mSugarTesterNum.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                                @Override
                                public void onGlobalLayout() {
                                    Shader mShader = new LinearGradient(0, 0, 0, mSugarTesterNum.getHeight() * 3 / 4,
                                            Color.parseColor("#6452565b"), Color.parseColor("#ff52565b"),
                                            Shader.TileMode.CLAMP);
                                    mSugarTesterNum.getPaint().setShader(mShader);
                                    mSugarTesterNum.setText(NumberUtils.formatNumberByComma(togetherBloodSugar.user_count));
                                    mSugarTesterNum.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                            });

                            // Setting loadedChart keeps later "2002" replies from rebuilding the
                            // header texts and chart; picking a calendar date clears it so the
                            // next reply rebuilds them.
                            initChatData(togetherBloodSugar);
                            loadedChart = true;
                        }

                        // When the current page equals the total, no next page is offered (0);
                        // otherwise 1. For example curr_page 3 of total_page 3 gives 0.
                        if (togetherBloodSugar.curr_page == togetherBloodSugar.total_page) {
                            setNextPage(0);
                        } else
                            setNextPage(1);
                        // position is a 1-based index into all_list; for example 4 selects
                        // all_list[3], opens a reply to that entry, highlights record_id and
                        // scrolls to list position 3.
                        if (togetherBloodSugar.position > 0) {
                            userListEntity = togetherBloodSugar.all_list.get(togetherBloodSugar.position - 1);
                            showReplyEdit(null, false);
                            mUsrListAdapter.setSelectId(record_id);
                            mRecyclerView.scrollToPosition(togetherBloodSugar.position - 1);
                        }

                    }

                } else if ("2003".equals(name)) {
                    // Type 1 puts the new page above the current items and any other type appends
                    // it. A null response turns further paging off.
                    BloodSugarMore bloodSugarMore = Constants.gson.fromJson(result, BloodSugarMore.class);
                    //取到数据直接加为吧
                    if (bloodSugarMore != null && bloodSugarMore.user_list != null) {
                        if (requestServerSwip.type == 1)
                            mUsrListAdapter.addTop(bloodSugarMore.user_list);
                        else
                            mUsrListAdapter.addItems(bloodSugarMore.user_list);
                        mUsrListAdapter.notifyDataSetChanged();
                    }
                    setNextPage(bloodSugarMore != null ? bloodSugarMore.more : 0);
                }
            }
        };

    }

    /**
     * Replaces the list with all_list or attention_list as currentFilterID chooses, and with an
     * empty list when the chosen list is null.
     */
    private void renderFirstData() {
        if (togetherBloodSugar != null)
            if (currentFilterID == TYPE_OF_ALL) {
                if (togetherBloodSugar.all_list != null)
                    mUsrListAdapter.updateData(togetherBloodSugar.all_list);
                else
                    mUsrListAdapter.updateData(new ArrayList());
            } else {
                if (togetherBloodSugar.attention_list != null)
                    mUsrListAdapter.updateData(togetherBloodSugar.attention_list);
                else
                    mUsrListAdapter.updateData(new ArrayList());
            }
    }

    /**
     * Filled by generateChartData: values holds the six band counts and barColors one color per
     * bar in the same order.
     */
    private float[] values;
    private int[] barColors;
    private boolean loadedChart;

    /**
     * A position of -1 is ignored. Otherwise the band's label and description are shown, its
     * marker is set, and after the first callback the data is reloaded for the new band.
     */
    private void initChart() {
        chart.setBarSelectedListener(new CharterBar.BarSelectedListener() {

            @Override
            public void onBarSelected(int position) {
                if (position != -1) {

                    // Each case sets the band's glucose range label and a multi-line explanation.
                    // Positions outside 0 to 5 leave both texts unchanged.
                    switch (position) {
                        case 0:
                            valueLabel.setText("1.0-3.9");
                            valueDes.setText("<1.5，多数人会出现低血糖昏迷\n" + "1.5-3.0，低血糖症状，部分人会出现意识模糊\n" +
                                    "<=3.0，开始出现低血糖症状，如出汗、心慌等\n" + "3.9，健康人空腹正常血糖的最低值，此时体内升糖激素（胰高血糖素、糖皮质激素等）开始分泌");
                            break;
                        case 1:
                            valueLabel.setText("3.9-4.4");
                            valueDes.setText("3.9，健康人空腹正常血糖的最低值，此时体内升糖激素（胰高血糖素、糖皮质激素等）开始分泌\n" +
                                    "4.4，空腹血糖理想控制范围的最低值，此时体内胰岛素停止分泌");
                            break;
                        case 2:
                            valueLabel.setText("4.4-6.1");
                            valueDes.setText("4.4，空腹血糖理想控制范围的最低值，此时体内胰岛素停止分泌\n" +
                                    ">=5.6，糖尿病高危患病区间。5.6为美国糖尿病协会建议的空腹血糖开始出现异常的阀值。空腹血糖超过5.6，建议做葡萄糖耐量试验（OGTT）。要注意开始预防糖尿病。\n" +
                                    "6.1，健康人空腹血糖正常范围的最高值");
                            break;
                        case 3:
                            valueLabel.setText("6.1-7.8");
                            valueDes.setText("6.1，健康人空腹血糖正常范围的最高值\n" +
                                    "6.1-7.0，糖尿病早期。空腹血糖出现异常（糖调节功能受损期）\n" +
                                    ">=7.0，确诊糖尿病。即空腹血糖（静脉采血，重复两次以上）在此区间\n" +
                                    "7.8，餐后2小时血糖值正常范围的最高值");
                            break;

                        case 4:
                            valueLabel.setText("7.8-13.9");
                            valueDes.setText("7.8，餐后2小时血糖值正常范围的最高值\n" +
                                    "8.9，健康人的正常肾糖阀值，超过此值会有尿糖出现（个体有差异）\n" +
                                    "7.8-11.1，糖尿病早期。餐后血糖出现异常（糖调节功能受损期）\n" +
                                    ">=11.1，确诊糖尿病。即随机血糖或葡萄糖耐量试验2小时后血糖在此区间（静脉采血，重复两次以上）");
                            break;
                        case 5:
                            valueLabel.setText("13.9以上");
                            valueDes.setText(">=13.9，血糖值在此区间，体内脂肪开始分解，产生少量酮体。\n" +
                                    ">=16.7，血糖值在此区间，胰岛素作用微小，血糖几乎不能利用，脂肪开始大量分解，产生大量酮体，有酮症酸中毒的危险，身体明显消瘦，出现典型的三多一少（多尿、多饮、多食、体重减少）症状\n" +
                                    ">=33.3，血糖值在此区间，体内出现高渗状态，即会出现高血糖昏迷的危险");
                            break;
                    }

                    initTri(position);


                    // A reload happens only when the selected band differs from range.
                    // loadAnlystData() resets the filter to "all" and sends the new band.
                    if (!firstFlag) {
                        if(range!=position) {
                            range = position;
                            loadAnlystData();
                        }
                    }
                    Log.e("111111111","1111111＝＝＝＝"+position);
                    firstFlag = false;
                }
            }
        });
    }

    /**
     * The Y axis runs from 0 to twice the largest count, so the tallest bar reaches half the
     * height; with a largest count of 40 the maximum is 80. The bar for the server's band is
     * selected.
     */
    private void initChatData(BloodSugarAnaly togetherBloodSugar) {
        float maxValue = generateChartData(togetherBloodSugar);

        chart.setColors(barColors);
        chart.setValues(values);
        chart.setMinY(0.0f);
        chart.setMaxY(maxValue * 2);
        chart.setPaintBarBackground(false);
        chart.setSelectedPosition(range);
    }
    /**
     * Shows the marker under the chosen bar and hides the other five.
     */
    private void initTri(int position) {
        switch (position) {
            case 0:
                triFir.setVisibility(View.VISIBLE);
                triSec.setVisibility(View.GONE);
                triThird.setVisibility(View.GONE);
                triFour.setVisibility(View.GONE);
                triFive.setVisibility(View.GONE);
                triSix.setVisibility(View.GONE);
                break;
            case 1:
                triFir.setVisibility(View.GONE);
                triSec.setVisibility(View.VISIBLE);
                triThird.setVisibility(View.GONE);
                triFour.setVisibility(View.GONE);
                triFive.setVisibility(View.GONE);
                triSix.setVisibility(View.GONE);
                break;
            case 2:
                triFir.setVisibility(View.GONE);
                triSec.setVisibility(View.GONE);
                triThird.setVisibility(View.VISIBLE);
                triFour.setVisibility(View.GONE);
                triFive.setVisibility(View.GONE);
                triSix.setVisibility(View.GONE);
                break;
            case 3:
                triFir.setVisibility(View.GONE);
                triSec.setVisibility(View.GONE);
                triThird.setVisibility(View.GONE);
                triFour.setVisibility(View.VISIBLE);
                triFive.setVisibility(View.GONE);
                triSix.setVisibility(View.GONE);
                break;

            case 4:
                triFir.setVisibility(View.GONE);
                triSec.setVisibility(View.GONE);
                triThird.setVisibility(View.GONE);
                triFour.setVisibility(View.GONE);
                triFive.setVisibility(View.VISIBLE);
                triSix.setVisibility(View.GONE);
                break;
            case 5:
                triFir.setVisibility(View.GONE);
                triSec.setVisibility(View.GONE);
                triThird.setVisibility(View.GONE);
                triFour.setVisibility(View.GONE);
                triFive.setVisibility(View.GONE);
                triSix.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 选择切换
     */
    private void loadAnlystData(int type) {
        initFilterUi(type);

        currentFilterID = type;
        Hashtable<String, Object> par = new Hashtable<>();
        if (range >= 0)
            par.put("range", range + 1);
        Logger.d("dale", "当前range.." + range);
        if (record_id != -1)
            par.put("record_id", record_id);
        par.put("record_date", UtilDate.LongTimerToString(UtilDate.DF_yyyy_MM_dd, time));
        requestServerSwip.setRange(range);
        requestServerSwip.loadData(QryMethodFactory.getQryMethod("2002", par));

    }

    /**
     * 切换日期或区间后重新加载
     */
    private void loadAnlystData() {
        initFilterUi(0);

        currentFilterID = 0;
        Hashtable<String, Object> par = new Hashtable<>();
        if (range >= 0) {
            par.put("range", range + 1);

            par.put("record_date", UtilDate.LongTimerToString(UtilDate.DF_yyyy_MM_dd, time));
            requestServerSwip.setRange(range);
            requestServerSwip.loadData(QryMethodFactory.getQryMethod("2002", par));
        }
    }


    private BloodSugarAnaly togetherBloodSugar;


    /**
     * Copies the six band counts into values and returns the largest by a linear scan; for {5, 12,
     * 30, 8, 3, 1} it returns 30. barColors is filled with six colors matched to bars 0 to 5.
     */
    private float generateChartData(BloodSugarAnaly togetherBloodSugar) {
          values = new float[]{togetherBloodSugar.range1, togetherBloodSugar.range2, togetherBloodSugar.range3, togetherBloodSugar.range4, togetherBloodSugar.range5, togetherBloodSugar.range6};

        float maxValue = values[0];
        for (int i = 1; i < values.length; i++) {
            if (values[i] > maxValue) {
                maxValue = values[i];
            }
        }

        Resources res = getResources();
        barColors = new int[]{

                res.getColor(R.color.color_e54340), res.getColor(R.color.color_f5af22), res.getColor(R.color.color_55c44b), res.getColor(R.color.color_3eb1de), res.getColor(R.color.color_f5af22), res.getColor(R.color.color_e64340)
        };
        return maxValue;
    }

    /**
     * 回复或者删除提示
     *
     * @param item
     */
    private void showReplyEdit(final CommentListEntity item, boolean isReply) {

        if (item != null) {
            //判断是否是自己
            if (item.user_id == User.getCurrentUser().user_id) {
                DelConfirmDialog delConfirmDialog = new DelConfirmDialog(BloodSugarAnalysisAct.this);
                delConfirmDialog.setConfirmListener(new DelConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {

                        commentListEntity = item;
                        delComment();
                    }
                });
                delConfirmDialog.show(mRecyclerView);
                return;
            }
        }
        // toggleSoftInput flips the keyboard's state, so it opens the keyboard when it is hidden.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        replyWrap.setVisibility(View.VISIBLE);
        replayMsg.setFocusableInTouchMode(true);
        replayMsg.requestFocus();
        if (item != null) {
            replayMsg.setHint(String.format("回复%s:", item.name));
        } else
            replayMsg.setHint("回复:");
    }

    private void showReply() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        replyWrap.setVisibility(View.VISIBLE);
        replayMsg.setFocusableInTouchMode(true);
        replayMsg.requestFocus();

    }

    /**
     * INVISIBLE keeps the bar's layout space, and the keyboard is closed through the input field's
     * window token.
     */
    private void hideReply() {
        replyWrap.setVisibility(View.INVISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(replayMsg.getWindowToken(), 0);
    }


    /**
     * Posts the reply on the entry in userListEntity; comment_id is added only when a specific
     * comment is being answered.
     */
    private void updateForword(String replayStr) {
        Hashtable<String, Object> par = new Hashtable<>();
        par.put("record_id", userListEntity.record_id);
        par.put("content", replayStr);
        if (commentListEntity != null)
            par.put("comment_id", commentListEntity.id);
        requestServerSimple.loadData(QryMethodFactory.getQryMethod("2006", par));
    }

    CommentListEntity commentListEntity;

    /**
     * Sends the id and author of the comment confirmed in the dialog; the "2007" handler removes
     * that same object from the list.
     */
    private void delComment() {
        Hashtable<String, Object> par = new Hashtable<>();
        par.put("comment_id", commentListEntity.id);
        par.put("user_id", commentListEntity.user_id);
        requestServerSimple.loadData(QryMethodFactory.getQryMethod("2007", par));
    }

    /**
     * Opens a calendar on the month of time. Calendar.MONTH is zero-based, hence the + 1 for the
     * month argument.
     */
    private void loadDialog() {
        dialogCaldroidFragment = new CaldroidFragment();

        // Setup arguments
        Bundle args = new Bundle();
        Calendar cal = UtilDate.getCalendar(time);
        args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
        args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));

        args.putSerializable("_TEXT_CURRENT_TIME",
                CalendarHelper.convertDateToDateTime(new Date(cal
                        .getTimeInMillis())));
        dialogCaldroidFragment.setArguments(args);

        dialogCaldroidFragment.show(getSupportFragmentManager(),
                "dialog_cal");
        // After a date is picked the dialog closes, time is updated and loadedChart is cleared so
        // the next "2002" reply rebuilds the header and chart for that day. The other callbacks do
        // nothing.
        final CaldroidListener listener = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {
                dialogCaldroidFragment.dismiss();

                time = date.getTime();
                loadedChart = false;
                loadAnlystData();


            }

            @Override
            public void onChangeMonth(int month, int year) {
            }

            @Override
            public void onLongClickDate(Date date, View view) {

            }

            @Override
            public void onCaldroidViewCreated() {
            }

        };

        // Setup listener
        dialogCaldroidFragment.setCaldroidListener(listener);


    }

}
