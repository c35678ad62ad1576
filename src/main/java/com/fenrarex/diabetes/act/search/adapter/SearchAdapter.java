/*
 * Builds the rows of the search list in one of two modes set through setData. In history mode each
 * saved keyword is shown as is. In result mode row 0 is wrapped as 搜索"keyword" and its index view
 * is shown. In both modes, occurrences of the current keyword in a row's text are coloured by
 * getHighLightString. The adapter keeps its own copy of the rows and a mode flag, which
 * isClearHistoryItem also reads to recognise the footer position just past the last row.
 */
package com.fenrarex.diabetes.act.search.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.search.SearchData;
import com.belvonix.xhb.lib.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<SearchData> listData = new ArrayList<SearchData>();
    private boolean isHistory;

    /**
     * Only its colour is read. getHighLightString builds a new span for each match, because
     * setting the same span object again would move it instead of adding a second highlight.
     */
    private CharacterStyle colorSpan;
    private String mKeyWord;

    /**
     * Both text colours are read once from resources in the constructor.
     */
    int textColorOfHistory = 0;
    int textColorOfResult = 0;

    public SearchAdapter(Context context) {
        this.mContext = context;
        colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_tomato));
        textColorOfHistory = mContext.getResources().getColor(R.color.txt_color);
        textColorOfResult = mContext.getResources().getColor(R.color.tv_color_inkiness);
    }

    /**
     * Copies the given rows into the adapter's own list, so later changes to the caller's list are
     * not shown. Null data gives an empty list.
     */
    public void setData(ArrayList<SearchData> data, String keyWord, boolean isHistory) {
        listData.clear();
        if (data != null) {
            listData.addAll(data);
        }
        this.mKeyWord = keyWord;
        this.isHistory = isHistory;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listData == null ? 0 : listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData == null ? null : listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search, parent, false);
        }
        SearchData house = listData.get(position);

        TextView indexer = ViewHolder.get(convertView, R.id.index);
        TextView tvName = ViewHolder.get(convertView, R.id.item_search_house_name_tv);
        // Every branch sets visibility and text colour, because convertView may be a recycled row
        // left over from the other mode.
        if (isHistory) {
            tvName.setTextColor(textColorOfHistory);
            indexer.setVisibility(View.GONE);
            tvName.setText(getHighLightString(house.getKeyWord(), mKeyWord));
        } else {
            // Only row 0 in result mode shows the index and the wrapper. For example, keyword ab
            // is shown as 搜索"ab" with ab coloured.
            if (position == 0) {
                indexer.setVisibility(View.VISIBLE);
                tvName.setText(getHighLightString(String.format("%s%s%s%s", "搜索", "\"", house.getKeyWord(), "\""), mKeyWord));
            } else {
                tvName.setText(getHighLightString(house.getKeyWord(), mKeyWord));
                indexer.setVisibility(View.GONE);
            }
            tvName.setTextColor(textColorOfResult);
        }

        TextView tvAddress = ViewHolder.get(convertView, R.id.item_search_house_address_tv);
        // The address line is hidden in both modes.
        tvAddress.setVisibility(View.GONE);
        return convertView;
    }

    public boolean isClearHistoryItem(int position) {
        // True only in history mode at the footer position, which equals the row count. The
        // non-zero check rules out position 0 of an empty list, where no footer is added.
        return (isHistory && position == listData.size() && listData.size() != 0);
    }

    /**
     * 生成关键字高亮的SpannableString
     *
     * @param data
     * @param keys
     * @return
     */
    private SpannableString getHighLightString(String data, String keys) {
        // Null text is shown by a TextView as an empty row.
        if (TextUtils.isEmpty(data)) return null;

        SpannableString result = new SpannableString(data);
        if (!TextUtils.isEmpty(keys)) {
            // 关键字按字面匹配，不当作正则表达式
            Pattern p = Pattern.compile(Pattern.quote(keys));
            Matcher m = p.matcher(result);
            // Every non-overlapping match is coloured. For example, data aXa with key a gets spans
            // at 0-1 and 2-3.
            while (m.find()) {
                int start = m.start();
                int end = m.end();
                result.setSpan(new ForegroundColorSpan(((ForegroundColorSpan) colorSpan).getForegroundColor()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return result;
    }
}
