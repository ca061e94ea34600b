/*
 * Checks three rules under Robolectric, without the network. It checks when a BaseRsp counts as a
 * success and which localised message errorMsg gives. It also checks how a saved language sets the
 * app's locale.
 */
package ec.mrjtoolslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import ec.mrjtoolslite.app.ECApp;
import ec.mrjtoolslite.bean.BaseRsp;
import ec.mrjtoolslite.utils.SPUtils;
import ec.mrjtoolslite.utils.UIUtils;

/** The rules the account jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    private static String text(int id) {
        // Resolved through the application, so the text follows whatever locale
        // ECApp.flushResource last applied.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void statusFallsBackToRetAndOnlyZeroSucceeds() {
        // A fresh response is not a success, and ret 0 makes it one. A set status of 401, though,
        // outweighs ret 0.
        BaseRsp rsp = new BaseRsp();
        assertFalse(rsp.isSuccess());
        rsp.ret = 0;
        assertTrue(rsp.isSuccess());
        BaseRsp failed = new BaseRsp();
        failed.setStatus(401);
        failed.ret = 0;
        assertFalse(failed.isSuccess());
    }

    @Test
    public void errorMsgIsLocalisedByStatus() {
        BaseRsp noMsg = new BaseRsp();
        // Status 404 gives error_302 only when a message is present. Without a message, or for 409
        // with one, errorMsg gives error_other.
        noMsg.setStatus(404);
        assertEquals(text(R.string.error_other), noMsg.errorMsg());
        BaseRsp known = new BaseRsp();
        known.setStatus(404);
        known.setMsg("not found");
        assertEquals(text(R.string.error_302), known.errorMsg());
        BaseRsp other = new BaseRsp();
        other.setStatus(409);
        other.setMsg("conflict");
        assertEquals(text(R.string.error_other), other.errorMsg());
    }

    @Test
    public void savedLanguageSetsTheLocaleAndUnknownFallsBackToSimplifiedChinese() {
        SPUtils.putString(null, "language", "zh_TW");
        ECApp.flushResource();
        assertEquals(Locale.TRADITIONAL_CHINESE, UIUtils.getResources().getConfiguration().locale);
        assertEquals("登錄", text(R.string.login));
        // An unsupported code such as fr falls back to simplified Chinese, and the saved value is
        // rewritten to zh_CN.
        SPUtils.putString(null, "language", "fr");
        ECApp.flushResource();
        assertEquals(Locale.SIMPLIFIED_CHINESE, UIUtils.getResources().getConfiguration().locale);
        assertEquals("zh_CN", SPUtils.getString(null, "language"));
        assertEquals("登录", text(R.string.login));
    }
}
