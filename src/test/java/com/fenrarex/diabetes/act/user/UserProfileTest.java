/*
 * Tests of the own profile editor, another user's read-only profile and the hospital search, all
 * against the stub server. open waits for the 5004 request and the user field before any row is
 * touched. Rows are addressed by numeric ids inside lyt_item, lyt_item2 and lyt_item3 and read
 * through tips, while pick drives the latest popup's single wheel. Each save is checked in the
 * store row, with wheel picks traced to the saved codes.
 */
package com.fenrarex.diabetes.act.user;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrarex.diabetes.AppTest;
import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.MainAct_;
import com.fenrarex.diabetes.model.User;
import com.fenrarex.diabetes.server.Req;
import com.fenrarex.diabetes.server.Store;
import com.fenrarex.diabetes.server.StubServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import kankan.wheel.widget.WheelView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The own profile editor, another user's profile, and the hospital picker. */
public class UserProfileTest extends AppTest {


    /**
     * Makes any stub user the current one. The stored row becomes the User with a token built from
     * the id, and putting that token in the store's tokens map lets the stub server accept
     * requests as that id.
     */
    private static User signInAs(int id) {
        User u = Constants.gson.fromJson(StubServer.store().user(id), User.class);
        u.token = "token-" + id;
        StubServer.store().tokens.put(u.token, id);
        User.saveUser(u);
        return u;
    }

    private static String tips(Activity a, int group, int row) {
        return ((TextView) a.findViewById(group).findViewById(row).findViewById(R.id.tv_tips)).getText().toString();
    }

    /** Turns the latest popup's wheel to item and confirms. */
    private static void pick(int wheel, int item) {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((WheelView) pop.getContentView().findViewById(wheel)).setCurrentItem(item);
        pop.getContentView().findViewById(R.id.confirm).performClick();
    }

    private static UserProfileAct_ open() {
        UserProfileAct_ act = Robolectric.buildActivity(UserProfileAct_.class).setup().get();
        // The rows fill from user, so every test waits for it before clicking.
        await(() -> StubServer.lastRequest("5004") != null && act.user != null);
        return act;
    }

    @Test
    public void editedProfileIsSavedAndTheMeTabReloads() throws Exception {
        signIn();
        Activity main = Robolectric.buildActivity(MainAct_.class).setup().get();
        main.findViewById(R.id.tab_user).performClick();
        // The user tab is loaded first, so that after saving, a 5001 request logged last shows the
        // tab reloaded.
        await(() -> StubServer.lastRequest("5001") != null);
        UserProfileAct_ act = open();
        // Row 5 shows province and city joined by a comma.
        assertEquals("浙江省,杭州市", tips(act, R.id.lyt_item, 5));
        assertEquals("糖友", tips(act, R.id.lyt_item2, 6));

        ((EditText) act.findViewById(R.id.lyt_item).findViewById(2).findViewById(R.id.tv_tips)).setText("圈圈");
        act.findViewById(R.id.lyt_item).findViewById(3).performClick();
        // Gender wheel item 0 shows 男 and is saved as gender 1.
        pick(R.id.wheel, 0);
        assertEquals("男", tips(act, R.id.lyt_item, 3));
        act.findViewById(R.id.lyt_item).findViewById(5).performClick();
        // Province wheel item 1 shows 上海市,上海市 and is saved as the codes 310000 and 310100.
        pick(R.id.number, 1);
        assertEquals("上海市,上海市", tips(act, R.id.lyt_item, 5));

        act.findViewById(R.id.lyt_item).findViewById(1).performClick();
        PopupWindow photo = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        photo.getContentView().findViewById(R.id.btn_photo).performClick();
        // The image picker is started after a delay, so the main looper is advanced 400 ms before
        // the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        ShadowActivity.IntentForResult pickImage = shadowOf(act).getNextStartedActivityForResult();
        File png = new File(act.getCacheDir(), "avatar.png");
        // A real 600x900 PNG is written to the cache dir, because the picked file is uploaded; its
        // file uri is handed back as the picker's result.
        ImageIO.write(new BufferedImage(600, 900, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(act).receiveResult(pickImage.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // After the 1004 upload the avatar holds a stub-server /files/ path, which the store row
        // below keeps with the base URL in front.
        await(() -> StubServer.lastRequest("1004") != null && act.user.avatar.contains("/files/"));
        assertEquals("上传成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        act.findViewById(R.id.lyt_nav_right).performClick();
        await(() -> act.isFinishing());
        JsonObject row = StubServer.store().user(1);
        assertEquals("圈圈", Store.str(row, "nickname"));
        assertEquals("甜甜圈", Store.str(row, "name"));  // a patient has no 真实姓名 row: the name stays
        assertEquals(1, Store.num(row, "gender"));
        assertEquals("310000", Store.str(row, "province"));
        assertEquals("310100", Store.str(row, "city"));
        assertTrue(Store.str(row, "avatar").startsWith(StubServer.baseUrl() + "files/up"));
        await(() -> "圈圈".equals(User.getCurrentUser().nickname));
        List<Req> log = StubServer.requests();
        // The last logged request is 5001: the user tab reloading after the save.
        assertEquals("5001", log.get(log.size() - 1).api);
    }

    @Test
    public void anotherProvinceStartsAtItsFirstCity() {
        signIn();
        StubServer.store().user(1).addProperty("city", "330200");  // 浙江省,宁波市, the second city of its province
        UserProfileAct_ act = open();
        act.findViewById(R.id.lyt_item).findViewById(5).performClick();
        // Province item 2 opens at its first city, 广州市. Keeping the old city index 1 would have
        // shown that province's second city.
        pick(R.id.number, 2);
        assertEquals("广东省,广州市", tips(act, R.id.lyt_item, 5));
    }

    @Test
    public void medicalStaffRowsPositionTitleHospitalAndFirstProvince() {
        // User 3 is medical staff, so lyt_item3 holds the position, title and department rows 8, 9
        // and 14.
        signInAs(3);
        UserProfileAct_ act = open();
        assertEquals("医生", tips(act, R.id.lyt_item3, 8));
        assertEquals("主治医师", tips(act, R.id.lyt_item3, 9));
        assertEquals("内分泌科", tips(act, R.id.lyt_item3, 14));
        act.findViewById(R.id.lyt_item3).findViewById(8).performClick();
        // Changing the position to item 1 also replaces the title row. The pair is saved as
        // position 102 and job_title 1021.
        pick(R.id.number, 1);
        assertEquals("护士", tips(act, R.id.lyt_item3, 8));
        assertEquals("主任护师", tips(act, R.id.lyt_item3, 9));

        // 北京 is the first province: its city wheel must still be filled.
        act.findViewById(R.id.lyt_item).findViewById(5).performClick();
        pick(R.id.number, 0);
        // Province item 0 shows its first city and is saved as 110000.
        assertEquals("北京市,北京市", tips(act, R.id.lyt_item, 5));

        act.findViewById(R.id.lyt_item3).findViewById(13).performClick();
        // Row 13 starts the hospital search for a result; the test builds that activity itself
        // from the same intent.
        ShadowActivity.IntentForResult req = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(SearchHospitalAct_.class.getName(), req.intent.getComponent().getClassName());
        SearchHospitalAct_ search = Robolectric.buildActivity(SearchHospitalAct_.class, req.intent).setup().get();
        assertEquals("选择医院", ((TextView) search.findViewById(R.id.tv_nav_title)).getText().toString());
        EditText key = search.findViewById(R.id.ed_name);
        key.setText("中医");
        // The search runs on the IME search action and sends key 中医 in a 0020 request, which
        // returns one hospital.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = search.findViewById(R.id.listView);
        await(() -> "中医".equals(StubServer.lastRequest("0020").str("key")) && list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Picking the only result finishes the search; its result code and intent are then passed
        // back to the profile by hand.
        list.performItemClick(null, 0, 0);
        assertTrue(search.isFinishing());
        shadowOf(act).receiveResult(req.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("省中医院", tips(act, R.id.lyt_item3, 13));

        act.findViewById(R.id.lyt_nav_right).performClick();
        await(() -> act.isFinishing());
        JsonObject row = StubServer.store().user(3);
        assertEquals("102", Store.str(row, "position"));
        assertEquals("1021", Store.str(row, "job_title"));
        assertEquals(2, Store.num(row, "hospital"));
        assertEquals("省中医院", Store.str(row, "hospital_name"));
        // The hospital is saved as both its id 2 and its name.
        assertEquals("110000", Store.str(row, "province"));
    }

    @Test
    public void emptyNicknameIsRefused() {
        signIn();
        UserProfileAct_ act = open();
        ((EditText) act.findViewById(R.id.lyt_item).findViewById(2).findViewById(R.id.tv_tips)).setText(" ");
        // A nickname of one space is still sent as 5005 and refused with a toast. The screen stays
        // open and the stored nickname is unchanged.
        act.findViewById(R.id.lyt_nav_right).performClick();
        await(() -> StubServer.lastRequest("5005") != null && "昵称不能为空".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertFalse(act.isFinishing());
        assertEquals("甜甜圈", Store.str(StubServer.store().user(1), "nickname"));
    }

    @Test
    public void rowsAreNotEditedWhenTheProfileFailedToLoad() {
        signIn();
        com.belvonix.xhb.lib.async.QryMethod.BASE_URl = "http://127.0.0.1:1/";  // the backend cannot be reached
        Activity act = Robolectric.buildActivity(UserProfileAct_.class).setup().get();
        // settle lets the failed load finish. With no user loaded, the gender row then opens no
        // popup.
        settle();
        act.findViewById(R.id.lyt_item).findViewById(3).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void anotherUsersProfileShowsTheirRows() {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserProfileOtherAct_.class).putExtra("EXTRA_DATA", 4);
        Activity other = Robolectric.buildActivity(UserProfileOtherAct_.class, intent).setup().get();
        // The child count of lyt_item3 marks the rows as built; the 6004 request must carry uid 4.
        await(() -> StubServer.lastRequest("6004") != null && ((android.view.ViewGroup) other.findViewById(R.id.lyt_item3)).getChildCount() > 0);
        assertEquals(4, StubServer.lastRequest("6004").num("uid"));
        assertEquals("小雨妈妈", tips(other, R.id.lyt_item, 2));
        assertEquals("广东省,广州市", tips(other, R.id.lyt_item, 5));
        assertEquals("家属", tips(other, R.id.lyt_item2, 6));
        assertEquals("子女", tips(other, R.id.lyt_item3, 10));
        // The save button is INVISIBLE on another user's profile.
        assertEquals(View.INVISIBLE, other.findViewById(R.id.lyt_nav_right).getVisibility());
    }
}
