/*
 * Shows eight monitoring plans as expandable rows, lets the user pick one, and saves the choice to
 * the server. initUI builds each row with getViewItem2, which labels a seven-day grid through
 * makeView and reveals the plan's sampling icons through showItemIcons. It then clicks the icon of
 * the row that matches the incoming code. The shared field monitor holds the plan code:
 * showItemIcons and itemClick both overwrite it, so the last click decides what Save sends as
 * request 5021. A successful reply closes the screen.
 */
package com.fenrarex.diabetes.act.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.UtilsBroadcast;
import com.fenrarex.diabetes.biz.QryMethodFactory;
import com.fenrarex.diabetes.biz.RequestServerSimple;
import com.fenrarex.diabetes.model.User;
import com.belvonix.xhb.lib.async.BaseRsp;
import com.belvonix.xhb.lib.screen.QBaseAct;
import com.belvonix.xhb.lib.util.UtilUI;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.detection)
public class DetectionAct extends QBaseAct {

    /**
     * Container for the eight plan rows. Child index i (0 to 7) is the row for plan code i+1,
     * which initUI relies on when preselecting.
     */
    @ViewById
    LinearLayout lyt_item;

    /**
     * Filled from the EXTRA_DATA extra before initUI runs. After that, showItemIcons overwrites it
     * while rows are built and itemClick overwrites it on each selection; the Save handler reads
     * whatever value it holds at tap time.
     */
    @Extra("EXTRA_DATA")
    // 1 一天全测 2 隔天隔餐 3 每日隔餐 4 早双晚单 5 早单晚双 6 每日全测 7 集中全测 8 基础方案
    int monitor;

    /**
     * Created in initServer. The Save handler sends request 5021 through it, and its onComplete
     * handles the reply.
     */
    RequestServerSimple requestServerSimple;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The navbar layout is installed here, before the @AfterViews hook runs, so setupNavbar
        // can find tv_nav_title and the nav buttons.
        setNavbarView(R.layout.navbar_01);
    }

    @AfterViews
    void initUI() {
        // Kept before the rows are built, because showItemIcons overwrites the field.
        int monitor = this.monitor;
        setupNavbar();
        initServer();
        // Clearing the container makes child indices start at 0, so they line up with plan codes
        // minus one.
        lyt_item.removeAllViews();

        // The first argument becomes the showItemIcons case and the icon's tag: 0 for plan 1, then
        // 8 to 14 for plans 2 to 8. itemClick maps the tag back to a code by subtracting 6.
        lyt_item.addView(getViewItem2(0, "一天全测", "饮食运动控制,不用天天测血糖"));
        lyt_item.addView(getViewItem2(8, "隔天隔餐", "使用口服药,关注饮食的影响"));
        lyt_item.addView(getViewItem2(9, "每日隔餐", "短期内看药物和饮食如何影响血糖"));
        lyt_item.addView(getViewItem2(10, "早双晚单", "每天一针基础胰岛素"));
        lyt_item.addView(getViewItem2(11, "早单晚双", "每天两针预混胰岛素，每月复诊一次"));
        lyt_item.addView(getViewItem2(12, "每日全测", "适合每天多针或带"));
        lyt_item.addView(getViewItem2(13, "集中全测", "有突发情况，短期强化监测"));
        lyt_item.addView(getViewItem2(14, "基础方案", "六天餐时配对，一天集中监测"));

        // Preselection simulates a click, so itemClick both highlights the icon and resets the
        // field monitor to the matching code. Code 1 maps straight to child 0.
        if (monitor == 1) {
            lyt_item.getChildAt(0).findViewById(R.id.iv_icon).performClick();
        } else {
            try {
                // For codes 2 to 8, child monitor-1 is the matching row. For example, code 4
                // clicks child 3, whose tag 10 gives 10-6=4 again.
                lyt_item.getChildAt(monitor - 1).findViewById(R.id.iv_icon).performClick();
            } catch (Exception e) {
                lyt_item.getChildAt(0).findViewById(R.id.iv_icon).performClick();
                e.printStackTrace();
            }
        }

    }

    @Override
    public void setupNavbar() {
        setText(R.id.tv_nav_title, "监测方案");

        setAction(R.id.lyt_nav_left, hdlBack);
        setText(R.id.tv_nav_right, "保存");

        setAction(R.id.lyt_nav_left, hdlBack);
        // Save posts the current user_id and monitor as request 5021. Success or failure is
        // handled in initServer's onComplete.
        setAction(R.id.lyt_nav_right, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Hashtable<String, String> hashtable = new Hashtable<>();
                hashtable.put("user_id", "" + User.getCurrentUser().user_id);
                // This reads the activity field when Save is tapped, so it reflects the last
                // itemClick rather than the incoming extra.
                hashtable.put("monitor", "" + monitor);
                // 提交数据到服务器
                requestServerSimple.loadData(QryMethodFactory.getQryMethod("5021", hashtable));
            }
        });

        setVisible(R.id.lyt_nav_right, View.VISIBLE);
    }

    /**
     * Inflates a single labelled value row. It is shaded white for an even id and main_bg for an
     * odd id, the same striping rule that setItemName uses.
     */
    private View getView(int id, String name) {
        View view = getLayoutInflater().inflate(R.layout.detechtion_item_value, null);
        TextView tv_name = view.findViewById(R.id.tv_name);

        if (id % 2 == 0) {
            view.setBackgroundColor(getResources().getColor(R.color.white));
        } else {
            view.setBackgroundColor(getResources().getColor(R.color.main_bg));
        }
        tv_name.setText(name);

        return view;
    }

    /**
     * Labels the seven day rows of the expandable grid from Monday to Sunday. Passing ids 1 to 7
     * gives Monday, Wednesday, Friday and Sunday the main_bg shade, and the other days white.
     */
    private void makeView(View view) {
        View lyt_item_ex = view.findViewById(R.id.lyt_item_ex);

        setItemName(1, lyt_item_ex.findViewById(R.id.lyt_item_ex1), "周一");
        setItemName(2, lyt_item_ex.findViewById(R.id.lyt_item_ex2), "周二");
        setItemName(3, lyt_item_ex.findViewById(R.id.lyt_item_ex3), "周三");
        setItemName(4, lyt_item_ex.findViewById(R.id.lyt_item_ex4), "周四");
        setItemName(5, lyt_item_ex.findViewById(R.id.lyt_item_ex5), "周五");
        setItemName(6, lyt_item_ex.findViewById(R.id.lyt_item_ex6), "周六");
        setItemName(7, lyt_item_ex.findViewById(R.id.lyt_item_ex7), "周日");
    }

    private void setItemName(int id, View view, String name) {
        TextView tv_name = view.findViewById(R.id.tv_name);
        if (id % 2 == 0) {
            view.setBackgroundColor(getResources().getColor(R.color.white));
        } else {
            view.setBackgroundColor(getResources().getColor(R.color.main_bg));
        }
        tv_name.setText(name);
    }

    /**
     * Builds one plan row: the grid is labelled and its icons set before any listener is attached.
     * The call to showItemIcons also overwrites the field monitor with this row's code, which is
     * why initUI copies the extra first.
     */
    private View getViewItem2(final int id, String name, String tips) {
        View view = getLayoutInflater().inflate(R.layout.detechtion_item, null);
        makeView(view);
        TextView tv_name = view.findViewById(R.id.tv_name);
        TextView tv_tips = view.findViewById(R.id.tv_tips);
        final View lyt_item_ex = view.findViewById(R.id.lyt_item_ex);
        showItemIcons(id, lyt_item_ex);

        final ImageView iv_ex = view.findViewById(R.id.iv_ex);
        final ImageView iv_icon = view.findViewById(R.id.iv_icon);
        // Tapping anywhere on the row toggles the day grid. The arrow switches to icon_combine
        // while the grid is expanded and back to icon_spread when it collapses.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lyt_item_ex.getVisibility() == View.VISIBLE) {
                    lyt_item_ex.setVisibility(View.GONE);
                    iv_ex.setImageResource(R.drawable.icon_spread);
                } else {
                    lyt_item_ex.setVisibility(View.VISIBLE);
                    iv_ex.setImageResource(R.drawable.icon_combine);
                }
            }
        });
        // The tag carries the row id, so the single shared itemClick listener can tell which plan
        // was tapped.
        iv_icon.setTag(id);
        iv_icon.setOnClickListener(itemClick);
        tv_name.setText(name);
        tv_tips.setText(tips);
        return view;
    }

    /**
     * Keeps at most one icon selected: the previous one is cleared before the tapped one is
     * marked.
     */
    View.OnClickListener itemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (selectedView != null) {
                selectedView.setSelected(false);
            }
            v.setSelected(true);
            selectedView = v;
            // Converts the tag back to a plan code. Tag 0 gives 1, and any other tag gives tag
            // minus 6, so 8 gives 2 and 14 gives 8.
            monitor = (int) v.getTag() == 0 ? 1 : (int) v.getTag() - 6;
        }
    };

    /**
     * The icon currently marked as selected. It is null until the first click.
     */
    private View selectedView;

    /**
     * The seven icon slots inside each day row, in column order. Plan 1 also uses the whole array
     * as its icon set.
     */
    private int ids[] = {
            R.id.iv_1,
            R.id.iv_2,
            R.id.iv_3,
            R.id.iv_4,
            R.id.iv_5,
            R.id.iv_6,
            R.id.iv_7
    };

    /**
     * The seven day rows, Monday to Sunday as labelled by makeView.
     */
    int itemIds[] = {
            R.id.lyt_item_ex1,
            R.id.lyt_item_ex2,
            R.id.lyt_item_ex3,
            R.id.lyt_item_ex4,
            R.id.lyt_item_ex5,
            R.id.lyt_item_ex6,
            R.id.lyt_item_ex7
    };

    /**
     * Marks which slots on which days a plan samples. All 49 icons are first hidden with
     * INVISIBLE, which keeps their space so the columns stay aligned; then the map from day row to
     * icon list is applied. HashMap iteration order is irrelevant because each entry only turns
     * icons on. An unknown id leaves the map empty, every icon hidden and monitor unchanged.
     */
    private void showItemIcons(int id, View itemVale) {

        for (int itemid : itemIds) {
            View view = itemVale.findViewById(itemid);
            for (int tempId : ids) {
                view.findViewById(tempId).setVisibility(View.INVISIBLE);
            }
        }

        Map<Integer, int[]> temp = new HashMap<>();


        // Each case also sets the field monitor to that plan's code, the same code that itemClick
        // derives from the tag.
        switch (id) {
            case 0://一天全测
                // Plan 1 shows all seven slots on the sixth day row, Saturday.
                monitor = 1;
                temp.put(R.id.lyt_item_ex6, ids);
                break;
            case 8://隔天隔餐
                // For example, id 8 shows iv_1 and iv_2 on Monday, iv_3 and iv_4 on Wednesday, and
                // iv_5 and iv_6 on Friday; the other four days stay blank.
                monitor = 2;
                temp.put(R.id.lyt_item_ex1, new int[]{R.id.iv_1, R.id.iv_2});
                temp.put(R.id.lyt_item_ex3, new int[]{R.id.iv_3, R.id.iv_4});
                temp.put(R.id.lyt_item_ex5, new int[]{R.id.iv_5, R.id.iv_6});
                break;
            case 9://每日隔餐
                monitor = 3;
                temp.put(R.id.lyt_item_ex1, new int[]{R.id.iv_1, R.id.iv_2});
                temp.put(R.id.lyt_item_ex2, new int[]{R.id.iv_3, R.id.iv_4});
                temp.put(R.id.lyt_item_ex3, new int[]{R.id.iv_5, R.id.iv_6});
                temp.put(R.id.lyt_item_ex4, new int[]{R.id.iv_1, R.id.iv_2});
                temp.put(R.id.lyt_item_ex5, new int[]{R.id.iv_3, R.id.iv_4});
                temp.put(R.id.lyt_item_ex6, new int[]{R.id.iv_5, R.id.iv_6});
                break;
            case 10://早双晚单
                monitor = 4;
                temp.put(R.id.lyt_item_ex1, new int[]{R.id.iv_1, R.id.iv_2, R.id.iv_6});
                temp.put(R.id.lyt_item_ex3, new int[]{R.id.iv_1, R.id.iv_2, R.id.iv_6});
                temp.put(R.id.lyt_item_ex5, new int[]{R.id.iv_1, R.id.iv_2, R.id.iv_6});
                temp.put(R.id.lyt_item_ex6, new int[]{R.id.iv_1, R.id.iv_2, R.id.iv_6});
                break;
            case 11://早单晚双
                monitor = 5;
                temp.put(R.id.lyt_item_ex1, new int[]{R.id.iv_1, R.id.iv_5, R.id.iv_6});
                temp.put(R.id.lyt_item_ex3, new int[]{R.id.iv_1, R.id.iv_5, R.id.iv_6});
                temp.put(R.id.lyt_item_ex5, new int[]{R.id.iv_1, R.id.iv_5, R.id.iv_6});
                break;
            case 12://每日全测
                monitor = 6;
                temp.put(R.id.lyt_item_ex1, new int[]{R.id.iv_1, R.id.iv_2, R.id.iv_4, R.id.iv_5, R.id.iv_7});
                temp.put(R.id.lyt_item_ex2, new int[]{R.id.iv_1, R.id.iv_2, R.id.iv_4, R.id.iv_5, R.id.iv_7});
                temp.put(R.id.lyt_item_ex3, new int[]{R.id.iv_1, R.id.iv_2, R.id.iv_4, R.id.iv_5, R.id.iv_7});
                temp.put(R.id.lyt_item_ex4, new int[]{R.id.iv_1, R.id.iv_2, R.id.iv_4, R.id.iv_5, R.id.iv_7});
                temp.put(R.id.lyt_item_ex5, new int[]{R.id.iv_1, R.id.iv_2, R.id.iv_4, R.id.iv_5, R.id.iv_7});
                temp.put(R.id.lyt_item_ex6, new int[]{R.id.iv_1, R.id.iv_2, R.id.iv_4, R.id.iv_5, R.id.iv_7});
                temp.put(R.id.lyt_item_ex7, new int[]{R.id.iv_1, R.id.iv_2, R.id.iv_4, R.id.iv_5, R.id.iv_7});
                break;
            case 13://集中全测
                monitor = 7;
                temp.put(R.id.lyt_item_ex3, new int[]{R.id.iv_1, R.id.iv_2, R.id.iv_3, R.id.iv_4, R.id.iv_5, R.id.iv_6, R.id.iv_7});
                temp.put(R.id.lyt_item_ex4, new int[]{R.id.iv_1, R.id.iv_2, R.id.iv_3, R.id.iv_4, R.id.iv_5, R.id.iv_6, R.id.iv_7});
                temp.put(R.id.lyt_item_ex5, new int[]{R.id.iv_1, R.id.iv_2, R.id.iv_3, R.id.iv_4, R.id.iv_5, R.id.iv_6, R.id.iv_7});
                break;
            case 14://基础方案
                // Plan 8 repeats plan 3's pairs from Monday to Saturday and adds all seven slots
                // on Sunday.
                monitor = 8;
                temp.put(R.id.lyt_item_ex1, new int[]{R.id.iv_1, R.id.iv_2});
                temp.put(R.id.lyt_item_ex2, new int[]{R.id.iv_3, R.id.iv_4});
                temp.put(R.id.lyt_item_ex3, new int[]{R.id.iv_5, R.id.iv_6});
                temp.put(R.id.lyt_item_ex4, new int[]{R.id.iv_1, R.id.iv_2});
                temp.put(R.id.lyt_item_ex5, new int[]{R.id.iv_3, R.id.iv_4});
                temp.put(R.id.lyt_item_ex6, new int[]{R.id.iv_5, R.id.iv_6});
                temp.put(R.id.lyt_item_ex7, new int[]{R.id.iv_1, R.id.iv_2, R.id.iv_3, R.id.iv_4, R.id.iv_5, R.id.iv_6, R.id.iv_7});

                break;
        }

        Iterator iter = temp.keySet().iterator();
        while (iter.hasNext()) {
            int key = (int) iter.next();
            int value[] = temp.get(key);
            // The key is a day-row layout id inside itemVale, and each icon listed for it becomes
            // visible.
            View view = itemVale.findViewById(key);
            for (int tempId : value) {
                view.findViewById(tempId).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 初始化网络请求对象
     */
    private void initServer() {
        requestServerSimple = new RequestServerSimple(this) {
            @Override
            public void onComplete(BaseRsp rsp, boolean isCache) {
                String name = rsp.qryMethod.name;
                String response = rsp.response;

                // Only the 5021 reply is handled, and errcode 0 means the plan was saved.
                if ("5021".equals(name)) {

                    if (rsp.errcode == 0) {
                        // On success it sends the ACTION_FLUSH_PROGRAM broadcast, shows a toast
                        // and closes the screen. On failure the server's errmsg is shown and the
                        // screen stays open.
                        UtilsBroadcast.sendBroadcast(UtilsBroadcast.ACTION_FLUSH_PROGRAM);
                        UtilUI.showToast("保存成功");
                        DetectionAct.this.finish();
                    } else {
                        UtilUI.showToast(rsp.errmsg);
                    }
                }
            }
        };
    }
}
