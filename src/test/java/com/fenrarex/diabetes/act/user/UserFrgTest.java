/*
 * Tests of the user tab inside MainAct_ and of the settings, privacy and about screens, run
 * against the stub server. meTab opens the main screen, switches to the user tab, waits for its
 * 5001 request and completion label, then empties the queue of started activities. started pops
 * that queue, so each click in a test is matched with exactly the screen it launched. Store rows
 * are read to check what was saved, or changed beforehand to set up a role.
 */
package com.fenrarex.diabetes.act.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrarex.diabetes.AppTest;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.MainAct_;
import com.fenrarex.diabetes.act.StartAct;
import com.fenrarex.diabetes.act.user.certificate.CertificateAct_;
import com.fenrarex.diabetes.act.user.certificate.CertificateDctorAct_;
import com.fenrarex.diabetes.server.Store;
import com.fenrarex.diabetes.server.StubServer;
import com.share.CustomShareBoard;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The me tab (MainAct slot 3), settings, privacy and about. */
public class UserFrgTest extends AppTest {

    private static Activity meTab() {
        Activity main = Robolectric.buildActivity(MainAct_.class).setup().get();
        main.findViewById(R.id.tab_user).performClick();
        // contentEquals compares the whole text, so this waits until the completion label is
        // exactly "%".
        await(() -> StubServer.lastRequest("5001") != null && "%".contentEquals(text(main, R.id.tv_completion2)));
        // Drops whatever the main screen started while loading, so the first started() sees only
        // the test's own clicks.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return main;
    }

    private static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    private static String started() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Returns null when nothing was started; the launched class is compared by name rather
        // than by the whole intent.
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void headerShowsCountsAndSignatureIsSaved() {
        signIn();
        Activity main = meTab();
        Store store = StubServer.store();
        assertEquals("甜甜圈", text(main, R.id.tv_name));
        assertEquals("1", text(main, R.id.tv_attention));
        assertEquals("1", text(main, R.id.tv_fans));
        // The shared count is taken from the store's posts for user 1, so the check follows
        // whatever the fixture holds.
        assertEquals("" + store.where("posts", "user_id", 1).size(), text(main, R.id.tv_shared));
        assertEquals("去认证", text(main, R.id.tv_cer_tips));

        main.findViewById(R.id.iv_edit).performClick();
        // The signature editor is shown as a dialog, not a popup, so it is fetched through
        // ShadowDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ed_name)).setText("每天走八千步");
        dialog.findViewById(R.id.save).performClick();
        await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("每天走八千步", Store.str(store.user(1), "signature"));
        assertEquals("每天走八千步", text(main, R.id.tv_signature));
    }

    @Test
    public void signatureOverTwentyCharactersIsRejected() {
        signIn();
        Activity main = meTab();
        main.findViewById(R.id.iv_edit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ed_name)).setText("一二三四五六七八九十一二三四五六七八九十一");
        dialog.findViewById(R.id.save).performClick();
        // A 21-character signature is refused before sending: the toast shows and no 5011 request
        // is ever logged.
        assertEquals("个人签名长度为20", ShadowToast.getTextOfLatestToast());
        assertNull(StubServer.lastRequest("5011"));
    }

    @Test
    public void rowsOpenTheirScreensAndShareBoard() {
        signIn();
        Activity main = meTab();
        int[] rows = {R.id.lyt_health, R.id.lyt_program, R.id.iv_user_info, R.id.lyt_attention, R.id.lyt_fans, R.id.ic_setting, R.id.lyt_cer};
        Class<?>[] screens = {HealthAct_.class, ProgramAct_.class, UserProfileAct_.class, AttentionAct_.class, FansAct_.class,
                SettingAct_.class, CertificateAct_.class};
        // Rows and screens pair up by index; each launch is checked before the next click, so a
        // wrong screen points at its own row.
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), started());
        }
        ((ViewGroup) main.findViewById(R.id.lyt_item)).getChildAt(0).performClick();
        // The first child of lyt_item opens the share board popup, with its shaishai entry hidden.
        PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(board instanceof CustomShareBoard && board.isShowing());
        assertEquals(View.GONE, board.getContentView().findViewById(R.id.shaishai).getVisibility());
    }

    @Test
    public void certificationRowOpensTheStaffScreenForMedicalStaff() {
        signIn();
        // The role is set before meTab, so the profile the tab loads carries user_role 3.
        StubServer.store().user(1).addProperty("user_role", 3);
        Activity main = meTab();
        main.findViewById(R.id.lyt_cer).performClick();
        assertEquals(CertificateDctorAct_.class.getName(), started());
    }

    @Test
    public void settingsPrivacyToggleAndLogout() {
        signIn();
        Activity setting = Robolectric.buildActivity(SettingAct_.class).setup().get();
        setting.findViewById(R.id.lyt_privair).performClick();
        Activity privacy = next(PrivairAct_.class);
        View check = ((ViewGroup) privacy.findViewById(R.id.lyt_item)).getChildAt(0).findViewById(R.id.iv_check);
        // The check starts selected, and two clicks show that it flips on each click.
        check.performClick();
        assertFalse(check.isSelected());
        check.performClick();
        assertTrue(check.isSelected());

        setting.findViewById(R.id.lyt_clear).performClick();
        // peekNextStartedActivity waits without consuming, leaving the intent for started() below.
        await(() -> StubServer.lastRequest("1007") != null
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(1, StubServer.lastRequest("1007").num("user_id"));
        assertEquals(StartAct.class.getName(), started());
    }

    @Test
    public void aboutShowsVersionAndRatingLink() {
        signIn();
        Activity about = Robolectric.buildActivity(AboutAct_.class).setup().get();
        // Only the label's shape is checked: the version text after the V has no spaces.
        assertTrue(text(about, R.id.tv_code).matches("版本：V\\S+"));
        ((ViewGroup) about.findViewById(R.id.lyt_item)).getChildAt(0).performClick();
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The rating row opens a market URI built from this app's package name.
        assertEquals("market://details?id=" + about.getPackageName(), market.getDataString());
    }
}
