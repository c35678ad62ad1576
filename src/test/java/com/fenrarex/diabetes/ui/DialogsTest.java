/*
 * The tests build a bare Activity, open MessageDlg and EditNameDialog on it, and click their
 * buttons by view id. They then check what reached the caller's listener and whether the dialog is
 * still showing.
 */
package com.fenrarex.diabetes.ui;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrarex.diabetes.AppTest;
import com.fenrarex.diabetes.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The message and edit dialogs as the record and profile screens use them. */
public class DialogsTest extends AppTest {

    @Test
    public void messageDialogLeavesItsButtonsToTheCallerOrCloses() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> clicks = new ArrayList<>();
        // delete a record (RecordAddAct): the caller's listener hears both buttons and closes it
        final MessageDlg[] dlg = new MessageDlg[1];
        dlg[0] = new MessageDlg(act, "该组数据将从您的数据记录中删除", v -> {
            clicks.add(v.getId());
            if (v.getId() == R.id.save)
                dlg[0].dismiss();
        });
        dlg[0].show();
        assertEquals("该组数据将从您的数据记录中删除", ((TextView) dlg[0].findViewById(R.id.msg)).getText().toString());
        // When a listener is given, close only reports the click to it: the dialog keeps showing
        // until the listener dismisses it on save.
        dlg[0].findViewById(R.id.close).performClick();
        assertTrue(dlg[0].isShowing());
        dlg[0].findViewById(R.id.save).performClick();
        assertFalse(dlg[0].isShowing());
        assertEquals(Arrays.asList(R.id.close, R.id.save), clicks);

        // Without a listener, close dismisses the dialog by itself.
        MessageDlg plain = new MessageDlg(act, "提示");
        plain.show();
        plain.findViewById(R.id.close).performClick();
        assertFalse(plain.isShowing());
    }

    @Test
    public void editNameDialogGivesTheTypedText() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object> got = new ArrayList<>();
        // the signature (UserFrg): opens with the current text, save closes and hands the new one
        EditNameDialog dlg = new EditNameDialog(act, "老签名", got::add);
        dlg.show();
        EditText ed = dlg.findViewById(R.id.ed_name);
        assertEquals("老签名", ed.getText().toString());
        ed.setText("每天走一万步");
        // Save both dismisses the dialog and passes on whatever is in ed_name at that moment.
        dlg.findViewById(R.id.save).performClick();
        assertFalse(dlg.isShowing());
        assertEquals(Arrays.asList("每天走一万步"), got);
    }
}
