/*
 * Robolectric tests of LoginActivity: the field checks that style and refuse the login button, the
 * puzzle that must be solved before a code is sent, and filling the code from a received SMS. They
 * also cover the loading dialog and the agreement links. drag and gap reach into the Captcha by
 * reflection. gap reads the target offset, so dragging to gap(c) solves the puzzle and any far-off
 * value fails. Codes the backend issued are read back with backend().lastCode, and each test
 * starts its own activity in the field a.
 */
package cn.pelbeto.maifutong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Telephony;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.pelbeto.maifutong.api.ServerManager;
import cn.pelbeto.maifutong.captcha.Captcha;
import cn.pelbeto.maifutong.ui.login.LoginActivity;
import cn.pelbeto.maifutong.ui.login.ServerListActivity;
import cn.pelbeto.maifutong.util.SpUtils;

import com.zennotec.analytics.HinaCloudSDK;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Login by SMS code behind the puzzle captcha; the triple tap to the server list. */
public class LoginTest extends AppHost {
    /**
     * The number used by the successful login. The puzzle-failure test uses another number, so its
     * "no code yet" check is not spoiled.
     */
    static final String PHONE = "13800138000";

    LoginActivity a;

    EditText field(int id) {
        return a.findViewById(id);
    }

    void click(int id) {
        a.findViewById(id).performClick();
        idleFor(10);
    }

    /**
     * Calls the seekbar's own listener around setProgress, so the puzzle gets the start and stop
     * callbacks a real drag would send, not just a progress change.
     */
    static void drag(Captcha c, int x) {
        SeekBar.OnSeekBarChangeListener l = ReflectionHelpers.getField(c.seekbar, "mOnSeekBarChangeListener");
        l.onStartTrackingTouch(c.seekbar);
        c.seekbar.setProgress(x);
        l.onStopTrackingTouch(c.seekbar);
    }

    static int gap(Captcha c) {
        return ReflectionHelpers.getField(c, "gapX");
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Tapping ver_tv with a phone entered opens the puzzle in a popup window, and the captcha is
     * found in the latest popup's content.
     */
    Captcha openPuzzle(String phone) {
        field(R.id.et_account).setText(phone);
        click(R.id.ver_tv);
        return popup().getContentView().findViewById(R.id.login_captcha);
    }

    /** An incoming GSM SMS-DELIVER (UCS-2 text) as the radio hands it over. */
    static Intent sms(String text) {
        // UTF-16BE gives two bytes per character. The SMS sent below, with a four-digit code, has
        // 22 characters, so 44 bytes.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // Fixed header bytes end with the body's byte length.
        pdu.writeBytes(new byte[] {0, 4, 4, (byte) 0x81, 0x01, 0x68, 0, 8, 0x42, 0x10, 0x10, 0, 0, 0, 0, (byte) body.length});
        pdu.writeBytes(body);
        // The PDU goes in the pdus array with format 3gpp, as SMS_RECEIVED_ACTION broadcasts carry
        // it.
        return new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[] {pdu.toByteArray()}).putExtra("format", "3gpp");
    }

    /**
     * Solving the puzzle sends a code and disables ver_tv for a resend countdown. The broadcast
     * SMS fills et_ver. Ticking the agreement and logging in then finishes the activity, stores
     * mobile and token, sets the analytics user id and posts a sticky true event.
     */
    @Test
    public void puzzleSendsTheCodeAndTheSmsCodeLogsIn() {
        a = start(LoginActivity.class, null);
        Captcha c = openPuzzle(PHONE);
        drag(c, gap(c));
        idleFor(1000);
        TextView ver = a.findViewById(R.id.ver_tv);
        await(() -> !ver.isEnabled());
        assertTrue(ver.getText().toString().endsWith("秒后重发"));
        // The code comes from the backend so the SMS carries exactly what was issued.
        String code = backend().lastCode(PHONE);
        a.sendBroadcast(sms("【买付通】您的验证码是" + code + "，5分钟内有效"));
        idleFor(10);
        assertEquals(code, field(R.id.et_ver).getText().toString());
        click(R.id.box_login_agree);
        click(R.id.btn_login);
        await(() -> a.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(PHONE, SpUtils.decodeString("mobile"));
        assertFalse(SpUtils.decodeString("userToken").isEmpty());
        assertEquals(PHONE, HinaCloudSDK.getInstance().getUserUId());
        assertEquals(Boolean.TRUE, EventBus.getDefault().getStickyEvent(Boolean.class));
        // Sixty seconds of idle time runs out the countdown, re-enabling the button with its
        // original label.
        idleFor(60000);
        assertTrue(ver.isEnabled());
        assertEquals(a.getString(R.string.register_verification_code), ver.getText().toString());
    }

    /**
     * With no phone, both buttons refuse before anything else, and no puzzle opens. Ticking the
     * agreement alone already turns the button text to on.
     */
    @Test
    public void fieldChecksStyleTheButtonAndRefuseTheLogin() throws Exception {
        a = start(LoginActivity.class, null);
        Button login = a.findViewById(R.id.btn_login);
        // on and off are the login button's text colours for acceptable and unacceptable input.
        int on = a.getColor(R.color.white), off = a.getColor(R.color.btn_login_not);
        click(R.id.ver_tv);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(popup());
        click(R.id.btn_login);
        assertEquals("请先勾选同意用户注册协议与隐私政策", ShadowToast.getTextOfLatestToast());
        click(R.id.box_login_agree);
        assertEquals(on, login.getCurrentTextColor());
        // 1380013800 has ten digits, so the button turns off and login reports the phone. PHONE's
        // eleven digits turn it back on. A three-digit code is then refused with the code toast.
        field(R.id.et_account).setText("1380013800");
        field(R.id.et_ver).setText("1234");
        assertEquals(off, login.getCurrentTextColor());
        click(R.id.btn_login);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        field(R.id.et_account).setText(PHONE);
        assertEquals(on, login.getCurrentTextColor());
        field(R.id.et_ver).setText("123");
        click(R.id.btn_login);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        post("api/v1/user/sendCode", "{\"mobile\":\"" + PHONE + "\"}");
        // A code is issued through the API, then a different one is typed: 1111 if the issued code
        // is 0000, else 0000. That makes the wrong-code path certain.
        field(R.id.et_ver).setText(backend().lastCode(PHONE).equals("0000") ? "1111" : "0000");
        click(R.id.btn_login);
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertEquals("", SpUtils.decodeString("userToken"));
        // Nothing listens on loopback port 1, so the login request fails at the network level.
        ServerManager.getInstance().setServer("http://127.0.0.1:1/");
        click(R.id.btn_login);
        await(() -> "登录失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        ServerManager.getInstance().setServer(backend().url() + "old/"); // 404, with a null result
        // sendCodeV2 is called directly, without the puzzle, to reach the failure toast.
        a.sendCodeV2(PHONE);
        await(() -> "获取失败".equals(ShadowToast.getTextOfLatestToast()));
        // Unticking the agreement turns the button off again even though both fields are now
        // valid.
        click(R.id.box_login_agree);
        assertEquals(off, login.getCurrentTextColor());
    }

    @Test
    public void puzzleFailuresResetThenShowTheRetryControl() {
        a = start(LoginActivity.class, null);
        Captcha c = openPuzzle("13900139000");
        TextView failed = ReflectionHelpers.getField(c, "accessFailedText");
        // Each miss sets the hint text and returns the seekbar to 0 within a second. The third
        // miss then swaps the seekbar for resetBtn, and no code has been sent.
        for (int i = 1; i <= 3; i++) {
            // Adding half the range modulo the maximum lands far from the gap. For example, with
            // max 100 and gap 30 the drag goes to 80.
            drag(c, (gap(c) + c.seekbar.getMax() / 2) % c.seekbar.getMax());
            assertEquals(i < 3 ? "请正确拼合图像" : "失败过多,点击重试", failed.getText().toString());
            idleFor(1000);
            assertEquals(0, c.seekbar.getProgress());
        }
        assertEquals(View.VISIBLE, c.resetBtn.getVisibility());
        assertEquals(View.GONE, c.seekbar.getVisibility());
        assertNull(backend().lastCode("13900139000"));
        // The reset button restores an enabled seekbar. Solving then closes the popup and a code
        // is sent.
        c.resetBtn.performClick();
        assertEquals(View.GONE, c.resetBtn.getVisibility());
        assertTrue(c.seekbar.isEnabled() && c.seekbar.getVisibility() == View.VISIBLE);
        drag(c, gap(c));
        idleFor(1000);
        assertFalse(popup().isShowing());
        await(() -> backend().lastCode("13900139000") != null);
    }

    @Test
    public void threeQuickTapsOnChangeOpenTheServerList() {
        a = start(LoginActivity.class, null);
        // A 600 ms pause before the third tap opens nothing. Three taps spread over 400 ms open
        // ServerListActivity.
        View change = a.findViewById(R.id.change_tv);
        change.performClick();
        change.performClick();
        idleFor(600);
        change.performClick();
        assertNull(nextStarted());
        change.performClick();
        idleFor(400);
        change.performClick();
        assertEquals(ServerListActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void loadingShownTwiceIsDismissedByOneHide() {
        a = start(LoginActivity.class, null);
        // One hideLoading must leave neither the first dialog nor the latest one showing, so a
        // second showLoading cannot strand an earlier dialog.
        a.showLoading();
        Dialog first = ShadowDialog.getLatestDialog();
        a.showLoading();
        a.hideLoading();
        assertFalse(first.isShowing() || ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void agreementLinksOpenTheirPages() {
        a = start(LoginActivity.class, null);
        click(R.id.tvService);
        Intent page = nextStarted();
        assertEquals("用户注册协议", page.getStringExtra("title"));
        // The dots of frontUrl are escaped for the regex. t must be digits and dots, and type=1
        // marks the service agreement.
        assertTrue(page.getStringExtra("intent_web").matches(frontUrl().replace(".", "\\.") + "/pages/my/agreement\\?t=[0-9.]+&type=1"));
        click(R.id.tvPrivacy);
        page = nextStarted();
        assertEquals(SubPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("隐私协议", page.getStringExtra("title"));
        // The privacy link uses type=2 and also opens SubPageActivity.
        assertTrue(page.getStringExtra("intent_web").endsWith("&type=2"));
    }
}
