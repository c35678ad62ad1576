package com.fenrarex.diabetes.act.together;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.Util.NumberUtils;
import com.fenrarex.diabetes.act.BaseFragment;
import com.fenrarex.diabetes.act.MainAct;
import com.fenrarex.diabetes.biz.QryMethodFactory;
import com.fenrarex.diabetes.biz.RequestServerSimple;
import com.fenrarex.diabetes.model.EventType;
import com.fenrarex.diabetes.model.User;
import com.fenrarex.diabetes.model.together.SugarUsr;
import com.fenrarex.diabetes.model.together.TogetherBloodSugar;
import com.fenrarex.diabetes.ui.UsrSugarInfo;
import com.fenrarex.diabetes.ui.chartbar.CharterAnimListener;
import com.fenrarex.diabetes.ui.chartbar.CharterBar;
import com.belvonix.xhb.lib.async.BaseRsp;
import com.belvonix.xhb.lib.async.QryMethod;
import com.belvonix.xhb.lib.util.UtilUI;

import de.greenrobot.event.EventBus;

import java.util.Hashtable;
import java.util.List;

import lecho.lib.hellocharts.model.ColumnChartData;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_together_blood_sugar)
public class HomeBloodSugarFrg extends BaseFragment<MainAct> {

    @ViewById(R.id.tv_sugar_testers_num)
    TextView mSugarTesterNum;
    @ViewById(R.id.tv_blood_sugar_ave)
    TextView mBloodSugarAve;
    @ViewById(R.id.chart)
    CharterBar chart;
    @ViewById(R.id.chart_content)
    ViewGroup chartContent;
    @ViewById(R.id.blurring_view)
    View mBlurringView;

    private ColumnChartData data;

    private float[] values;
    private int[] barColors;
    private float valueVaverage = 0;//血糖平均值。

    RequestServerSimple requestServerSimple;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @AfterViews
    void initUI() {

        initColor();
        initServer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * REUSE runs the handler directly when the event is posted on the UI thread and posts it there
     * otherwise. Only type 2 triggers a full reload.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void onEvent(EventType type) {
        if (type != null && type.type == 2) {
            loadData();
        }
    }

    @Click(R.id.chart)
    void onChartClick(View v) {
        // Maps the average to a bucket index 0–5 with the same thresholds as setValueColor, e.g.
        // 6.5 gives 3 and 13.9 gives 5. A negative average leaves the default 0.
        int range = 0;
        if (valueVaverage >= 0 && valueVaverage < 3.9) {
            range = 0;
        } else if (valueVaverage >= 3.9 && valueVaverage < 4.4) {
            range = 1;
        } else if (valueVaverage >= 4.4 && valueVaverage < 6.1) {
            range = 2;
        } else if (valueVaverage >= 6.1 && valueVaverage < 7.8) {
            range = 3;
        } else if (valueVaverage >= 7.8 && valueVaverage < 13.9) {
            range = 4;
        } else if (valueVaverage >= 13.9) {
            range = 5;
        }
        BloodSugarAnalysisAct_.intent(mParent).range(range).start();
    }

    private void initServer() {
        requestServerSimple = new RequestServerSimple(mParent) {
            @Override
            public void onComplete(BaseRsp rsp, boolean isCache) {
                String qName = rsp.qryMethod.name;
                String response = rsp.response;
                // "2001" refreshes the counters, chart and user rows. "2005" refreshes only the
                // user rows. "2004" is the reply to a follow tap.
                if ("2001".equals(qName)) {
                    final TogetherBloodSugar togetherBloodSugar = Constants.gson.fromJson(response, TogetherBloodSugar.class);
                    if (togetherBloodSugar != null) {
                        // The gradient height depends on the view's measured height, which is 0
                        // before layout, so the shader and text are set in a layout pass. The
                        // listener removes itself so it runs only once.
                        mSugarTesterNum.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            // removeOnGlobalLayoutListener exists only from API 16.
                            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                            @Override
                            public void onGlobalLayout() {
                                Shader mShader = new LinearGradient(0, 0, 0, mSugarTesterNum.getHeight() * 3 / 4, Color.parseColor("#6452565b"), Color.parseColor("#ff52565b"), Shader.TileMode.CLAMP);//创建一个线性渐变
                                mSugarTesterNum.getPaint().setShader(mShader);
                                mSugarTesterNum.setText(NumberUtils.formatNumberByComma(togetherBloodSugar.user_count));
                                mSugarTesterNum.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        });
                        mBloodSugarAve.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                            @Override
                            public void onGlobalLayout() {
                                Shader mShader = new LinearGradient(0, 0, 0, mBloodSugarAve.getHeight() * 3 / 4, Color.parseColor("#6452565b"), Color.parseColor("#ff52565b"), Shader.TileMode.CLAMP);//创建一个线性渐变
                                mBloodSugarAve.getPaint().setShader(mShader);
                                mBloodSugarAve.setText(togetherBloodSugar.glycemic);
                                mBloodSugarAve.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        });

                        // An empty glycemic value gives an average of 0, which falls in bucket 0
                        // on chart click. Non-numeric text makes parseFloat throw.
                        valueVaverage = TextUtils.isEmpty(togetherBloodSugar.glycemic) ? 0 : Float.parseFloat(togetherBloodSugar.glycemic);

                        initChatData(togetherBloodSugar);
                        initUsrInfo(togetherBloodSugar);
                    }
                } else if ("2005".equals(qName)) {
                    final TogetherBloodSugar togetherBloodSugar = Constants.gson.fromJson(response, TogetherBloodSugar.class);
                    if (togetherBloodSugar != null) {
                        initUsrInfo(togetherBloodSugar);
                    }
                } else if ("2004".equals(qName)) {
                    // The server message is shown whether or not the call succeeded.
                    UtilUI.showToast(rsp.errmsg);
                    if (rsp.errcode == 0) {
                        // These are the user and row stored by clickFollow, so the reply updates
                        // the row that was tapped.
                        SugarUsr usr = (SugarUsr) requestServerSimple.getValue("value" + rsp.qryMethod.getParamsUrl());
                        UsrSugarInfo view = (UsrSugarInfo) requestServerSimple.getValue("view" + rsp.qryMethod.getParamsUrl());
                        usr.is_praised = 1;
                        view.setUsr(usr);
                    }

                }
            }
        };
        loadData();
    }

    private void initChatData(TogetherBloodSugar togetherBloodSugar) {
        float max = generateChartData(togetherBloodSugar);
        chart.setColors(barColors);
        chart.setValues(values);
        chart.setMinY(0);
        // Doubling the axis makes the tallest bar reach half the chart height, e.g. a max of 40
        // gives an axis of 0–80. All-zero ranges give a max of 0.
        chart.setMaxY(max * 2);
        chart.setPaintBarBackground(false);
        chart.setAnimListener(new CharterAnimListener() {
            @Override
            public void onAnimFinish() {
                // The blur overlay is redrawn once the bars stop moving, so it matches their final
                // height.
                mBlurringView.invalidate();
            }
        });
    }

    private void initUsrInfo(TogetherBloodSugar togetherBloodSugar) {
        List<SugarUsr> mUsers = togetherBloodSugar.glycemic_list;
        if (mUsers == null || mUsers.size() == 0) return;
        Resources res = getResources();
        String pkName = getActivity().getPackageName();
        // Rows are found by resource name "user1", "user2", …. An entry with no such id resolves
        // to no view and is skipped. Rows past the list are hidden.
        for (int i = 0; i < mUsers.size(); i++) {
            SugarUsr usr = mUsers.get(i);
            UsrSugarInfo view = (UsrSugarInfo) getActivity().findViewById(res.getIdentifier("user" + (i + 1), "id", pkName));
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
            // A null entry still makes its row visible but leaves its contents unchanged.
            if (view != null && usr != null) {
                view.setUsr(usr);
                view.setCallBack(callBack);
                setValueColor(usr.glycemic, view);
            }
        }
        View row;
        for (int i = mUsers.size() + 1, id; (id = res.getIdentifier("user" + i, "id", pkName)) != 0
                && (row = getActivity().findViewById(id)) != null; i++)
            row.setVisibility(View.GONE);
    }

    public void setValueColor(double itm_value, UsrSugarInfo glycemicTV) {
        // Requires initColor to have run, because barColors is indexed 0–5. A value matching no
        // branch, such as NaN, keeps index 0.
        int color = barColors[0];
        if (itm_value < 3.9) {
            color = barColors[0];
        } else if (itm_value >= 3.9 && itm_value < 4.4) {
            color = barColors[1];
        } else if (itm_value >= 4.4 && itm_value < 6.1) {
            color = barColors[2];
        } else if (itm_value >= 6.1 && itm_value < 7.8) {
            color = barColors[3];
        } else if (itm_value >= 7.8 && itm_value < 13.9) {
            color = barColors[4];
        } else if (itm_value >= 13.9) {
            color = barColors[5];
        }
        glycemicTV.setValueColor(color);
    }

    private void loadData() {
        // Requires initServer to have created requestServerSimple.
        Hashtable<String, String> params = new Hashtable<>();
        params.put("user_id", "" + User.getCurrentUser().user_id);
        requestServerSimple.loadData(QryMethodFactory.getQryMethod("2001", params));
    }

    /**
     * Fills the bar values from the six ranges and returns the largest one.
     */
    private float generateChartData(TogetherBloodSugar togetherBloodSugar) {
        // A new array on each load, so the chart never sees a mix of old and new ranges.
        values = new float[6];

        values[0] = togetherBloodSugar.range1;
        values[1] = togetherBloodSugar.range2;
        values[2] = togetherBloodSugar.range3;
        values[3] = togetherBloodSugar.range4;
        values[4] = togetherBloodSugar.range5;
        values[5] = togetherBloodSugar.range6;

        float max = values[0];
        for (int i = 1; i < values.length; i++) {
            if (values[i] > max) {
                max = values[i];
            }
        }
        return max;
    }

    private void initColor() {
        Resources res = getResources();
        // The order must match the bucket indexes 0–5 used by setValueColor.
        barColors = new int[]{
                res.getColor(R.color.color_e54340),
                res.getColor(R.color.color_f5af22),
                res.getColor(R.color.color_55c44b),
                res.getColor(R.color.color_3eb1de),
                res.getColor(R.color.color_f5af22),
                res.getColor(R.color.color_e64340),
        };
    }

    CallBack callBack = new CallBack() {
        @Override
        public void clickFollow(View view, final SugarUsr usr) {
            Hashtable<String, String> params = new Hashtable<>();
            params.put("user_id", "" + User.getCurrentUser().user_id);
            params.put("record_id", "" + usr.record_id);
            // The user/row pair is stored under its own request, so each reply finds the row it
            // was sent for.
            QryMethod qryMethod = QryMethodFactory.getQryMethod("2004", params);
            requestServerSimple.setValue("value" + qryMethod.getParamsUrl(), usr);
            requestServerSimple.setValue("view" + qryMethod.getParamsUrl(), view);
            requestServerSimple.loadData(qryMethod);
        }
    };

    public interface CallBack {
        void clickFollow(View view, SugarUsr usr);
    }

    @Click(R.id.tv_swtich)
    public void click(View v) {
        switch (v.getId()) {
            //换一批
            case R.id.tv_swtich: {
                // "2005" fetches a new batch of users only. The chart and counters stay as they
                // are.
                Hashtable<String, String> params = new Hashtable<>();
                params.put("user_id", "" + User.getCurrentUser().user_id);
                requestServerSimple.loadData(QryMethodFactory.getQryMethod("2005", params));
            }
            break;
        }
    }
}
