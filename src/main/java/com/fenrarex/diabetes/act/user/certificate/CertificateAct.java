/*
 * Shows the current user's progress toward certification and lets them pick and submit a
 * certification title. initUI builds the rows and tiles, and a 5002 request then fetches the
 * user's Certificate. initUIData writes the status text and completion percentages into rows found
 * by the ids they were given when built. Each title tile has two halves that share one click
 * listener, and currentView holds the single selected half. certified reads that half's label and
 * sends a 5003 submit. initServer creates the request handler that loadData and certified both
 * use, so it runs at the end of initUI.
 */
package com.fenrarex.diabetes.act.user.certificate;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.user.certificate.model.Certificate;
import com.fenrarex.diabetes.biz.QryMethodFactory;
import com.fenrarex.diabetes.biz.RequestServerSimple;
import com.fenrarex.diabetes.model.User;
import com.belvonix.xhb.lib.async.BaseRsp;
import com.belvonix.xhb.lib.screen.QBaseAct;
import com.belvonix.xhb.lib.util.UtilUI;

import java.text.NumberFormat;
import java.util.Hashtable;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.certificate)
public class CertificateAct extends QBaseAct {
    /**
     * Holds the requirement rows; ids 2 to 8 are set on them when built.
     */
    @ViewById
    LinearLayout lyt_item;
    /**
     * Holds the title tiles, each with two selectable halves.
     */
    @ViewById
    LinearLayout lyt_item2;
    @ViewById
    TextView tv_certified;
    @ViewById
    ImageView iv_cer_tips;
    /**
     * The selected tile half, or null until one is clicked or preselected by initUIData.
     */
    View currentView;
    RequestServerSimple requestServerSimple;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The navbar layout is installed here, before initUI's setupNavbar fills in its title and
        // actions.
        setNavbarView(R.layout.navbar_01);
    }

    @AfterViews
    void initUI() {
        setupNavbar();
        // Rows are rebuilt from empty. setViewValue later finds each row by the id passed to
        // getView.
        lyt_item.removeAllViews();
        lyt_item.addView(getViewImage("清晰头像", User.getCurrentUser().avatar));
        lyt_item.addView(getView(2, "完善健康档案基本资料", ""));
        lyt_item.addView(getView(3, "完善控糖方案", ""));
        lyt_item.addView(getView(4, "累计1个月记血糖", ""));
        lyt_item.addView(getView(5, "血糖记录100条", ""));
        lyt_item.addView(getView(6, "关注100人", ""));
        lyt_item.addView(getView(7, "粉丝100人", ""));
        lyt_item.addView(getView(8, "发布晒晒10条", ""));
        // Each tile offers two titles, and an empty second title hides that half. Tile ids 9 to 12
        // do not overlap the row ids 2 to 8.
        lyt_item2.addView(getViewCer(9, "食全食美客", "迈腿裸奔狂"));
        lyt_item2.addView(getViewCer(10, "半部百科书", "么么哒人"));
        lyt_item2.addView(getViewCer(11, "希望小天使", "不扎不死星人"));
        lyt_item2.addView(getViewCer(12, "控糖百晓生", ""));
        // Creates the request handler and issues the first 5002 fetch.
        initServer();
    }

    /**
     * 初始化
     */
    @Override
    public void setupNavbar() {
        setText(R.id.tv_nav_title, "认证");
        setAction(R.id.lyt_nav_left, hdlBack);

        setText(R.id.tv_nav_right, "提交");
        setAction(R.id.lyt_nav_left, hdlBack);// 设置返回键
        // The right slot submits the selected title, the same action as the save button.
        setAction(R.id.lyt_nav_right, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                certified();
            }
        });// 提交
        setVisible(R.id.lyt_nav_right, View.VISIBLE);
    }

    private View getViewImage(String name, String url) {
        View view = getLayoutInflater().inflate(R.layout.certificate_item, null);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_name.setText(name);
        ImageView iv_user = (ImageView) view.findViewById(R.id.iv_user);
        iv_user.setVisibility(View.VISIBLE);
        Constants.loadImage(iv_user, url);
        return view;
    }

    /**
     * Builds a requirement row that shows 0% until initUIData writes the real value. The id is the
     * key setViewValue searches for.
     */
    private View getView(int id, String name, String tips) {
        View view = getLayoutInflater().inflate(R.layout.certificate_item, null);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_tips = (TextView) view.findViewById(R.id.tv_tips);
        tv_tips.setText("以完成0%");
        tv_name.setText(name);
        view.setId(id);

        return view;
    }

    /**
     * Each half is tagged with its own title, so initUIData can find the half for the server's
     * current title with findViewWithTag. A half with an empty title is made invisible and left
     * untagged.
     */
    private View getViewCer(int id, String name, String name2) {
        View view = getLayoutInflater().inflate(R.layout.certificate_type_item, null);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name1);
        TextView tv_name2 = (TextView) view.findViewById(R.id.tv_name2);
        View lyt_cer_2 = view.findViewById(R.id.lyt_cer_2);
        View lyt_cer_1 = view.findViewById(R.id.lyt_cer_1);
        if (TextUtils.isEmpty(name2)) {
            lyt_cer_2.setVisibility(View.INVISIBLE);
        } else {
            lyt_cer_2.setTag(name2);
        }
        lyt_cer_1.setTag(name);
        view.setId(id);
        lyt_cer_2.setOnClickListener(onClickListener);
        lyt_cer_1.setOnClickListener(onClickListener);
        tv_name.setText(name);
        tv_name2.setText(name2);
        return view;
    }

    /**
     * Keeps a single selection: the previously selected half is restyled as unselected before the
     * clicked one is highlighted and remembered.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (currentView != null) {
                clearSeletedView(currentView);
            }
            setSeletedView(v);
            currentView = v;
        }
    };

    /**
     * Assumes v is a tile half whose child at index 1 is its title TextView. clearSeletedView and
     * certified rely on the same position.
     */
    private void setSeletedView(View v) {
        v.setBackgroundResource(R.drawable.cer_selected_bg);
        TextView tv_name = (TextView) ((ViewGroup) v).getChildAt(1);
        tv_name.setTextColor(getResources().getColor(R.color.white));
    }

    private void clearSeletedView(View v) {
        v.setBackgroundResource(R.drawable.btn_line_bg);
        TextView tv_name = (TextView) ((ViewGroup) v).getChildAt(1);
        tv_name.setTextColor(getResources().getColor(R.color.tv_color_inkiness));
    }

    /**
     * Replies are routed by the request's method name, so one handler serves both the fetch and
     * the submit.
     */
    private void initServer() {
        requestServerSimple=new RequestServerSimple(this) {
            @Override
            public void onComplete(BaseRsp rsp, boolean isCache) {
                String methodName = rsp.qryMethod.name;
                String result = rsp.response;
                // 5002 carries the Certificate JSON. A parse failure is only printed, leaving
                // every row at 0%.
                if ("5002".equals(methodName)) {
                    try {
                        Certificate cer = Constants.gson.fromJson(result, Certificate.class);
                        initUIData(cer);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("5003".equals(methodName)) {
                    if(rsp.errcode==0){
                        finish();
                    }
                    UtilUI.showToast(rsp.errmsg);
                }

            }
        };

        loadData();
    }

    private void loadData() {
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("user_id", "" + User.getCurrentUser().user_id);
        requestServerSimple.loadData(QryMethodFactory.getQryMethod("5002", params));
    }

    /**
     * Status 1 means certified: the stored title id is turned into its label, which is shown and
     * then used to find and highlight the matching tile half. That half also becomes the
     * preselected submission. Statuses 0 and 2 only set text.
     */
    private void initUIData(Certificate cer) {
        switch (cer.certified) {
            case 0:
                tv_certified.setText("未认证");
                break;
            case 1:
                iv_cer_tips.setImageResource(R.drawable.icon_certified_js);
                tv_certified.setText(Certificate.getCertifiedTitle(cer.certified_title));
                currentView = lyt_item2.findViewWithTag(Certificate.getCertifiedTitle(cer.certified_title));
                setSeletedView(currentView);

                break;
            case 2:
                tv_certified.setText("申请中");
                break;

            default:
                break;
        }
        setViewValue(2, cer.heath);
        setViewValue(3, cer.scheme);
        // Day progress is measured against a fixed 30 days, e.g. 15 days gives 50. The other
        // counts use requirements sent by the server.
        setViewValue(4, percentage(cer.glycemic_day, 30));
        setViewValue(5, percentage(cer.glycemic_count, cer.glycemic_requirement));
        setViewValue(6, percentage(cer.attention_count, cer.attention_requirement));
        setViewValue(7, percentage(cer.fans_count, cer.fans_requirement));
        setViewValue(8, percentage(cer.share_count, cer.share_requirement));

    }

    /**
     * A missing container or row leaves the text unchanged.
     */
    private void setViewValue(View viewItem, int id, int value) {
        if (viewItem == null)
            return;
        View view = viewItem.findViewById(id);
        if (view == null)
            return;
        TextView tv_tips = (TextView) view.findViewById(R.id.tv_tips);
        tv_tips.setText("以完成" + value + "%");

    }

    /**
     * Searches only lyt_item's rows, by the id set when each row was built.
     */
    private void setViewValue(int id, int value) {
        setViewValue(lyt_item, id, value);
    }

    /**
     * Rounds count/total*100 to a whole percent with no fraction digits. For example, 2 of 3 gives
     * 66.67, formatted as "67" and returned as 67; 37 of 100 returns 37. A requirement of 0 is met.
     */
    private int percentage(int count, int total) {

        if (total == 0)
            return 100;
        // 创建一个数值格式化对象
        NumberFormat numberFormat = NumberFormat.getInstance();
        // Grouping is off, so a value of 1000 or more is not written with separators that
        // Integer.parseInt would reject.
        numberFormat.setGroupingUsed(false);

        // 不保留小数
        numberFormat.setMaximumFractionDigits(0);

        // Counts above the requirement give values over 100, e.g. 150 of 100 returns 150.
        String result = numberFormat.format(((float) count / total) * 100);
        Log.e("result", result);
        return Integer.parseInt(result);
    }

    /**
     * The save button submits the same way as the navbar's right action.
     */
    @Click(R.id.save)
    void click(View v) {
        switch (v.getId()) {
            case R.id.save:
                certified();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the selected half's label, mapped back to its title id by Certificate.getCertifiedId.
     * Nothing is sent until a half is selected, either by a click or by initUIData for a certified
     * user.
     */
    private void certified() {
        // 尚未选择认证类型
        if (currentView == null)
            return;
        Hashtable<String, String> params = new Hashtable<String, String>();
        TextView tv_name = (TextView)((ViewGroup) currentView).getChildAt(1);
        params.put("user_id", "" + User.getCurrentUser().user_id);
        params.put("certified_title", "" + Certificate.getCertifiedId(tv_name.getText().toString()));
        requestServerSimple.loadData(QryMethodFactory.getQryMethod("5003", params));
    }

}
