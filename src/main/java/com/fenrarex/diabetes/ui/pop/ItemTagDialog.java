/*
 * Shows a single-wheel picker over a given list of tags, starting at the tag whose name equals the
 * passed value. On confirm it passes the tag under the wheel to the callback and then dismisses.
 * init computes the start index before building the view, so the index is ready when the wheel is
 * positioned.
 */
package com.fenrarex.diabetes.ui.pop;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.db.Tag;
import com.belvonix.xhb.lib.util.UtilMetrics;
import com.touchon.widget.BasePop;

import java.util.List;

import kankan.wheel.widget.WheelView;

public class ItemTagDialog extends BasePop implements View.OnClickListener {

    private WheelView numberView;
    private Button close;
    private Button confirm;
    private String value;
    Context mContext;
    List<Tag> lists;
    private PopComplteListener numberDialogListener;
    int selecteIndex;

    public ItemTagDialog(Context context, String value,List<Tag> lists,PopComplteListener numberDialogListener) {
        super(context);
        this.value = value;
        this.mContext = context;
        this.lists = lists;
        this.numberDialogListener = numberDialogListener;
        init();
    }

    /**
     * Counts the tags before the first name match: value "b" over names [a, b, c] gives 1. With no
     * match the count ends at the list size, here 3. With an empty value or a null list it stays
     * 0.
     */
    void init(){
        if (!TextUtils.isEmpty(value)&&lists!=null){
            for (Tag t:lists){
                if (value.equals(t.name)){
                    break;
                }else{
                    selecteIndex++;
                }
            }
        }
        initView();
    }

    private void initView() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.number_int_layout, null);
        RelativeLayout rel = (RelativeLayout) v.findViewById(R.id.rel);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, UtilMetrics.getScreenMetric().y
                - UtilMetrics.dip2px(mContext, 200f));
        rel.setLayoutParams(params);

        numberView = (WheelView) v.findViewById(R.id.number);
        // The same list backs the adapter and the confirm lookup, so wheel positions map straight
        // to list indices.
        numberView.setViewAdapter(new ItemTagAdapter(mContext, lists, 1));
        numberView.setCurrentItem(selecteIndex);
        close = (Button) v.findViewById(R.id.close);
        confirm = (Button) v.findViewById(R.id.confirm);
        close.setOnClickListener(this);
        confirm.setOnClickListener(this);
        // Full screen width and 240dp tall, the same size CityPop uses.
        measuredW = UtilMetrics.getScreenMetric().x;
        measuredH = UtilMetrics.dip2px(mContext, 240f);
        setContentView(v);
        setWidth(measuredW);
        setHeight(measuredH);
        setOutsideTouchable(true);
        setFocusable(true);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.confirm:
                if (numberDialogListener != null) {
                    // The callback receives the Tag object itself, not its name.
                    numberDialogListener.getValue(lists.get(numberView.getCurrentItem()));
                }
                dismiss();
                break;
        }
    }
}
