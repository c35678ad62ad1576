/*
 * Drives a search screen: an input field at the top and a list below that shows either the saved
 * history keywords or the single keyword being typed. Text changes in the field switch the list
 * between these two modes through updateUi, which hands the rows to SearchAdapter. A footer row
 * exists only in history mode, and tapping it clears the history. The button, the keyboard's
 * search action and tapping a keyword row all end in performSearch, which saves the keyword
 * through SearchHistoryUtils and closes the screen.
 */
package com.fenrarex.diabetes.act.search;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.search.adapter.SearchAdapter;
import com.fenrarex.diabetes.act.search.utils.SearchHistoryUtils;
import com.fenrarex.diabetes.ui.IconEditText;
import com.belvonix.xhb.lib.screen.QBaseAct;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 用于搜索的Activity
 */
@EActivity(R.layout.activity_search)
public class SearchActivity extends QBaseAct {

    @ViewById(R.id.search_listview)
    ListView mListView;
    @ViewById(R.id.search_section_textview)
    TextView mSectionView;
    @ViewById(R.id.tv_search)
    TextView mTV_search;
    private SearchAdapter mAdapter;

    @ViewById(R.id.icon_edt_search)
    IconEditText mIcon_edt_search;

    //不是本界面的数据，防止数据频繁变动造成代码复杂
    private ArrayList<SearchData> mTempData = new ArrayList<SearchData>();
    /**
     * Footer row shown below the history rows. It is inflated once in afterView and then added or
     * removed as the list mode changes, so the same instance must be kept for removeFooterView to
     * find it.
     */
    private View mFooterView;

    /**
     * The button reads 取消 while the field is empty, but a click still runs performSearch. Since
     * insertSearchHistoryKeys ignores an empty keyword, this only closes the screen.
     */
    @Click(R.id.tv_search)
    void searchHouseByKeyWord() {
        performSearch();
    }

    @AfterViews
    void afterView() {
        initTitle();
        mIcon_edt_search.getEditext().setSingleLine(true);
        mIcon_edt_search.getEditext().setMaxEms(100);

        // Inflated without a parent. It must exist before initHistoryData runs on the next lines,
        // because that method adds or removes this view.
        mFooterView = LayoutInflater.from(this).inflate(R.layout.item_search_footer, null);
        mAdapter = new SearchAdapter(SearchActivity.this);
        // Loads the saved keywords into the adapter, and adds the footer if any exist, before the
        // adapter is attached to the list.
        initHistoryData();
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Checked before getItem because the footer sits at position listData.size(), one
                // past the adapter's last row. With 3 history rows, positions 0-2 are keywords and
                // position 3 is the footer.
                if (mAdapter != null && mAdapter.isClearHistoryItem(position)) {
                    SearchHistoryUtils.clearSearchHistoryKeys(SearchActivity.this);
                    initHistoryData();
                } else {
                    //不考虑数组越界
                    SearchData mData = (SearchData) mAdapter.getItem(position);
                    // Putting the tapped keyword into the field lets performSearch read it back
                    // from there and record it as the newest history entry.
                    mIcon_edt_search.setText(mData.getKeyWord());
                    performSearch();
                }
            }
        });
        openSoftInput();
    }

    /**
     * With REUSE, the body runs at once when the caller is already on the UI thread instead of
     * being posted, so the list is updated by the time the call returns.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void initHistoryData() {
        ArrayList<SearchData> mSearchDatas = convertHisrotyData();
        // The footer-count check stops a second copy of the footer being added when this method is
        // called repeatedly.
        if (mSearchDatas.size() > 0) {
            if (mListView.getFooterViewsCount() == 0) {
                mListView.addFooterView(mFooterView);
            }
        } else {
            mListView.removeFooterView(mFooterView);
        }
        // An empty keyword means no characters are highlighted in history mode.
        updateUi(mSearchDatas, "", true);
    }

    /**
     * 从SharePreference转化历史数据
     *
     * @return
     */
    private ArrayList<SearchData> convertHisrotyData() {
        // Null is handled below. Each stored string becomes one SearchData with only its keyword
        // set, kept in stored order, which is newest first.
        ArrayList<String> datas = SearchHistoryUtils.getSearchHistoryKeys(this);
        ArrayList<SearchData> searchDataArrayList = new ArrayList<SearchData>();
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                SearchData searchData = new SearchData();
                searchData.setKeyWord(datas.get(i));
                searchDataArrayList.add(searchData);
            }
        }
        return searchDataArrayList;
    }

    /**
     * 初始化搜搜界面上边栏
     */
    private void initTitle() {

        //预留图标
        mIcon_edt_search.getLeftIcon().setImageResource(R.drawable.icon_chart_heat);
        mIcon_edt_search.getRightIcon().setImageResource(R.drawable.icon_chart_step);
        mIcon_edt_search.setMode(IconEditText.Mode.DELETE);
        mIcon_edt_search.getEditext().setTextColor(Color.parseColor("#aaaaaa"));
        mIcon_edt_search.setLeftIconPadding(8, 0, 0, 0);
        mIcon_edt_search.setRightIconPadding(0, 0, 8, 0);
        // android更换搜索键内容及action
        mIcon_edt_search.getEditext().setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mIcon_edt_search.getEditext().setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Returning true only for the search action consumes it; other editor actions fall
                // through to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    flag = true;
                }

                return flag;
            }
        });
        mIcon_edt_search.setTextWatcher(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Empty field: the button reads 取消 and the list returns to history. Otherwise the
                // typed text becomes the only row, shown in result mode, the button reads 搜索, and
                // the background lookup starts.
                if (TextUtils.isEmpty(s.toString())) {
                    mTV_search.setText("取消");
                    initHistoryData();
                } else {
                    // This list is reused on every keystroke. SearchAdapter.setData copies its
                    // contents, so clearing it here does not change rows already handed over.
                    mTempData.clear();
                    String keyWord = s.toString();
                    SearchData mData = new SearchData();
                    mData.setKeyWord(keyWord);
                    mTempData.add(mData);
                    updateUi(mTempData, keyWord, false);
                    mTV_search.setText("搜索");
                    loadSearchByKeyword(s.toString());
                }

            }
        });

    }

    /**
     * 记录非空的关键字到历史数据，然后关闭界面
     */
    private void performSearch() {
        toggleSoftInput(mIcon_edt_search.getEditext());
        String keyword = mIcon_edt_search.getText();
        // An empty keyword leaves the history unchanged, because insertSearchHistoryKeys returns
        // early on it.
        SearchHistoryUtils.insertSearchHistoryKeys(this, keyword);
        if (TextUtils.isEmpty(keyword)) {
        }

        finish();
    }

    /**
     * 预留：根据关键字获取搜索的数据
     *
     * @param key
     */
    @Background(id = "search_key_word")
    void loadSearchByKeyword(String key) {
    }


    @UiThread(propagation = UiThread.Propagation.REUSE)
    void updateUi(ArrayList<SearchData> searchData, String keyword, boolean isHistory) {

        if (isHistory) {
            mSectionView.setVisibility(View.VISIBLE);
        } else {
            // Result mode hides the section header and drops the footer, since the clear-history
            // row belongs only with the history list.
            mListView.removeFooterView(mFooterView);
            mSectionView.setVisibility(View.GONE);
        }

        mAdapter.setData(searchData, keyword, isHistory);
    }

    /**
     * 打开软键盘
     */
    private void openSoftInput() {
        // Focus is requested first so that the keyboard toggled later is attached to this field.
        mIcon_edt_search.getEditext().requestFocus();
        mIcon_edt_search.getEditext().setFocusableInTouchMode(true);
        mIcon_edt_search.getEditext().setFocusable(true);

        // The keyboard toggle runs 300 ms later on the Timer's own thread, not immediately;
        // SHOW_FORCED asks the input manager to show it even though the user did not tap the
        // field.
        Timer timer = new Timer();
        timer.schedule(
                new TimerTask() {

                    @Override
                    public void run() {
                        InputMethodManager inputManager = (InputMethodManager) mIcon_edt_search.getEditext().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                    }
                }, 300);
    }
}
