/*
 * Exercises SearchActivity's keyword row and its history. Typing shows a single search row with
 * the keyword highlighted. Confirming by the button or the IME search action finishes the activity
 * and stores the keyword. Reopening lists the stored keywords, newest first, above one footer that
 * clears them. Each open builds a new activity, so the history seen by later instances is what
 * earlier ones saved during the same test.
 */
package com.fenrarex.diabetes.act.search;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrarex.diabetes.AppTest;
import com.fenrarex.diabetes.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

public class SearchActivityTest extends AppTest {

    @Test
    public void typedKeywordShowsItsRowAndSearchSavesItNewestFirst() {
        SearchActivity act = open();
        act.mIcon_edt_search.getEditext().setText("胰岛素");
        assertEquals("搜索", act.mTV_search.getText().toString());
        assertEquals(Arrays.asList("搜索\"胰岛素\""), rows(act));
        CharSequence row = ((TextView) rowView(act, 0).findViewById(R.id.item_search_house_name_tv)).getText();
        ForegroundColorSpan[] marks = ((Spanned) row).getSpans(0, row.length(), ForegroundColorSpan.class);
        // The coloured span starts at 3, after the two-character prefix and the quote mark, so
        // only the keyword is highlighted.
        assertEquals(3, ((Spanned) row).getSpanStart(marks[0]));
        act.findViewById(R.id.tv_search).performClick();
        assertTrue(act.isFinishing());

        SearchActivity again = open();
        again.mIcon_edt_search.getEditext().setText("二甲双胍");
        again.mIcon_edt_search.getEditext().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(again.isFinishing());

        SearchActivity third = open();
        assertEquals(Arrays.asList("二甲双胍", "胰岛素"), rows(third));
        // While history exists, the list carries exactly one footer, the clear entry.
        assertEquals(1, third.mListView.getFooterViewsCount());
    }

    @Test
    public void historyRowSearchesAgainAndFooterClears() {
        for (String k : new String[]{"胰岛素", "二甲双胍"}) {
            SearchActivity act = open();
            act.mIcon_edt_search.getEditext().setText(k);
            act.findViewById(R.id.tv_search).performClick();
        }
        SearchActivity act = open();
        // With the newest first, position 1 holds the keyword searched earlier; tapping it
        // searches again and finishes.
        click(act, 1);  // 胰岛素
        assertTrue(act.isFinishing());
        SearchActivity again = open();
        // Searching it again moved that keyword back to the front.
        assertEquals(Arrays.asList("胰岛素", "二甲双胍"), rows(again));
        // After two rows, position 2 is the footer; tapping it empties the list, drops the footer
        // and keeps the screen open.
        click(again, 2);  // the footer
        assertEquals(new ArrayList<String>(), rows(again));
        assertEquals(0, again.mListView.getFooterViewsCount());
        assertFalse(again.isFinishing());
    }

    private static SearchActivity open() {
        return Robolectric.buildActivity(SearchActivity_.class).setup().get();
    }

    private static View rowView(SearchActivity act, int i) {
        ListView list = act.mListView;
        // Asks the adapter for a new row view with no convertView, so rows can be read without a
        // layout pass.
        return list.getAdapter().getView(i, null, list);
    }

    private static List<String> rows(SearchActivity act) {
        List<String> rows = new ArrayList<>();
        // getCount includes the footer, which is subtracted so that only keyword rows are read.
        for (int i = 0; i < act.mListView.getCount() - act.mListView.getFooterViewsCount(); i++)
            rows.add(((TextView) rowView(act, i).findViewById(R.id.item_search_house_name_tv)).getText().toString());
        return rows;
    }

    private static void click(SearchActivity act, int position) {
        ListView list = act.mListView;
        list.performItemClick(rowView(act, position), position, position);
    }
}
