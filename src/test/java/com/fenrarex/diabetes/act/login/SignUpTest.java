package com.fenrarex.diabetes.act.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.fenrarex.diabetes.AppTest;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.model.User;
import com.fenrarex.diabetes.server.Req;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-up after a first login: avatar and name, sex, role and its detail, then 1002. */
public class SignUpTest extends AppTest {

    @Test
    public void diabeticSignsUpFromAvatarToRecommend() throws Exception {
        int id = newUser();
        LoginSetAvaterNameAct act = Robolectric.buildActivity(LoginSetAvaterNameAct_.class).setup().get();
        act.findViewById(R.id.reg).performClick();
        assertEquals("请选择头像", ShadowToast.getTextOfLatestToast());
        pickAvatar(act);
        await(() -> app().getAvater() != null);
        assertEquals(String.valueOf(id), StubServer.lastRequest("1004").str("user_id"));
        assertEquals(app().getAvater(), Store.str(StubServer.store().user(id), "avatar"));
        act.findViewById(R.id.reg).performClick();
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        ((EditText) act.findViewById(R.id.ed_name)).setText("小明!");
        act.findViewById(R.id.reg).performClick();
        assertEquals("20位字节，限字母、汉字、数字", ShadowToast.getTextOfLatestToast());
        ((EditText) act.findViewById(R.id.ed_name)).setText("小明");
        act.findViewById(R.id.reg).performClick();

        LoginSexAct sex = next(LoginSexAct_.class);
        sex.findViewById(R.id.rad_female).performClick();
        sex.findViewById(R.id.reg).performClick();
        LoginRoleAct role = next(LoginRoleAct_.class);
        role.findViewById(R.id.lyt_1).performClick();
        role.findViewById(R.id.reg).performClick();
        LoginRole2Act detail = next(LoginRole2Act_.class);
        detail.findViewById(R.id.lyt_3).performClick(); // 妊娠型
        detail.findViewById(R.id.reg).performClick();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        next(RecommendAct_.class);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

        Req req = StubServer.lastRequest("1002");
        assertEquals(id, req.num("user_id"));
        assertEquals("小明", req.str("name"));
        assertEquals(2, req.num("gender"));
        assertEquals(1, req.num("user_role"));
        assertEquals(3, req.num("diabetes_type"));
        assertTrue(User.getCurrentUser().isloginSuccess);
        assertEquals(1, Store.num(StubServer.store().user(id), "user_role"));
    }

    @Test
    public void sexStepStoresTheLastChoice() {
        newUser();
        LoginSexAct sex = Robolectric.buildActivity(LoginSexAct_.class).setup().get();
        sex.findViewById(R.id.rad_female).performClick();
        sex.findViewById(R.id.reg).performClick();
        assertEquals(2, app().getUserTableValue().get("gender"));
        // back from the role step to the same screen, now male
        sex.findViewById(R.id.rad_male).performClick();
        sex.findViewById(R.id.reg).performClick();
        assertEquals(1, app().getUserTableValue().get("gender"));
    }

    @Test
    public void familyAndStaffSendTheirDetailAndOtherRegistersAtOnce() {
        int family = newUser();
        app().addUserTableVaule("name", "家人");
        app().addUserTableVaule("gender", 1);
        finishRole(R.id.lyt_2, R.id.lyt_4); // 家属, 其他
        Req req = StubServer.lastRequest("1002");
        assertEquals(4, req.num("relation"));
        assertFalse(req.has("diabetes_type"));
        JsonObject row = StubServer.store().user(family);
        assertEquals(2, Store.num(row, "user_role"));
        assertEquals(4, Store.num(row, "relation"));
        assertEquals(0, Store.num(row, "diabetes_type"));

        int staff = newUser();
        finishRole(R.id.lyt_3, R.id.lyt_3); // 医护, 营养师
        assertEquals("103", StubServer.lastRequest("1002").str("relation"));
        assertEquals("103", Store.str(StubServer.store().user(staff), "position"));
        assertEquals(3, Store.num(StubServer.store().user(staff), "user_role"));

        int other = newUser();
        finishRole(R.id.lyt_4, 0);
        assertEquals(4, StubServer.lastRequest("1002").num("user_role"));
        assertEquals(4, Store.num(StubServer.store().user(other), "user_role"));
    }

    /** Picks role tile `role` on LoginRoleAct and, unless 0, option `option` on LoginRole2Act; awaits the recommend screen. */
    private static void finishRole(int role, int option) {
        LoginRoleAct act = Robolectric.buildActivity(LoginRoleAct_.class).setup().get();
        act.findViewById(role).performClick();
        act.findViewById(R.id.reg).performClick();
        if (option != 0) {
            LoginRole2Act detail = next(LoginRole2Act_.class);
            detail.findViewById(option).performClick();
            detail.findViewById(R.id.reg).performClick();
        }
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RecommendAct_.class.getName(), started.getComponent().getClassName());
    }

    /** A backend user who has logged in for the first time (role 0), saved as 1001 leaves it; its id. */
    private static int newUser() {
        Store store = StubServer.store();
        JsonObject row = store.insert("users", "user_id", store.newUser());
        User user = new User();
        user.user_id = Store.num(row, "user_id");
        user.token = "token-new-" + user.user_id;
        user.isloginSuccess = false;
        store.tokens.put(user.token, user.user_id);
        User.saveUser(user);
        app().addUserTableVaule("user_id", user.user_id);
        return user.user_id;
    }

    /** Taps the avatar, 从相册选择 in the photo dialog, and answers the picker with a PNG file. */
    private static void pickAvatar(Activity act) throws Exception {
        act.findViewById(R.id.iv_avater).performClick();
        PopupWindow dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        dialog.getContentView().findViewById(R.id.btn_photo).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        ShadowActivity.IntentForResult pick = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File png = new File(act.getCacheDir(), "picked.png");
        ImageIO.write(new BufferedImage(600, 900, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }
}
