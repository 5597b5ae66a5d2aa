/*
 * Robolectric tests of phone login reached from the settings screen, and of what the login stores
 * in PreferenceUtil. Codes are requested from the fake account server in servers.account and read
 * back from it with lastCode, so the tests never guess a code. Some tests start on MineActivity
 * and others build LoginPhoneActivity directly. After a login, pausing and resuming the settings
 * controller makes it show the stored user. The last test also uses givePackage to give a number
 * VIP packages before logging in and checks which one the login keeps.
 */
package com.tencent.QieWallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.QieWallpaper.ui.main.LoginActivity;
import com.tencent.QieWallpaper.ui.main.LoginPhoneActivity;
import com.tencent.QieWallpaper.ui.main.MineActivity;
import com.tencent.QieWallpaper.ui.main.WebViewActivity;
import com.tencent.QieWallpaper.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Logging in from the settings screen, and what the login keeps.
 */
public class LoginTest extends AppTestSupport {
    /**
     * An eleven-digit number that passes the number check, while the ten-digit one used below
     * fails it.
     */
    private static final String MOBILE = "13800138000";

    /**
     * Takes the next activity started from the given screen and checks that it is a
     * WebViewActivity with the given title and last loaded URL.
     */
    private static void assertOpensPage(Activity from, String title, String url) {
        WebViewActivity web = next(from, WebViewActivity.class);
        assertEquals(title, ((TextView) web.findViewById(R.id.title)).getText().toString());
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /**
     * Asks for a code and logs in with the one texted to the number.
     */
    private void logIn(LoginPhoneActivity phone, String mobile) {
        ((EditText) phone.findViewById(R.id.phone)).setText(mobile);
        phone.findViewById(R.id.codeGet).performClick();
        // Each step waits for its toast, so the code exists on the server before lastCode reads it
        // and the login has finished before the caller checks what was stored.
        expectToast("短信验证码发送成功，请注意查收");
        ((EditText) phone.findViewById(R.id.code)).setText(servers.account.lastCode(mobile));
        withText(phone.getWindow().getDecorView(), "登录").performClick();
        expectToast("登录成功");
    }

    @Test
    public void loginScreenLinksAndButtons() {
        MineActivity mine = openSettings().get();
        mine.findViewById(R.id.unlogin).performClick();
        LoginActivity login = next(mine, LoginActivity.class);

        TextView agreement = login.findViewById(R.id.agreement);
        // The agreement text carries clickable spans; the test expects the first to open the user
        // agreement and the second the privacy policy.
        ClickableSpan[] links = ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class);
        links[0].onClick(agreement);
        assertOpensPage(login, "用户协议", string(R.string.agreement_url));
        links[1].onClick(agreement);
        assertOpensPage(login, "隐私政策", string(R.string.privacy_url));

        View root = login.getWindow().getDecorView();
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(false);
        withText(root, "微信登录").performClick();
        assertEquals("请您阅读并同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());

        // Phone login still opens its screen with the box unchecked.
        withText(root, "手机号登录").performClick();
        next(login, LoginPhoneActivity.class);
        withText(root, "隐私政策").performClick();
        assertOpensPage(login, "隐私政策", string(R.string.privacy_url));
    }

    @Test
    public void phoneLoginKeepsTheUserAndClosesBothLoginScreens() {
        ActivityController<MineActivity> mine = openSettings();
        mine.get().findViewById(R.id.unlogin).performClick();
        LoginActivity login = next(mine.get(), LoginActivity.class);
        withText(login.getWindow().getDecorView(), "手机号登录").performClick();
        LoginPhoneActivity phone = next(login, LoginPhoneActivity.class);

        TextView codeGet = phone.findViewById(R.id.codeGet);
        ((EditText) phone.findViewById(R.id.phone)).setText("1380013800");
        codeGet.performClick();
        assertEquals("手机号不符合规则", ShadowToast.getTextOfLatestToast());

        ((EditText) phone.findViewById(R.id.phone)).setText(MOBILE);
        codeGet.performClick();
        expectToast("短信验证码发送成功，请注意查收");
        // After a code is sent the button is disabled and counts down: one second later it reads
        // "59s". The loop adds 59 more seconds, 60 in all, after which it is enabled again with
        // its first text.
        assertFalse(codeGet.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59s", codeGet.getText().toString());
        for (int second = 2; second <= 60; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(codeGet.isEnabled());
        assertEquals("获取验证码", codeGet.getText().toString());

        ((EditText) phone.findViewById(R.id.code)).setText(servers.account.lastCode(MOBILE));
        withText(phone.getWindow().getDecorView(), "登录").performClick();
        expectToast("登录成功");
        // A successful login finishes both the phone screen and the login screen below it.
        assertTrue(phone.isFinishing());
        assertTrue(login.isFinishing());
        // The stored token is 36 characters long.
        assertEquals(36, PreferenceUtil.getUserToken().length());
        assertEquals(MOBILE, PreferenceUtil.getUserInfo().getMobile());

        // Pausing and resuming settings makes it read the stored user again: it hides the
        // logged-out row and shows a name ending in the number's last four digits, "8000". The VIP
        // icon stays hidden because this user has no package.
        mine.pause().resume();
        assertEquals(View.GONE, mine.get().findViewById(R.id.unlogin).getVisibility());
        assertEquals("用户8000", ((TextView) mine.get().findViewById(R.id.username)).getText().toString());
        assertEquals(View.GONE, mine.get().findViewById(R.id.iconVip).getVisibility());
    }

    @Test
    public void wrongCodeIsRefused() {
        LoginPhoneActivity phone = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
        ((EditText) phone.findViewById(R.id.phone)).setText(MOBILE);
        phone.findViewById(R.id.codeGet).performClick();
        expectToast("短信验证码发送成功，请注意查收");
        String code = servers.account.lastCode(MOBILE);
        ((EditText) phone.findViewById(R.id.code)).setText(code.equals("0000") ? "1111" : "0000");
        withText(phone.getWindow().getDecorView(), "登录").performClick();

        expectToast("短信验证码错误");
        assertFalse(phone.isFinishing());
        assertNull(PreferenceUtil.getUserToken());
        assertNull(PreferenceUtil.getUserInfo());
    }

    @Test
    public void loginKeepsTheLastingPackageAndVipFollowsItsExpiry() {
        ActivityController<MineActivity> mine = openSettings();
        // The current time in seconds, the unit of the expiry times passed to givePackage.
        long now = System.currentTimeMillis() / 1000;
        LoginPhoneActivity phone = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();

        logIn(phone, "13900000001");
        // A user with no package stores no package and is not VIP.
        assertNull(PreferenceUtil.getUserPackage());
        assertFalse(PreferenceUtil.isVip());

        // An expired package is still kept as the user's package, but the user is not VIP, so
        // settings shows the open-VIP row instead of the icon.
        servers.account.givePackage("13900000002", "expired", (int) now - 1000, "月卡", 10);
        logIn(phone, "13900000002");
        assertEquals("expired", PreferenceUtil.getUserPackage().getOrderNo());
        assertFalse(PreferenceUtil.isVip());
        mine.pause().resume();
        assertEquals(View.GONE, mine.get().findViewById(R.id.iconVip).getVisibility());
        assertEquals(View.VISIBLE, mine.get().findViewById(R.id.openVipLayout).getVisibility());

        // Of three packages, the login keeps the "year" package, which expires latest (now +
        // 100000 against now + 1000 and one already expired), along with its price of 98.
        servers.account.givePackage("13900000003", "month", (int) now + 1000, "月卡", 10);
        servers.account.givePackage("13900000003", "year", (int) now + 100000, "年卡", 98);
        servers.account.givePackage("13900000003", "old", (int) now - 1000, "月卡", 10);
        logIn(phone, "13900000003");
        assertEquals("year", PreferenceUtil.getUserPackage().getOrderNo());
        assertEquals(98f, PreferenceUtil.getUserPackage().getPackagePrice(), 0);
        assertTrue(PreferenceUtil.isVip());
        mine.pause().resume();
        assertEquals(View.VISIBLE, mine.get().findViewById(R.id.iconVip).getVisibility());
        assertEquals(View.GONE, mine.get().findViewById(R.id.openVipLayout).getVisibility());

        servers.account.givePackage("13900000004", "month", (int) now + 1000, "月卡", 10);
        // An expiry of -1 marks a lifelong package; it is kept even over one that expires at now +
        // 900000.
        servers.account.givePackage("13900000004", "lifelong", -1, "终身VIP", 33);
        servers.account.givePackage("13900000004", "long", (int) now + 900000, "三年卡", 198);
        logIn(phone, "13900000004");
        assertEquals("lifelong", PreferenceUtil.getUserPackage().getOrderNo());
        assertTrue(PreferenceUtil.isVip());
    }
}
