/*
 * Drives LoginActivity through Robolectric as a user would, by typing into fields and clicking
 * buttons. It then checks the latest toast, the next activity started and the values SPUtils
 * saved. It also asks the server from StandIns what it recorded: captchas, leads, push tokens and
 * accounts. Checks that depend on the server's reply first wait with StandIns.idleUntil or
 * StandIns.nextStarted.
 */
package ec.mrjtoolslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ec.mrjtoolslite.app.ECApp;
import ec.mrjtoolslite.conf.ECURL;
import ec.mrjtoolslite.standin.StandInServer;
import ec.mrjtoolslite.ui.act.LoginActivity;
import ec.mrjtoolslite.ui.act.WelcomeActivity;
import ec.mrjtoolslite.ui.rn.ReactNativeActivity;
import ec.mrjtoolslite.utils.SPUtils;

/** The account jobs of the Login screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private StandInServer server;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        server = StandIns.server();
        // Host and permissions are set before setup(), so the activity already sees them while it
        // is being created.
        ECURL.setHost(null);
        StandIns.grantPermissions();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void type(Activity a, int id, String text) {
        EditText e = (EditText) a.findViewById(id);
        // The Activity overload focuses the field first, as a user typing would; the Dialog
        // overload only sets the text.
        e.requestFocus();
        e.setText(text);
    }

    private static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    private void click(int id) throws Exception {
        login.findViewById(id).performClick();
        StandIns.settle(200);
    }

    private boolean toasted(int resId) {
        // Compares against the string in the current locale. It gives false when no toast has been
        // shown, since equals on null is false.
        return RuntimeEnvironment.getApplication().getString(resId).equals(ShadowToast.getTextOfLatestToast());
    }

    private void assertOpensApp() throws Exception {
        Intent next = StandIns.nextStarted(login);
        assertNotNull(next);
        assertEquals(ReactNativeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void logInSavesTheAccountAndOpensTheApp() throws Exception {
        type(login, R.id.edit_mobile, "13900000000");
        // The login button stays disabled until both the mobile field and the password field hold
        // text.
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        type(login, R.id.edit_pass, "shop123");
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        click(R.id.btn_login);
        assertOpensApp();
        // A successful login stores the username under "username" and the password through
        // SPUtils.putPassWord.
        assertEquals("13900000000", SPUtils.getString(login, "username"));
        assertEquals("shop123", SPUtils.getPassWord());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        type(login, R.id.edit_mobile, "13900000000");
        type(login, R.id.edit_pass, "nope");
        click(R.id.btn_login);
        StandIns.idleUntil(() -> toasted(R.string.login_user_name_pass_not_pair));
        assertTrue(toasted(R.string.login_user_name_pass_not_pair));
        // A refused login saves no password, so SPUtils gives "" for the missing key.
        assertEquals("", SPUtils.getPassWord());
    }

    @Test
    public void savedAccountLogsInByItselfAndBindsPush() throws Exception {
        // Saved before WelcomeActivity is built, so it finds a stored account and goes straight on
        // to ReactNativeActivity.
        SPUtils.putString(login, "username", "13800000000");
        SPUtils.putPassWord("demo123");
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = StandIns.nextStarted(welcome);
        assertEquals(ReactNativeActivity.class.getName(), next.getComponent().getClassName());
        // After the automatic login, the push token for "a1" is registered with the server.
        StandIns.idleUntil(() -> server.pushToken("a1") != null);
        assertNotNull(server.pushToken("a1"));
    }

    @Test
    public void privateServerIsCheckedThenUsed() throws Exception {
        // Clicking the private-server checkbox opens the server dialog.
        login.findViewById(R.id.cb_set_private).performClick();
        Dialog cloud = ShadowDialog.getLatestDialog();
        assertTrue(cloud.isShowing());
        // The same stand-in, under a name other than the public host's.
        String address = server.url().replace("http://127.0.0.1", "localhost");
        type(cloud, R.id.edit_ip, address);
        cloud.findViewById(R.id.btn_ok).performClick();
        StandIns.idleUntil(() -> toasted(R.string.connect_server_success));
        assertEquals("http://" + address, ECURL.getHOST());
        assertEquals("http://" + address, SPUtils.getString(login, "last_login_host"));

        // A second click unchecks the box, and the login that follows stores the public MRJHOST as
        // last_login_host.
        login.findViewById(R.id.cb_set_private).performClick();
        type(login, R.id.edit_mobile, "13900000000");
        type(login, R.id.edit_pass, "shop123");
        click(R.id.btn_login);
        assertOpensApp();
        assertEquals(ECURL.MRJHOST, SPUtils.getString(login, "last_login_host"));
    }

    @Test
    public void demoAccountAsksForTheTrialFormFirst() throws Exception {
        click(R.id.btn_sampleAccount);
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        type(form, R.id.et_phone, "13700000000");
        form.findViewById(R.id.btn_get_code).performClick();
        // Waits until the server has issued a captcha for this number.
        StandIns.idleUntil(() -> server.captchaFor("13700000000") != null);
        type(form, R.id.et_company, "Shop");
        type(form, R.id.et_name, "Li");
        form.findViewById(R.id.rdb1).performClick();
        // A wrong code is told, and a new code can be asked for at once.
        type(form, R.id.et_code, "wrong");
        form.findViewById(R.id.btn_comfire).performClick();
        // idleUntil's result is asserted, so the test fails if the error toast never appears.
        assertTrue(StandIns.idleUntil(() -> toasted(R.string.tryout_tips_code_error)));
        assertTrue(form.findViewById(R.id.btn_get_code).isEnabled());
        type(form, R.id.et_code, server.captchaFor("13700000000"));
        form.findViewById(R.id.btn_comfire).performClick();
        assertOpensApp();
        // The right code records exactly one lead on the server and sets the saved DialogSendMsg
        // flag.
        assertEquals(1, server.leads().size());
        assertTrue(SPUtils.getBoolean(login, "DialogSendMsg"));
    }

    @Test
    public void registerAMerchant() throws Exception {
        click(R.id.btn_reg);
        // The register screen fills address_area by itself, so the test waits for it before
        // checking the three-part area text.
        StandIns.idleUntil(() -> ((TextView) login.findViewById(R.id.address_area)).length() > 0);
        assertEquals("中国 广东 深圳", ((TextView) login.findViewById(R.id.address_area)).getText().toString());
        type(login, R.id.edit_customer_name, "新店");
        type(login, R.id.edit_contact, "王");
        // An email address goes into the mobile field and, as the checks below show, is accepted
        // as the account name.
        type(login, R.id.edit_mobile, "new@example.com");
        click(R.id.btn_get_check_code);
        StandIns.idleUntil(() -> server.captchaFor("new@example.com") != null);
        type(login, R.id.edit_check_code, server.captchaFor("new@example.com"));
        type(login, R.id.edit_pass1, "secret1");
        type(login, R.id.edit_pass2, "secret1");
        // Enabled once all the fields above are filled.
        assertTrue(login.findViewById(R.id.btn_register).isEnabled());
        click(R.id.btn_register);
        assertOpensApp();
        // Registration creates the account on the server and logs in with it, saving the email as
        // the username.
        assertNotNull(server.account("new@example.com"));
        assertEquals("new@example.com", SPUtils.getString(login, "username"));
    }

    @Test
    public void registeredNumberGetsNoCode() throws Exception {
        click(R.id.btn_reg);
        type(login, R.id.edit_mobile, "13900000000");
        click(R.id.btn_get_check_code);
        StandIns.idleUntil(() -> "号码已经注册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("号码已经注册", ShadowToast.getTextOfLatestToast());
        // An already registered number gets the toast, and no captcha is issued for it.
        assertEquals(null, server.captchaFor("13900000000"));
    }

    @Test
    public void resetAForgottenPasswordThenLogIn() throws Exception {
        click(R.id.btn_forgetpassword);
        type(login, R.id.edit_mobile, "13900000000");
        click(R.id.btn_get_check_code);
        StandIns.idleUntil(() -> server.captchaFor("13900000000") != null);
        type(login, R.id.edit_check_code, server.captchaFor("13900000000"));
        click(R.id.btn_next);
        // btn_next opens the reset dialog, whose two password fields the test fills.
        Dialog reset = ShadowDialog.getLatestDialog();
        type(reset, R.id.edit_pass1, "fresh99");
        type(reset, R.id.edit_pass2, "fresh99");
        reset.findViewById(R.id.btn_ok).performClick();
        StandIns.idleUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server now holds the new password, and the same number then logs in with it.
        assertEquals("fresh99", server.account("13900000000").get("password").getAsString());
        // Waits until the login form is back on screen before typing into it.
        StandIns.idleUntil(() -> login.findViewById(R.id.btn_login) != null);
        type(login, R.id.edit_mobile, "13900000000");
        type(login, R.id.edit_pass, "fresh99");
        click(R.id.btn_login);
        assertOpensApp();
    }

    @Test
    public void chooseEnglish() throws Exception {
        click(R.id.btn_setLanguage);
        ListView list = (ListView) login.findViewById(R.id.language_list);
        // ListView creates its rows only during layout. Without measure and layout, getChildCount
        // would be 0 and no row would be found.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View english = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.choice_language_title);
            if (title.getText().toString().equals("English")) english = list.getChildAt(i);
        }
        english.performClick();
        // Back before the restart comes: it comes all the same.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The language choice restarts LoginActivity even after Back was pressed, and saves en_US.
        Intent next = StandIns.nextStarted(login);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("en_US", SPUtils.getString(login, "language"));
        Activity again = StandIns.launch(next);
        assertEquals("Log in", ((TextView) again.findViewById(R.id.btn_login)).getText().toString());
        // After flushResource, the application's own resources also give the English label.
        ECApp.flushResource();
        assertEquals("Log in", RuntimeEnvironment.getApplication().getString(R.string.login));
    }
}
