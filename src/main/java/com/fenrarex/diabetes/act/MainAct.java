/*
 * Hosts the bottom-bar screens as fragments in one container, tagged tab0 to tab4, and shows one
 * at a time. switchActivity hides every tagged fragment it finds, then shows the target or creates
 * it, so fragments the FragmentManager brought back are reused rather than added twice. While the
 * activity lives, it listens for the unread broadcast and refreshes the home and feed badges; it
 * also refreshes them on every resume. It can open the record log for a type and a date range, and
 * back quits the app through FanApp.
 */
package com.fenrarex.diabetes.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.fenrarex.diabetes.FanApp;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.UtilsBroadcast;
import com.fenrarex.diabetes.act.record.RecordLogAct;
import com.fenrarex.diabetes.act.record.RecordLogAct_;
import com.fenrarex.diabetes.act.record.RecordMainFrg_;
import com.fenrarex.diabetes.act.together.HomeFrg;
import com.fenrarex.diabetes.act.together.HomeFrg_;
import com.fenrarex.diabetes.act.user.UserFrg_;
import com.fenrarex.diabetes.act.usrDynamic.UsrDynamicFrg;
import com.fenrarex.diabetes.act.usrDynamic.UsrDynamicFrg_;
import com.belvonix.xhb.lib.screen.QBaseAct;
import com.belvonix.xhb.lib.util.UtilDate;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * The tab host: home, 晒晒, record and me in the bottom bar; slot 4 is the record statistics
 * (RecordFrg), reached from the record tab.
 */
@EActivity(R.layout.act_main)
public class MainAct extends QBaseAct {
    /**
     * The order of this bar's children must match the tabs array in tabClick and the ids passed to
     * switchActivity.
     */
    @ViewById
    ViewGroup bottom;

    private final Fragment[] fragments = new Fragment[5];
    /**
     * Starts at -1 so the first switch, made from initTabs, is never skipped as a repeat.
     */
    private int mId = -1;

    /** MyPushIntentService sends the global ACTION_FLUSH_UNREAD_MSG after raising MsgCount. */
    private final BroadcastReceiver unreadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showUnReadCount();
        }
    };

    @AfterViews
    void initTabs() {
        // Tab 0 is shown before the receiver is registered; the receiver stays registered until
        // onDestroy.
        tabClick(bottom.getChildAt(0));
        IntentFilter filter = new IntentFilter(UtilsBroadcast.ACTION_FLUSH_UNREAD_MSG);
        // From API 33 a receiver registered at runtime must state whether it is exported; when it
        // is not exported, it only hears broadcasts sent by this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(unreadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(unreadReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showUnReadCount();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(unreadReceiver);
        super.onDestroy();
    }

    /** The home and 晒晒 badges show MsgCount again (MessageAct lowers it, a push raises it). */
    void showUnReadCount() {
        Fragment home = getSupportFragmentManager().findFragmentByTag("tab0");
        Fragment feed = getSupportFragmentManager().findFragmentByTag("tab1");
        // Fragments that were never added, or that have no view yet, are skipped.
        if (home instanceof HomeFrg && home.getView() != null)
            ((HomeFrg) home).showUnReadCount();
        if (feed instanceof UsrDynamicFrg && feed.getView() != null)
            ((UsrDynamicFrg) feed).showUnReadCount();
    }

    @Click({R.id.tab_home, R.id.tab_dynamic, R.id.tab_record, R.id.tab_user})
    void tabClick(View v) {
        // The clicked view's place in the bar picks both the tab index and its fragment class.
        int index = bottom.indexOfChild(v);
        Class<?>[] tabs = {HomeFrg_.class, UsrDynamicFrg_.class, RecordMainFrg_.class, UserFrg_.class};
        switchActivity(index, (Class<? extends Fragment>) tabs[index]);
    }

    public void switchActivity(int id, Class<? extends Fragment> fragment) {
        // Tapping the tab already shown does nothing.
        if (id == mId)
            return;
        // Slot 4 has no button of its own, so it lights the record tab: for id 4, only child 2 is
        // selected.
        for (int i = 0; i < bottom.getChildCount(); i++)
            bottom.getChildAt(i).setSelected(i == id || (id == 4 && i == 2));
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Fragments are looked up by tag each time so ones restored after a recreation are found;
        // all are hidden, so at most one shows after the commit.
        for (int i = 0; i < fragments.length; i++) {
            fragments[i] = fm.findFragmentByTag("tab" + i);
            if (fragments[i] != null)
                ft.hide(fragments[i]);
        }
        if (fragments[id] == null) {
            try {
                // newInstance needs a public no-argument constructor; any failure is rethrown
                // unchecked.
                fragments[id] = fragment.newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            ft.add(R.id.container, fragments[id], "tab" + id);
        } else {
            ft.show(fragments[id]);
        }
        // mId changes before the commit, and commit applies the transaction asynchronously.
        mId = id;
        ft.commit();
    }

    public void startGlycemic(long start, long end) {
        startLog(0, start, end);
    }

    public void startHeat(long start, long end) {
        startLog(1, start, end);
    }

    public void startSport(long start, long end) {
        startLog(2, start, end);
    }

    /**
     * Types 0, 1 and 2 come from startGlycemic, startHeat and startSport; start and end are turned
     * into date strings with the DF_yyyy_MM_dd format.
     */
    private void startLog(int type, long start, long end) {
        Intent intent = new Intent(this, RecordLogAct_.class);
        intent.putExtra(RecordLogAct.EXTRA_TYPE, type);
        intent.putExtra(RecordLogAct.EXTRA_DATE, UtilDate.LongTimerToString(UtilDate.DF_yyyy_MM_dd, start));
        intent.putExtra(RecordLogAct.EXTRA_DATE_END, UtilDate.LongTimerToString(UtilDate.DF_yyyy_MM_dd, end));
        startActivity(intent);
    }

    /**
     * Back never pops a tab or finishes only this screen; it goes straight to FanApp.exitApp.
     */
    @Override
    public void onBackPressed() {
        FanApp.exitApp(this);
    }
}
