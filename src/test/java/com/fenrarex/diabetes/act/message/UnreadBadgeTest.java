package com.fenrarex.diabetes.act.message;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.fenrarex.diabetes.AppTest;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.MainAct;
import com.fenrarex.diabetes.act.MainAct_;
import com.fenrarex.diabetes.act.message.model.MsgCount;
import com.fenrarex.diabetes.server.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

/** The home and 晒晒 badges show MsgCount's total and follow it as the push raises it and MessageAct lowers it. */
public class UnreadBadgeTest extends AppTest {

    @Test
    public void badgesFollowTheUnreadCount() {
        signIn();
        MsgCount count = new MsgCount();
        count.praise = 2;
        count.comment = 1;
        MsgCount.saveMsgCount(count);
        ActivityController<MainAct_> main = Robolectric.buildActivity(MainAct_.class).setup();
        TextView home = main.get().findViewById(R.id.tv_unread_msg);
        assertEquals("3", home.getText().toString());

        count.forward = 1;
        MsgCount.saveMsgCount(count);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("ACTION_FLUSH_UNREAD_MSG"));
        await(() -> "4".equals(home.getText().toString()));

        // the message board: the backend has 2 unread system notices for this user and nothing else
        main.pause();
        main.get().findViewById(R.id.rl_msg).performClick();
        MessageAct board = next(MessageAct_.class);
        await(() -> StubServer.lastRequest("5040") != null && ((TextView) board.findViewById(R.id.tab_system)).getText().toString().contains("("));
        main.resume();
        assertEquals("2", home.getText().toString());

        main.get().findViewById(R.id.tab_dynamic).performClick();
        FragmentManager fm = main.get().getSupportFragmentManager();
        await(() -> fm.findFragmentByTag("tab1") != null && fm.findFragmentByTag("tab1").getView() != null);
        TextView feed = fm.findFragmentByTag("tab1").getView().findViewById(R.id.tv_unread_msg);
        assertEquals("2", feed.getText().toString());
    }
}
