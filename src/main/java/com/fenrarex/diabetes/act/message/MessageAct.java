/*
 * Message board with four tabs, one per notice kind. Tapping a tab sets type (1 to 4), refreshes
 * the tab labels, clears that kind's stored unread count and starts a new paged list for the kind.
 * On start, the backend's counts are fetched once, saved into MsgCount and shown the same way.
 * Tapping a notice opens the record or the dynamic it refers to.
 */
package com.fenrarex.diabetes.act.message;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.message.adapter.MsgCommentAdatper;
import com.fenrarex.diabetes.act.message.adapter.MsgForwardAdatper;
import com.fenrarex.diabetes.act.message.adapter.MsgGoodAdatper;
import com.fenrarex.diabetes.act.message.adapter.MsgSystemAdatper;
import com.fenrarex.diabetes.act.message.model.MsgCount;
import com.fenrarex.diabetes.act.message.model.Notice;
import com.fenrarex.diabetes.act.together.BloodSugarAnalysisAct_;
import com.fenrarex.diabetes.act.usrDynamic.DynamicAct_;
import com.fenrarex.diabetes.biz.QryMethodFactory;
import com.fenrarex.diabetes.biz.RequestServerSimple;
import com.fenrarex.diabetes.biz.RequestServerSimplePage;
import com.fenrarex.diabetes.model.User;
import com.fenrarex.diabetes.model.usrDynamic.ShareListEntity;
import com.belvonix.xhb.lib.adapter.AdapterObjHolder;
import com.belvonix.xhb.lib.async.BaseRsp;
import com.belvonix.xhb.lib.screen.QBaseAct;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

/**
 * The message board: likes, comments, forwards and system notices (notice_type 1-4), each kind's
 * list from 5041 with its unread count, which viewing the kind clears.
 */
@EActivity(R.layout.message)
public class MessageAct extends QBaseAct {
    /**
     * Tab labels in notice_type order: index i is type i+1.
     */
    private static final String[] KINDS = {"赞", "评论", "转发", "系统"};
    @ViewById
    ViewGroup lyt_tabs;
    @ViewById
    ListView listView;

    RequestServerSimplePage server;
    AdapterObjHolder<Notice> adapter;
    /**
     * The kind on view, 1 to 4; it selects the adapter class, the notice_type sent to the server
     * and the count that is cleared.
     */
    int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavbarView(R.layout.navbar_01);
    }

    @AfterViews
    void initUI() {
        setupNavbar();
        // Tab 0 is opened first, so the stored counts and the first list show before the server's
        // counts arrive.
        tab(lyt_tabs.getChildAt(0));
        // 5040: the backend's unread counts by kind replace the ones the pushes raised.
        RequestServerSimple counts = new RequestServerSimple(this) {
            @Override
            public void onComplete(BaseRsp rsp, boolean isCache) {
                // On an error code the stored counts stay as they were.
                if (rsp.errcode == 0) {
                    MsgCount.saveMsgCount(MsgCount.fromJson(rsp.response));
                    showCounts();
                }
            }
        };
        Hashtable<String, String> params = new Hashtable<>();
        // A current user must exist here and in load.
        params.put("user_id", User.getCurrentUser().user_id + "");
        counts.loadData(QryMethodFactory.getQryMethod("5040", params));
    }

    private void load() {
        // Dropping the old adapter makes the first page of the new kind build a fresh adapter of
        // the right class instead of appending to the old list.
        adapter = null;
        listView.setAdapter(null);
        server = new RequestServerSimplePage(this, listView) {
            @Override
            public void onComplete(BaseRsp rsp, boolean isCache) {
                try {
                    JSONObject json = new JSONObject(rsp.response);
                    // Each page's last_id is stored on the loader, and its more flag is passed to
                    // setNextPage below.
                    last_id = json.getInt("last_id");
                    List<Notice> list = new ArrayList<>(Arrays.asList(Constants.gson.fromJson(json.getString("data_list"), Notice[].class)));
                    if (adapter == null) {
                        // Types 1, 2 and 3 pick MsgGoodAdatper, MsgCommentAdatper and
                        // MsgForwardAdatper; any other value picks MsgSystemAdatper.
                        adapter = type == 1 ? new MsgGoodAdatper(MessageAct.this, list) : type == 2 ? new MsgCommentAdatper(MessageAct.this, list)
                                : type == 3 ? new MsgForwardAdatper(MessageAct.this, list) : new MsgSystemAdatper(MessageAct.this, list);
                        listView.setAdapter(adapter);
                    } else {
                        // Later pages of the same kind are appended to the list already shown.
                        adapter.addItmes(list);
                        adapter.notifyDataSetChanged();
                    }
                    setNextPage(json.getInt("more"));
                } catch (Exception e) {
                    // A page that fails to parse is only logged, and the list keeps what it had.
                    e.printStackTrace();
                }
            }
        };
        Hashtable<String, String> params = new Hashtable<>();
        params.put("user_id", User.getCurrentUser().user_id + "");
        params.put("notice_type", type + "");
        server.loadData(QryMethodFactory.getQryMethod("5041", params));
    }

    @Override
    public void setupNavbar() {
        setText(R.id.tv_nav_title, "消息");
        setAction(R.id.lyt_nav_left, hdlBack);
    }

    @Click({R.id.tab_praise, R.id.tab_comment, R.id.tab_forward, R.id.tab_system})
    void tab(View v) {
        // Child index 0 to 3 becomes notice type 1 to 4.
        type = lyt_tabs.indexOfChild(v) + 1;
        showCounts();
        load();
    }

    /** Each kind's unread count on its tab; the kind on view is read, so its count is cleared. */
    private void showCounts() {
        MsgCount count = MsgCount.getMsgCount();
        int[] unread = {count.praise, count.comment, count.forward, count.system};
        // Example: stored counts 3, 2, 0, 5 with type 2 become 3, 0, 0, 5 and are saved; the first
        // and last tabs then show (3) and (5) after their labels, and the other two show the label
        // alone.
        unread[type - 1] = 0;
        count.praise = unread[0];
        count.comment = unread[1];
        count.forward = unread[2];
        count.system = unread[3];
        MsgCount.saveMsgCount(count);
        for (int i = 0; i < KINDS.length; i++) {
            TextView tab = (TextView) lyt_tabs.getChildAt(i);
            tab.setText(unread[i] > 0 ? KINDS[i] + "(" + unread[i] + ")" : KINDS[i]);
            // Only the tab of the current kind is selected.
            tab.setSelected(i == type - 1);
        }
    }

    @ItemClick(R.id.listView)
    void open(Notice notice) {
        // System notices open nothing.
        if (type == 4)
            return;
        // Likes and comments on a record_type 2 record open the blood sugar analysis with range
        // -1; forwards and all other records open the dynamic, built from record_id alone.
        if (type != 3 && notice.record_type == 2) {
            BloodSugarAnalysisAct_.intent(this).range(-1).record_id(notice.record_id).start();
        } else {
            ShareListEntity entity = new ShareListEntity();
            entity.record_id = notice.record_id;
            DynamicAct_.intent(this).dynamicBean(entity).start();
        }
    }
}
