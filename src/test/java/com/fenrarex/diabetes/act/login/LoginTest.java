/*
 * Drives the login screens against the stub backend. It covers phone login with an SMS code for a
 * new and a seeded number, the refusals for empty, short and wrong input, and WeChat and QQ
 * sign-in through profiles placed in UMShareAPI.PROFILES. It also covers a refused sign-in, the
 * avatar step, and the privacy link. Outcomes are read from the current User, the app's user
 * table, the next started activity, and the last request the stub recorded under a code such as
 * 1001 or 1003.
 */
package com.fenrarex.diabetes.act.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenrarex.diabetes.AppTest;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.MainAct_;
import com.fenrarex.diabetes.act.WebAct_;
import com.fenrarex.diabetes.model.User;
import com.fenrarex.diabetes.server.Req;
import com.fenrarex.diabetes.server.StubServer;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Phone, WeChat and QQ login (LoginPhoneAct, LoginChooseAct) against the stub backend. */
public class LoginTest extends AppTest {

    /**
     * PROFILES is static, so it is emptied after each test to keep one test's profiles from
     * reaching the next.
     */
    @After
    public void clearProfiles() {
        UMShareAPI.PROFILES.clear();
    }

    @Test
    public void phoneLoginOfNewNumberOpensAvatarStep() {
        LoginPhoneAct act = Robolectric.buildActivity(LoginPhoneAct_.class).setup().get();
        ((EditText) act.findViewById(R.id.ed_phone)).setText("13912345678");
        Button code = act.findViewById(R.id.btn_code);
        code.performClick();
        // Once the code is sent, the button text becomes a countdown ending in 秒 and the button
        // stops taking clicks.
        await(() -> code.getText().toString().endsWith("秒"));
        assertFalse(code.isClickable());
        ((EditText) act.findViewById(R.id.ed_code)).setText(StubServer.smsCode("13912345678"));
        act.findViewById(R.id.reg).performClick();
        await(() -> User.getCurrentUser() != null);
        next(LoginSetAvaterNameAct_.class);
        User user = User.getCurrentUser();
        // A number not in the seed comes back as a new user with role 0, not marked as logged in,
        // so sign-up goes on to the avatar step.
        assertEquals(0, user.user_role);
        assertFalse(user.isloginSuccess);
        assertEquals(user.user_id, app().getUserTableValue().get("user_id"));
        // Phone login sends account_type "1". WeChat and QQ below send "2" and "3".
        assertEquals("1", StubServer.lastRequest("1001").str("account_type"));
    }

    @Test
    public void phoneLoginOfSignedUpNumberOpensMain() {
        LoginPhoneAct act = Robolectric.buildActivity(LoginPhoneAct_.class).setup().get();
        ((EditText) act.findViewById(R.id.ed_phone)).setText("13800000001");
        act.findViewById(R.id.btn_code).performClick();
        await(() -> StubServer.smsCode("13800000001") != null);
        ((EditText) act.findViewById(R.id.ed_code)).setText(StubServer.smsCode("13800000001"));
        act.findViewById(R.id.reg).performClick();
        await(() -> User.getCurrentUser() != null);
        next(MainAct_.class);
        // 13800000001 is seeded user 1, who goes straight to main holding a token the stub has
        // recorded.
        assertEquals(1, User.getCurrentUser().user_id);
        assertTrue(User.getCurrentUser().isloginSuccess);
        assertEquals(Integer.valueOf(1), StubServer.store().tokens.get(User.getCurrentUser().token));
    }

    @Test
    public void phoneLoginRefusesEmptyFieldsAndWrongCode() {
        LoginPhoneAct act = Robolectric.buildActivity(LoginPhoneAct_.class).setup().get();
        act.findViewById(R.id.reg).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) act.findViewById(R.id.ed_phone)).setText("13912345678");
        act.findViewById(R.id.reg).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        assertNull(StubServer.lastRequest("1001"));
        ((EditText) act.findViewById(R.id.ed_phone)).setText("1391234");
        act.findViewById(R.id.btn_code).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertNull(StubServer.lastRequest("1003"));

        ((EditText) act.findViewById(R.id.ed_phone)).setText("13912345678");
        ((EditText) act.findViewById(R.id.ed_code)).setText("000000x");
        act.findViewById(R.id.reg).performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(User.getCurrentUser());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void weChatAndQqLoginSendTheirAccountTypes() {
        profile(SHARE_MEDIA.WEIXIN, "wx-42", "微信小明");
        profile(SHARE_MEDIA.QQ, "qq-42", "企鹅小红");
        LoginChooseAct act = Robolectric.buildActivity(LoginChooseAct_.class).setup().get();
        act.findViewById(R.id.wechat).performClick();
        await(() -> User.getCurrentUser() != null);
        next(LoginSetAvaterNameAct_.class);
        Req wx = StubServer.lastRequest("1001");
        assertEquals("wx-42", wx.str("account_id"));
        assertEquals("2", wx.str("account_type"));
        assertEquals("微信小明", app().getUserTableValue().get("name"));
        assertEquals(StubServer.baseUrl() + "files/wx-42.png", app().getAvater());

        int wxUser = User.getCurrentUser().user_id;
        // Clearing the user lets the QQ sign-in be awaited the same way, and the QQ account must
        // get a different user_id.
        User.clearCurrentUser();
        act.findViewById(R.id.qq).performClick();
        await(() -> User.getCurrentUser() != null);
        next(LoginSetAvaterNameAct_.class);
        Req qq = StubServer.lastRequest("1001");
        assertEquals("qq-42", qq.str("account_id"));
        assertEquals("3", qq.str("account_type"));
        assertTrue(User.getCurrentUser().user_id != wxUser);
        assertEquals("企鹅小红", app().getUserTableValue().get("name"));
    }

    @Test
    public void weChatLoginRefusedByTheBackendShowsItsMessageAndSavesNoUser() {
        // An empty uid makes the stub refuse the login with its message.
        profile(SHARE_MEDIA.WEIXIN, "", "微信小明");
        Robolectric.buildActivity(LoginChooseAct_.class).setup().get().findViewById(R.id.wechat).performClick();
        await(() -> "账号信息错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(User.getCurrentUser());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void qqSignInWithoutAProfileGivesTheAvatarStepItsIcon() {
        // No QQ profile is set here, so the avatar sent in 1001 is the stub's icon_qq file.
        Robolectric.buildActivity(LoginChooseAct_.class).setup().get().findViewById(R.id.qq).performClick();
        await(() -> User.getCurrentUser() != null);
        LoginSetAvaterNameAct avatar = next(LoginSetAvaterNameAct_.class);
        assertEquals(StubServer.baseUrl() + "files/icon_qq.png", StubServer.lastRequest("1001").str("avatar"));
        assertEquals(View.VISIBLE, avatar.findViewById(R.id.iv_avater).getVisibility());
        avatar.findViewById(R.id.reg).performClick();
        next(LoginSexAct_.class);
    }

    @Test
    public void privacyLinkOpensWebPage() {
        LoginChooseAct act = Robolectric.buildActivity(LoginChooseAct_.class).setup().get();
        act.findViewById(R.id.tv_private).performClick();
        next(WebAct_.class);
    }

    /**
     * Builds a profile with uid, name and an iconurl under the stub's files path named after the
     * uid, for example files/wx-42.png, and registers it for the platform.
     */
    private static void profile(SHARE_MEDIA media, String uid, String name) {
        Map<String, String> p = new HashMap<>();
        p.put("uid", uid);
        p.put("name", name);
        p.put("iconurl", StubServer.baseUrl() + "files/" + uid + ".png");
        UMShareAPI.PROFILES.put(media, p);
    }
}
