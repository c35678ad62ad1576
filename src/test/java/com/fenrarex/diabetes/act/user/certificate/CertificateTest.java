/*
 * Tests of the patient certification screen and the staff one against the stub server. open builds
 * either screen and waits for the 5002 request and a non-empty status label; rows are read from
 * lyt_item by numeric id. Followers, posts and certified state are written to the store first, so
 * the progress rows and status reflect them when the screen loads. Applying sets certified to 2,
 * the same value the review-refusal test starts from.
 */
package com.fenrarex.diabetes.act.user.certificate;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrarex.diabetes.AppTest;
import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.model.User;
import com.fenrarex.diabetes.server.Store;
import com.fenrarex.diabetes.server.StubServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Certification: progress rows, titles and applying; the staff screen with its certificate photo. */
public class CertificateTest extends AppTest {


    private static String tips(Activity a, int row) {
        return ((TextView) a.findViewById(R.id.lyt_item).findViewById(row).findViewById(R.id.tv_tips)).getText().toString();
    }

    private static <T extends Activity> T open(Class<T> cls) {
        T act = Robolectric.buildActivity(cls).setup().get();
        TextView state = act.findViewById(R.id.tv_certified);
        // The status label fills only after the reply, so waiting on it keeps the tests from
        // reading blank rows.
        await(() -> StubServer.lastRequest("5002") != null && state.getText().length() > 0);
        return act;
    }

    @Test
    public void progressRowsThenATitleIsApplied() {
        signIn();
        Store store = StubServer.store();
        // Each loop inserts a new user that follows user 1, taking its user_id from the users
        // insert, until 100 follows with uid 1 exist.
        while (store.where("follows", "uid", 1).size() < 100) {
            JsonObject f = new JsonObject();
            f.addProperty("user_id", Store.num(store.insert("users", "user_id", store.newUser()), "user_id"));
            f.addProperty("uid", 1);
            store.insert("follows", null, f);
        }
        Activity act = open(CertificateAct_.class);
        assertEquals("未认证", ((TextView) act.findViewById(R.id.tv_certified)).getText().toString());
        assertEquals("以完成0%", tips(act, 3));
        assertNotEquals(tips(act, 3), tips(act, 4));
        // With 100 followers, row 6 reads 1% and row 7 reads 100%.
        assertEquals("以完成1%", tips(act, 6));
        assertEquals("以完成100%", tips(act, 7));

        ((ViewGroup) act.findViewById(R.id.lyt_item2)).getChildAt(1).findViewById(R.id.lyt_cer_1).performClick();
        // The first option in the second title row is chosen and applied. The 5003 request carries
        // certified_title 2, and the store row gets certified 2 and certified_title_id 2.
        act.findViewById(R.id.lyt_nav_right).performClick();
        await(act::isFinishing);
        assertEquals("2", StubServer.lastRequest("5003").str("certified_title"));
        assertEquals(2, Store.num(store.user(1), "certified"));
        assertEquals(2, Store.num(store.user(1), "certified_title_id"));
    }

    @Test
    public void aThousandPercentIsShownOnBothScreens() {
        int me = signIn().user_id;
        Store store = StubServer.store();
        while (store.where("posts", "user_id", me).size() < 100) {
            JsonObject p = new JsonObject();
            p.addProperty("user_id", me);
            store.insert("posts", "record_id", p);
        }
        // The percentages have no cap at 100: 100 posts show 1000% on row 8 of the patient screen
        // and row 9 of the staff screen.
        assertEquals("以完成1000%", tips(open(CertificateAct_.class), 8));
        assertEquals("以完成1000%", tips(open(CertificateDctorAct_.class), 9));
    }

    @Test
    public void applyingAgainWhileInReviewIsRefused() {
        signIn();
        // certified 2, the value applying sets, shows the in-review status; a second apply is
        // refused with a toast and the screen stays open.
        StubServer.store().user(1).addProperty("certified", 2);
        Activity act = open(CertificateAct_.class);
        assertEquals("申请中", ((TextView) act.findViewById(R.id.tv_certified)).getText().toString());
        ((ViewGroup) act.findViewById(R.id.lyt_item2)).getChildAt(0).findViewById(R.id.lyt_cer_2).performClick();
        act.findViewById(R.id.lyt_nav_right).performClick();
        await(() -> "认证审核中，请勿重复提交".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(act.isFinishing());
    }

    @Test
    public void staffUploadsACertificateThenApplies() throws Exception {
        // Signs in as user 3 by hand, and resets certified to 0 so that applying is allowed.
        User u = Constants.gson.fromJson(StubServer.store().user(3), User.class);
        u.token = "token-3";
        StubServer.store().tokens.put(u.token, 3);
        StubServer.store().user(3).addProperty("certified", 0);
        User.saveUser(u);
        Activity act = open(CertificateDctorAct_.class);
        assertEquals("李明", tips(act, 2));
        assertEquals("医生", tips(act, 3));
        assertEquals("主治医师", tips(act, 4));
        assertEquals("市第一人民医院", tips(act, 5));
        assertEquals("内分泌科", tips(act, 6));
        // Applying before a certificate photo is uploaded is refused with a toast.
        act.findViewById(R.id.lyt_nav_right).performClick();
        await(() -> "请上传证件照".equals(ShadowToast.getTextOfLatestToast()));

        act.findViewById(R.id.lyt_photo).performClick();
        PopupWindow photo = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        photo.getContentView().findViewById(R.id.btn_photo).performClick();
        // The picker starts after a delay, so the looper is advanced 400 ms first; a real PNG is
        // then returned as the picked image.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        ShadowActivity.IntentForResult pick = shadowOf(act).getNextStartedActivityForResult();
        File png = new File(act.getCacheDir(), "card.png");
        ImageIO.write(new BufferedImage(600, 900, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        await(() -> "上传证件照成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, act.findViewById(R.id.iv_photo).getVisibility());
        // The upload shows the photo and stores a non-empty id_photo on the user row.
        assertFalse(Store.str(StubServer.store().user(3), "id_photo").isEmpty());

        act.findViewById(R.id.lyt_nav_right).performClick();
        await(act::isFinishing);
        // With the photo in place, applying succeeds and sets certified to 2.
        assertEquals(2, Store.num(StubServer.store().user(3), "certified"));
    }
}
