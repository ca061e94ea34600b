package ec.mrjtoolslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import ec.mrjtoolslite.conf.ECURL;
import ec.mrjtoolslite.standin.StandInServer;
import ec.mrjtoolslite.ui.act.AirkissDevicesActivity;
import ec.mrjtoolslite.ui.act.DeviceDetailActivity;
import ec.mrjtoolslite.ui.act.LoginActivity;
import ec.mrjtoolslite.ui.act.MainActivity;
import ec.mrjtoolslite.ui.act.SearchDevcieActivity;
import ec.mrjtoolslite.ui.act.SoundSearchDevcieActivity;
import ec.mrjtoolslite.ui.fragment.DeviceConfigFragment;
import ec.mrjtoolslite.ui.fragment.DeviceListFragment;
import ec.mrjtoolslite.utils.SPUtils;

/** The device screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    /**
     * Customer c1 with every permission flag true, so the list offers each action; DeviceRulesTest
     * opens its list with the same value.
     */
    static final String PARAM = "{\"type\":\"DeviceList\",\"param\":{\"customerId\":\"c1\",\"permission\":"
            + "{\"allowParamAlgorithm\":true,\"allowParamBase\":true,\"allowRestart\":true,\"allowGrap\":true,\"allowDelNet\":true}}}";
    private StandInServer server;
    private MainActivity main;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        server = StandIns.server();
        StandIns.grantPermissions();
        StandIns.signedIn();
    }

    /**
     * Replaces main and list with a new activity on each call, so openConfig called twice works on
     * the second list.
     */
    private void openList() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("param", PARAM)).setup().get();
        list = (ListView) main.findViewById(R.id.frag_device_list);
        // Ten rows: an offline separator at row 0 with five devices, then an online separator at
        // row 6 with three devices.
        StandIns.idleUntil(() -> list.getAdapter().getCount() == 10);
    }

    /**
     * Builds each row view anew and matches the device's imei, read from the server record, inside
     * the row's name text. A device not listed fails the test.
     */
    private int rowOf(String deviceId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView name = (TextView) row.findViewById(R.id.tv_name);
            if (name != null && name.getText().toString().contains(server.device(deviceId).get("imei").getAsString())) {
                return i;
            }
        }
        throw new AssertionError(deviceId + " is not listed");
    }

    /** The count a separator row shows, or null while that row is a device: a list not yet regrouped. */
    private String separatorAmount(int row) {
        TextView amount = (TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.device_list_separate_item_tv_amount);
        return amount == null ? null : amount.getText().toString();
    }

    private View netButton(String deviceId) {
        return list.getAdapter().getView(rowOf(deviceId), null, list).findViewById(R.id.btn_net);
    }

    /**
     * Only valid right after an action that opened a two-button dialog; it taps that dialog's OK.
     */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_two_tv_ok).performClick();
    }

    private DeviceDetailActivity openDetail(String id) throws Exception {
        DeviceDetailActivity detail = Robolectric.buildActivity(DeviceDetailActivity.class,
                new Intent().putExtra("id", id).putExtra("type", "Detail")).setup().get();
        // The detail screen has loaded once its imei field holds text.
        StandIns.idleUntil(() -> ((TextView) detail.findViewById(R.id.frag_device_detail_tv_imei)).length() > 0);
        return detail;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void listGroupsOfflineThenOnlineSearchesAndRefreshes() throws Exception {
        openList();
        View offline = list.getAdapter().getView(0, null, list);
        assertEquals(text(R.string.device_mgr_not_online), ((TextView) offline.findViewById(R.id.device_list_separate_item_tv_name)).getText());
        // Worked example: 1 separator plus 5 offline rows puts the online separator at row 6, with
        // 3 online devices in rows 7 to 9.
        assertEquals("5", separatorAmount(0));
        assertEquals("3", separatorAmount(6));
        // Online devices match on their bind instance too: i2's one online device and the two headers.
        ((EditText) main.findViewById(R.id.frag_shop_mgr_find_shop_et)).setText("i2");
        StandIns.idleUntil(() -> list.getAdapter().getCount() < 10);
        // Three rows: the offline separator, the online separator and i2's one online device
        // between them.
        assertEquals(3, list.getAdapter().getCount());
        // A row tapped while searching opens its device, and clearing the search shows all again,
        // though the list could not be fetched anew.
        list.performItemClick(null, 1, 0);
        StandIns.idleUntil(() -> main.findViewById(R.id.frag_device_detail_tv_imei) != null
                && ((TextView) main.findViewById(R.id.frag_device_detail_tv_imei)).length() > 0);
        assertEquals("N210000000007", text(main, R.id.frag_device_detail_tv_imei));
        // Port 9 on the local host is unreachable, so the list fetch that follows the back key
        // fails. Setting the host to null restores the default.
        ECURL.setHost("http://127.0.0.1:9");
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        StandIns.settle(500);
        ECURL.setHost(null);
        ((EditText) main.findViewById(R.id.frag_shop_mgr_find_shop_et)).setText("");
        assertTrue(StandIns.idleUntil(() -> list.getAdapter().getCount() == 10));
        // A refresh while searching filters the new list: offline devices match on name and serial only.
        ((EditText) main.findViewById(R.id.frag_shop_mgr_find_shop_et)).setText("i2");
        StandIns.idleUntil(() -> list.getAdapter().getCount() == 3);
        server.device("d7").addProperty("online", false);
        ((DeviceListFragment) main.getSupportFragmentManager().findFragmentByTag(DeviceListFragment.TAG)).onRefresh();
        // With d7 offline its bind instance no longer matches, so only the two separators remain.
        assertTrue(StandIns.idleUntil(() -> list.getAdapter().getCount() == 2));
        // d7 is put back online before the search is cleared, so the next refresh starts from the
        // full list.
        server.device("d7").addProperty("online", true);
        ((EditText) main.findViewById(R.id.frag_shop_mgr_find_shop_et)).setText("");
        server.device("d2").addProperty("online", true);
        DeviceListFragment fragment = (DeviceListFragment) main.getSupportFragmentManager().findFragmentByTag(DeviceListFragment.TAG);
        fragment.onRefresh();
        // With d2 online as well, the offline group drops to 4 rows (1 to 4), so the online
        // separator moves to row 5 and counts 4.
        assertTrue(StandIns.idleUntil(() -> "4".equals(separatorAmount(5))));
        main.findViewById(R.id.image_back_devicelist).performClick();
        assertTrue(main.isFinishing());
    }

    /**
     * Looks up a string resource's text, used to compare toasts and labels with the current
     * resources.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void deleteANetworkFromTheList() throws Exception {
        openList();
        netButton("d4").performClick();
        confirm();
        // The delete is done once the success toast shows; d4 is then offline on the server.
        StandIns.idleUntil(() -> text(R.string.deleteSuccess).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.device("d4").get("online").getAsBoolean());
    }

    @Test
    public void setNetworkOpensTheScreenOfTheModel() throws Exception {
        openList();
        netButton("d6").performClick();
        // The network button opens a screen that depends on the model: the Airkiss screen for d6,
        // the sound-search screen for d2.
        assertEquals(AirkissDevicesActivity.class.getName(), StandIns.nextStarted(main).getComponent().getClassName());
        netButton("d2").performClick();
        assertEquals(SoundSearchDevcieActivity.class.getName(), StandIns.nextStarted(main).getComponent().getClassName());
        server.device("d1").addProperty("online", false);
        ((DeviceListFragment) main.getSupportFragmentManager().findFragmentByTag(DeviceListFragment.TAG)).onRefresh();
        // The refresh is awaited until d1 appears in the offline group, which grows from 5 to 6,
        // before its button is tapped.
        assertTrue(StandIns.idleUntil(() -> "6".equals(separatorAmount(0))));
        netButton("d1").performClick();
        Intent m1 = StandIns.nextStarted(main);
        assertEquals(SearchDevcieActivity.class.getName(), m1.getComponent().getClassName());
        // The setup screen is given d1's serial as its imei extra.
        assertEquals("M110000000001", m1.getStringExtra("imei"));
    }

    @Test
    public void detailShowsTheDeviceAndReboots() throws Exception {
        DeviceDetailActivity detail = openDetail("d1");
        assertEquals("M110000000001", text(detail, R.id.frag_device_detail_tv_imei));
        assertEquals(text(R.string.device_mgr_online), text(detail, R.id.frag_device_detail_tv_status));
        assertEquals("Store-WiFi", text(detail, R.id.frag_device_detail_tv_net_name));
        detail.findViewById(R.id.frag_device_detail_btn_reboot).performClick();
        confirm();
        // The server counts reboot requests; one confirmed tap gives exactly one.
        StandIns.idleUntil(() -> server.device("d1").has("reboots"));
        assertEquals(1, server.device("d1").get("reboots").getAsInt());
        detail.findViewById(R.id.frag_device_detail_rl_ini).performClick();
        StandIns.settle(200);
        // Tapping the ini row opens the config fragment inside the detail screen.
        assertNotNull(detail.getSupportFragmentManager().findFragmentByTag(DeviceConfigFragment.TAG));
    }

    @Test
    public void deleteANetworkFromTheDetail() throws Exception {
        DeviceDetailActivity detail = openDetail("d7");
        detail.findViewById(R.id.frag_device_detail_btn_remove_network).performClick();
        confirm();
        // The remove-network request has taken effect once d7 reads offline on the server.
        StandIns.idleUntil(() -> !server.device("d7").get("online").getAsBoolean());
        assertFalse(server.device("d7").get("online").getAsBoolean());
    }

    private DeviceConfigFragment openConfig(String deviceId) throws Exception {
        openList();
        list.performItemClick(null, rowOf(deviceId), 0);
        // The detail fragment is shown inside main, so its imei view is looked up there.
        StandIns.idleUntil(() -> main.findViewById(R.id.frag_device_detail_tv_imei) != null
                && ((TextView) main.findViewById(R.id.frag_device_detail_tv_imei)).length() > 0);
        main.findViewById(R.id.frag_device_detail_rl_ini).performClick();
        StandIns.settle(300);
        return (DeviceConfigFragment) main.getSupportFragmentManager().findFragmentByTag(DeviceConfigFragment.TAG);
    }

    @Test
    public void configureHeightGrabAPictureAndSave() throws Exception {
        // d5 is made online before the list loads, so the list shows it among the online devices.
        server.device("d5").addProperty("online", true);
        openConfig("d5");
        // An M3's picture after an M6's.
        openConfig("d4");
        String[] heights = main.getResources().getStringArray(R.array.camera_hights_3_6_M);
        // The height starts at entry 0 of the camera_hights_3_6_M array used for d4.
        assertEquals(heights[0], text(main, R.id.frag_device_config_tv_height));
        main.findViewById(R.id.frag_device_config_rl_height).performClick();
        StandIns.settle(300);
        ListView choices = (ListView) main.findViewById(R.id.lv_height);
        // Picks row 2, after which the label shows entry 2 and the server is expected to store 4.
        choices.performItemClick(null, 2, 2);
        StandIns.settle(300);
        assertEquals(heights[2], text(main, R.id.frag_device_config_tv_height));
        String before = server.device("d4").get("img").getAsString();
        main.findViewById(R.id.frag_device_config_ll_get_pic).performClick();
        // The picture request is finished once its progress dialog closes, and the server's stored
        // image has then changed.
        StandIns.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNotEquals(before, server.device("d4").get("img").getAsString());
        // Child 1 of the picture frame is the line that is dragged; moving the touch from y 0 to y
        // 40 drags it down.
        View line = ((ViewGroup) main.findViewById(R.id.frag_device_config_fl)).getChildAt(1);
        long t = SystemClock.uptimeMillis();
        line.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 0, 0));
        line.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 40, 0));
        main.findViewById(R.id.frag_device_config_tv_save).performClick();
        Dialog check = ShadowDialog.getLatestDialog();
        // A save confirmation may or may not open, so its save button is tapped only when the
        // latest dialog has one.
        if (check.findViewById(R.id.tv_save) != null) {
            check.findViewById(R.id.tv_save).performClick();
        }
        StandIns.idleUntil(() -> text(R.string.alter_dev_config).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, server.device("d4").get("height").getAsInt());
        assertTrue(server.device("d4").has("rightPoint"));
        assertTrue("the dragged line is below the top", server.device("d4").get("topPoint").getAsInt() > 1);
        // The saved box must fit the 352-pixel-wide picture.
        assertTrue("the box lies in the 352-wide picture", server.device("d4").get("boxRight").getAsInt() <= 352);
    }

    @Test
    public void m6HeightIsTypedWithinItsRange() throws Exception {
        server.device("d5").addProperty("online", true);
        openConfig("d5");
        main.findViewById(R.id.frag_device_config_rl_height).performClick();
        StandIns.settle(300);
        ((EditText) main.findViewById(R.id.et_height)).setText("");
        main.findViewById(R.id.btn_ok).performClick();
        assertEquals(text(R.string.device_config_height_m6), ShadowToast.getTextOfLatestToast());
        // Reset so the next check cannot pass on the toast left by the empty input.
        ShadowToast.reset();
        ((EditText) main.findViewById(R.id.et_height)).setText("100");
        main.findViewById(R.id.btn_ok).performClick();
        assertEquals(text(R.string.device_config_height_m6), ShadowToast.getTextOfLatestToast());
        ((EditText) main.findViewById(R.id.et_height)).setText("450");
        main.findViewById(R.id.btn_ok).performClick();
        StandIns.idleUntil(() -> server.device("d5").get("height").getAsInt() == 450);
        assertEquals(450, server.device("d5").get("height").getAsInt());
    }

    @Test
    public void logOutFromTheListsExitDialog() throws Exception {
        openList();
        // A stored password lets the test see that confirming the exit dialog clears it.
        SPUtils.putPassWord("demo123");
        DeviceListFragment.exitDialog(main, "");
        confirm();
        assertEquals("", SPUtils.getPassWord());
        // Logging out starts the login screen and finishes the list.
        assertEquals(LoginActivity.class.getName(), StandIns.nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
