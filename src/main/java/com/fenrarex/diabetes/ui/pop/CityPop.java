/*
 * Shows a two-wheel picker of areas from the local database: the left wheel holds top-level areas
 * (pid "0") and the right wheel holds the children of whichever left entry is current. Turning the
 * left wheel fires the shared change listener. That listener queries the children by the selected
 * area's id, rebuilds the right adapter and tries to keep the given city selected. Confirm reads
 * both wheels' current items, hands them to the callback and dismisses; close only dismisses. The
 * constructor stores province and city before initView runs, because initView looks both up in the
 * queried lists.
 */
package com.fenrarex.diabetes.ui.pop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.db.Area;
import com.belvonix.xhb.lib.db.DbHelperOrm;
import com.belvonix.xhb.lib.util.UtilMetrics;
import com.touchon.widget.BasePop;

import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

public class CityPop extends BasePop implements View.OnClickListener {

    private WheelView numberView;
    private WheelView decimalsView;

    private TextView tv_title;
    private String title;
    /**
     * Initial selections; they are found in query results with List.indexOf, so a match depends on
     * Area.equals.
     */
    private Area province;
    private Area city;
    private Button close;
    private Button confirm;
    Context mContext;
    CityPopComplteListener cityPopComplteListener;

    public CityPop(Context context, Area province, Area city, CityPopComplteListener cityPopComplteListener) {
        super(context);
        this.mContext = context;
        this.cityPopComplteListener = cityPopComplteListener;
        this.province = province;
        this.city = city;
        initView();
    }

    /**
     * This listener is added only to the left wheel, so the wheel argument is always numberView,
     * and its current area's id becomes the pid filter for the right wheel.
     */
    private OnWheelChangedListener listener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            Area data = ((ItemDataAdapter) wheel.getViewAdapter()).getData(wheel.getCurrentItem());
            List<Area> query = DbHelperOrm.queryForAll(Area.class, "pid", data.id);
            decimalsView.setViewAdapter(new ItemDataAdapter(context, query, 0));
            // indexOf gives -1 when the city belongs to a different province; the first city is
            // chosen then.
            int index = query.indexOf(city);
            decimalsView.setCurrentItem(index < 0 ? 0 : index);
        }
    };

    private void initView() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.number_layout, null);
        RelativeLayout rel = (RelativeLayout) v.findViewById(R.id.rel);
        // The inner container's height is the screen height minus 200dp in pixels; if dip2px gives
        // 600 px on a 1920 px tall screen, the height is 1320 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, UtilMetrics.getScreenMetric().y
                - UtilMetrics.dip2px(mContext, 200f));
        rel.setLayoutParams(params);

        numberView = (WheelView) v.findViewById(R.id.number);
        decimalsView = (WheelView) v.findViewById(R.id.decimals);
        // The listener is added before setCurrentItem below, so moving to a nonzero province index
        // fires onChanged and fills the right wheel.
        numberView.addChangingListener(listener);
        List<Area> query = DbHelperOrm.queryForAll(Area.class, "pid", "0");
        int index = query.indexOf(province);
        numberView.setViewAdapter(new ItemDataAdapter(context, query, query.indexOf(province)));
        numberView.setCurrentItem(index);
        // When the province is not found or is the first one (selecting item 0 fires no change), the
        // right wheel is filled from the first top-level area.
        // An empty top-level list throws at get(0).
        if (index <= 0) {
            List<Area> cities = DbHelperOrm.queryForAll(Area.class, "pid", query.get(0).id);
            decimalsView.setViewAdapter(new ItemDataAdapter(mContext, cities, cities.indexOf(city)));
        }
        tv_title = (TextView) v.findViewById(R.id.text);

        close = (Button) v.findViewById(R.id.close);
        confirm = (Button) v.findViewById(R.id.confirm);
        close.setOnClickListener(this);
        confirm.setOnClickListener(this);

        // The popup spans the full screen width and is 240dp tall; measuredW and measuredH are
        // inherited fields.
        measuredW = UtilMetrics.getScreenMetric().x;
        measuredH = UtilMetrics.dip2px(mContext, 240f);
        setContentView(v);
        setWidth(measuredW);
        setHeight(measuredH);
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /**
     * 监听数值改变
     */
    public interface CityPopComplteListener {
        public void getValue(Area province, Area city);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.confirm:
                if (cityPopComplteListener != null) {

                    // Confirm reads whatever both wheels show at that moment, so the result can
                    // differ from the province and city passed in.
                    Area province = ((ItemDataAdapter) numberView.getViewAdapter()).getData(numberView
                            .getCurrentItem());
                    Area city = ((ItemDataAdapter) decimalsView.getViewAdapter()).getData(decimalsView
                            .getCurrentItem());
                    cityPopComplteListener.getValue(province, city);
                }
                dismiss();
                break;
        }
    }
}
