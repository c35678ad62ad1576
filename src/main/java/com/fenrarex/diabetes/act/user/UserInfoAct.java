/*
 * Displays another user's profile: a header with a glycemic line chart, a step column chart,
 * follow counts, signature, avatar and a follow button, above a paged list of that user's shared
 * posts. initUI builds the header, the two request helpers and the list, and initServer
 * immediately sends request "6000" with the viewer's id and the target uid. The pull helper's
 * onComplete fills the header and replaces the list on page 1, and appends on later pages. The
 * follow button sends "6010" through the simple helper, and success locks the button. One
 * UtilReply instance is shared by the list adapter and the list's touch listener.
 */
package com.fenrarex.diabetes.act.user;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.IntentUtil;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.Util.UtilRecord;
import com.fenrarex.diabetes.Util.UtilReply;
import com.fenrarex.diabetes.act.usrDynamic.adapter.UsrDynamicAdapter2;
import com.fenrarex.diabetes.biz.QryMethodFactory;
import com.fenrarex.diabetes.biz.RequestServerPull;
import com.fenrarex.diabetes.biz.RequestServerSimple;
import com.fenrarex.diabetes.model.User;
import com.fenrarex.diabetes.model.record.RecordDay;
import com.fenrarex.diabetes.model.usrDynamic.ShareListEntity;
import com.fenrarex.diabetes.ui.ColumnView;
import com.fenrarex.diabetes.ui.DividerItemDecoration;
import com.fenrarex.diabetes.ui.LineChartView;
import com.fenrarex.diabetes.ui.pull.DemoLoadMoreView;
import com.fenrarex.diabetes.ui.pull.PullToRefreshRecyclerView;
import com.belvonix.xhb.lib.async.BaseRsp;
import com.belvonix.xhb.lib.screen.QBaseAct;
import com.belvonix.xhb.lib.util.UtilDate;
import com.belvonix.xhb.lib.util.UtilMetrics;
import com.belvonix.xhb.lib.util.UtilUI;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.user_info)
public class UserInfoAct extends QBaseAct implements View.OnClickListener {


    /**
     * Gson target for the "6000" response, so field names must match the JSON keys; one object
     * holds the profile, the chart series and one page of shares.
     */
    public static class UserInfo {


        public String user_name;
        public int certified;
        public String position;
        /**
         * Stays "" when the key is absent, so the signature line in initUIData does not show
         * "null" in that case.
         */
        public String signature = "";
        public List<GlycemicItemUser> glycemic_list;

        /**
         * Compared with curr_page in onComplete to decide whether another page can be loaded.
         */
        public int total_page;
        public int curr_page;
        public ArrayList<ShareListEntity> all_share;
        public ArrayList<ShareListEntity> hot_share;

        public int user_id;
        public String avatar;
        public String nickname;
        public String name;
        /**
         * 1 means the viewer already follows this user; any other value shows the follow button.
         */
        public int attention_flag;
        public int attention;
        public int fans;
        public String glycemic;
        public List<StepItemUser> step_list;
        public String step;
        public int step_goal;
        public int height;
        public int share_count;
        public int user_role;
    }

    /**
     * Adds the day each point belongs to; only the first entry's date is used, for the day label
     * above the chart.
     */
    public static class GlycemicItemUser extends RecordDay.GlycemicItem {
        public String record_date;


    }

    public static class StepItemUser extends RecordDay.StepItem {
        public String record_date;

    }

    View headerView;
    View lyt_glycemic;
    View lyt_step;
    View lyt_glycemic_day;
    View lyt_step_day;
    View lyt_content_1;

    ImageView iv_user;

    LineChartView lineChartView;
    ColumnView columnChart;

    @Extra
    int topicId;


    TextView tv_collection;
    TextView tv_shared;
    TextView tv_attention;
    TextView tv_signature;
    TextView tv_name;
    @ViewById
    TextView tv_attention_type;

    RecyclerView mRecyclerView;
    private UsrDynamicAdapter2 mUsrDynamicAdapter;

    /**
     * Attached to header views in initHeaderView; each profile-related target receives uid under
     * "EXTRA_DATA", while ic_setting just closes this screen.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.lyt_profile:
                    Intent intent = new Intent(UserInfoAct.this, UserProfileOtherAct_.class);
                    intent.putExtra("EXTRA_DATA", uid);
                    IntentUtil.startActivity(UserInfoAct.this,intent);
                    break;
                case R.id.lyt_shaishai:
                    intent = new Intent(UserInfoAct.this, FansAct_.class);
                    intent.putExtra("EXTRA_DATA", uid);
                    IntentUtil.startActivity(UserInfoAct.this,intent);
                    break;
                case R.id.lyt_attention:
                    intent = new Intent(UserInfoAct.this, AttentionAct_.class);
                    intent.putExtra("EXTRA_DATA", uid);
                    IntentUtil.startActivity(UserInfoAct.this,intent);
                    break;
                case R.id.ic_setting:
                    finish();
                    break;

                default:
                    break;
            }
        }
    };

    @ViewById
    View lyt_add_attention;

    @ViewById
    PullToRefreshRecyclerView ptrrv;

    RequestServerPull requestServerSwip;

    RequestServerSimple requestServerSimple;

    /**
     * Id of the user whose profile is shown; sent as "uid" in both requests and forwarded to the
     * profile, fans and attention screens.
     */
    @Extra("EXTRA_DATA")
    int uid;

    /**
     * The header is inflated without a parent because the adapter, not a layout, places it as the
     * list header; both charts start with zero placeholders until initUIData runs.
     */
    void initHeaderView() {
        headerView = getLayoutInflater().inflate(R.layout.user_info_header, null);
        lyt_glycemic = headerView.findViewById(R.id.lyt_glycemic);
        lyt_step = headerView.findViewById(R.id.lyt_step);
        // Share icons are hidden because this screen shows someone else's records.
        lyt_glycemic.findViewById(R.id.iv_share).setVisibility(View.GONE);
        lyt_step.findViewById(R.id.iv_share).setVisibility(View.GONE);
        columnChart = (ColumnView) headerView.findViewById(R.id.columnChart);
        lyt_glycemic_day = headerView.findViewById(R.id.lyt_glycemic_day);
        lyt_step_day = headerView.findViewById(R.id.lyt_step_day);

        lyt_content_1 = headerView.findViewById(R.id.lyt_content_1);

        iv_user = (ImageView) headerView.findViewById(R.id.iv_user);

        lineChartView = (LineChartView) headerView.findViewById(R.id.lineChartView);

        tv_collection = (TextView) headerView.findViewById(R.id.tv_collection);
        tv_shared = (TextView) headerView.findViewById(R.id.tv_shared);
        tv_attention = (TextView) headerView.findViewById(R.id.tv_attention);
        tv_signature = (TextView) headerView.findViewById(R.id.tv_signature);
        tv_name = (TextView) headerView.findViewById(R.id.tv_name);


        headerView.findViewById(R.id.lyt_profile).setOnClickListener(clickListener);
        headerView.findViewById(R.id.lyt_attention).setOnClickListener(clickListener);
        headerView.findViewById(R.id.lyt_shaishai).setOnClickListener(clickListener);
        headerView.findViewById(R.id.ic_setting).setOnClickListener(clickListener);

        UtilRecord.initChart(lyt_glycemic, R.drawable.icon_chart_glycemic, "血糖", "0.0", "平均值", "mmol/l");
        UtilRecord.initChart(lyt_step, R.drawable.icon_chart_step, "步数", "0", "日均", "步");
    }

    UtilReply utilReply;
    @ViewById(R.id.reply_wrap)
    ViewGroup replyWrap;
    @ViewById(R.id.replay_msg)
    EditText replayMsg;

    /**
     * setRefreshing(true) shows the spinner while the first "6000" request, already sent from
     * initServer, is in flight.
     */
    private void initRecycler() {
        mRecyclerView = ptrrv.getRecyclerView();
        ptrrv.setSwipeEnable(true);
        DemoLoadMoreView loadMoreView = new DemoLoadMoreView(this, ptrrv.getRecyclerView());
        loadMoreView.setLoadMorePadding(100);

        ptrrv.setProgressViewOffset(false, 0, UtilMetrics.dip2px(30));
        ptrrv.setRefreshing(true);

        // Touching the list closes an open reply box
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Closes an open reply box when the list is touched.
                if (replyWrap.getVisibility() == View.VISIBLE) {
                    utilReply.hideReply();
                }
                // Returning false leaves the event unconsumed, so the list still scrolls.
                return false;
            }
        });

        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    /**
     * initServer sends the first request before initRecycler and the adapter are set up, and
     * onComplete uses mRecyclerView and mUsrDynamicAdapter, so both must be assigned before the
     * response is handled.
     */
    @AfterViews
    void initUI() {
        initHeaderView();
        initServer();
        initRecycler();

        // Must exist before the adapter is built, because the adapter takes its callbacks.
        utilReply = new UtilReply(this, replyWrap, replayMsg);
        initHeaderView();

        // The list starts empty; headerView is whichever header the last initHeaderView call
        // inflated, so that is the header whose views initUIData later fills.
        mUsrDynamicAdapter = new UsrDynamicAdapter2(this, new ArrayList<ShareListEntity>(), headerView, utilReply.callbacks);
        mRecyclerView.setAdapter(mUsrDynamicAdapter);
        utilReply.setmUsrDynamicAdapter(mUsrDynamicAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 0:
                IntentUtil.startActivity(this, AboutAct_.class);
                break;

            default:
                break;
        }
    }

    /**
     * Of the bound ids, only lyt_add_attention triggers an action here; the others fall through
     * the switch.
     */
    @Click({R.id.lyt_add_attention, R.id.lyt_collection,
            R.id.lyt_attention_btn,
            R.id.lyt_shared_btn,
            R.id.iv_mine,
            R.id.lyt_message,
            R.id.lyt_about,
            R.id.img_back,
            R.id.lyt_settings,
            R.id.lyt_doctor_res
    })
    void click(View v) {
        switch (v.getId()) {
            case R.id.lyt_add_attention:
                loadAttentionData();
                break;
        }
    }

    private void initServer() {
        // Both helpers route responses by the method name ("6000" or "6010") in rsp.qryMethod.
        requestServerSwip = new RequestServerPull(ptrrv, this) {
            @Override
            public void onComplete(BaseRsp rsp, boolean isCache) {
                String name = rsp.qryMethod.name;
                String result = rsp.response;

                if ("6000".equals(name)) {
                    // A malformed response makes fromJson throw, and nothing in this callback
                    // catches it, unlike the simple helper below.
                    UserInfo user = Constants.gson.fromJson(result, UserInfo.class);

                    // Page 1 means a fresh load or refresh: the list data is swapped out, the
                    // helper's page counter is reset, and the header is refilled. Later pages only
                    // append.
                    if (user.curr_page == 1) {
                        requestServerSwip.page = user.curr_page;
                        mUsrDynamicAdapter.swapData(user.all_share);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(UserInfoAct.this);

                        mRecyclerView.setLayoutManager(layoutManager);
                        initUIData(user);
                    } else {
                        mUsrDynamicAdapter.addItems(user.all_share);
                    }
                    // 0: last page reached, 1: more pages to load
                    if (user.curr_page == user.total_page) {
                        setNextPage(0);
                    } else {
                        setNextPage(1);
                    }
                }
            }
        };

        requestServerSimple = new RequestServerSimple(this) {
            @Override
            public void onComplete(BaseRsp rsp, boolean isCache) {
                String name = rsp.qryMethod.name;
                String response = rsp.response;
                try {
                    if ("6010".equals(name)) {
                        // errcode 0 means the follow succeeded and the button is locked. The
                        // server's errmsg is toasted whatever the outcome.
                        if (rsp.errcode == 0) {
                            tv_attention_type.setText("已经关注");
                            lyt_add_attention.setClickable(false);
                        }
                        UtilUI.showToast(rsp.errmsg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        loadData();
    }

    /**
     * user_id identifies the viewer and uid the profile being viewed; the same pair is sent by
     * loadAttentionData.
     */
    private void loadData() {
        Hashtable<String, String> paramsTable = new Hashtable<String, String>();
        paramsTable.put("user_id", User.getCurrentUser().user_id + "");
        paramsTable.put("uid", uid + "");
        requestServerSwip.loadData(QryMethodFactory.getQryMethod("6000", paramsTable));
    }

    /**
     * Copies only the glycemic value into plain GlycemicItem objects before passing them to the
     * chart, leaving record_date behind.
     */
    private void initLinerChart(List<GlycemicItemUser> glycemic_list) {
        List<RecordDay.GlycemicItem> list = new ArrayList<>();

        for (GlycemicItemUser item : glycemic_list) {
            RecordDay.GlycemicItem item1 = new RecordDay.GlycemicItem();
            item1.glycemic = item.glycemic;
            list.add(item1);
        }
        lineChartView.setValue(list, 2);

    }

    /**
     * Same conversion for steps; step_goal goes to the column chart along with the values.
     */
    private void initLinerChart2(List<StepItemUser> step_list, int step_goal) {
        List<RecordDay.StepItem> list = new ArrayList<>();

        for (StepItemUser item : step_list) {
            RecordDay.StepItem item1 = new RecordDay.StepItem();
            item1.step = item.step;
            list.add(item1);
        }

        columnChart.setData(list, 2, step_goal);
    }

    private void loadAttentionData() {
        Hashtable<String, String> paramsTable = new Hashtable<String, String>();
        paramsTable.put("user_id", User.getCurrentUser().user_id + "");
        paramsTable.put("uid", uid + "");
        requestServerSimple.loadData(QryMethodFactory.getQryMethod("6010", paramsTable));
    }

    /**
     * Each section is filled only when its data is present, so missing or empty fields keep the
     * placeholders set by initHeaderView.
     */
    private void initUIData(UserInfo user) {
        TextView textView = (TextView) lyt_glycemic.findViewById(R.id.tv_value);
        if (!TextUtils.isEmpty(user.glycemic)) {
            textView.setText(user.glycemic);
        }
        if (user.glycemic_list != null && user.glycemic_list.size() > 0) {
            initLinerChart(user.glycemic_list);
            // The day label comes from the first list entry, parsed as yyyy-MM-dd.
            UtilRecord.initDayView2(lyt_glycemic_day, UtilDate.parseString(user.glycemic_list.get(0).record_date, UtilDate.DF_yyyy_MM_dd));
        }

        if (user.step_list != null && user.step_list.size() > 0) {
            initLinerChart2(user.step_list, user.step_goal);
            UtilRecord.initDayView2(lyt_step_day, UtilDate.parseString(user.step_list.get(0).record_date, UtilDate.DF_yyyy_MM_dd));
        }

        if (!TextUtils.isEmpty(user.step)) {
            setValue(lyt_step, user.step);
        }

        // Repeats the "6010" success state, so an already followed user cannot be followed twice
        // from this screen.
        if (user.attention_flag == 1) {
            tv_attention_type.setText("已经关注");
            lyt_add_attention.setClickable(false);
        } else {
            tv_attention_type.setText("+ 关注");
            lyt_add_attention.setClickable(true);
        }


        // Prepending "" converts the ints to text; a null nickname or signature would display as
        // "null".
        tv_attention.setText("" + user.attention);
        // tv_shared shows the fans count.
        tv_shared.setText("" + user.fans);
        tv_signature.setText("" + user.signature);
        tv_name.setText("" + user.nickname);

        Constants.loadImage(iv_user, user.avatar);
    }

    /**
     * Writes v into the group's tv_value, using "0.0" for a null or empty value.
     */
    public void setValue(View groupView, String v) {
        TextView textView = (TextView) groupView.findViewById(R.id.tv_value);
        if (TextUtils.isEmpty(v)) {
            textView.setText("0.0");
        } else {
            textView.setText(v);
        }
    }
}
