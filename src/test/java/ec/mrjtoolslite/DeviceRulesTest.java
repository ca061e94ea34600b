package ec.mrjtoolslite;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ec.mrjtoolslite.standin.StandInServer;
import ec.mrjtoolslite.ui.act.DeviceDetailActivity;
import ec.mrjtoolslite.ui.act.MainActivity;

/** The rules the device screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRulesTest {
    @Test
    public void heightIndexIsClampedAndTheLensPicksTheArray() throws Exception {
        StandInServer server = StandIns.server();
        StandIns.signedIn();
        // Index 9 lies past the end; the config screen is expected to show entry 2 of the
        // camera_hights_2_8_M array for d3.
        server.device("d3").addProperty("height", 9);
        DeviceDetailActivity config = Robolectric.buildActivity(DeviceDetailActivity.class,
                new Intent().putExtra("id", "d3").putExtra("type", "Config")).setup().get();
        // The height view exists only once the config fragment has loaded.
        StandIns.idleUntil(() -> config.findViewById(R.id.frag_device_config_tv_height) != null);
        String[] lens2 = config.getResources().getStringArray(R.array.camera_hights_2_8_M);
        assertEquals(lens2[2], ((TextView) config.findViewById(R.id.frag_device_config_tv_height)).getText().toString());
    }

    /**
     * Returns the controller rather than the activity so a test can pause, stop and resume it, and
     * waits until the imei field is filled.
     */
    private static ActivityController<DeviceDetailActivity> detail(String id) throws Exception {
        ActivityController<DeviceDetailActivity> screen = Robolectric.buildActivity(DeviceDetailActivity.class,
                new Intent().putExtra("id", id).putExtra("type", "Detail")).setup();
        StandIns.idleUntil(() -> imei(screen.get()).length() > 0);
        return screen;
    }

    private static String imei(DeviceDetailActivity screen) {
        return ((TextView) screen.findViewById(R.id.frag_device_detail_tv_imei)).getText().toString();
    }

    @Test
    public void aDetailScreenKeepsItsOwnDeviceWhenAnotherOpened() throws Exception {
        StandIns.server();
        StandIns.signedIn();
        ActivityController<DeviceDetailActivity> first = detail("d1");
        // The first screen is stopped before d7's screen opens, then resumed, so any late load
        // from d7 has a chance to reach it.
        first.pause().stop();
        detail("d7");
        first.start().resume();
        // Gives delayed callbacks time to run before the first screen's imei is read.
        StandIns.settle(500);
        assertEquals("M110000000001", imei(first.get()));
    }

    @Test
    public void anM1BeforeVersion133CannotDeleteItsNetwork() throws Exception {
        StandInServer server = StandIns.server();
        StandIns.signedIn();
        // Both the M1 (d1) and the M3 (d4) are put below 1.3.3, so only the model differs between
        // the two rows checked.
        server.device("d1").addProperty("softVersion", "1.3.2");
        server.device("d4").addProperty("softVersion", "1.3.2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("param", DeviceTest.PARAM)).setup().get();
        ListView list = (ListView) main.findViewById(R.id.frag_device_list);
        // Ten rows are the eight devices plus two separators.
        StandIns.idleUntil(() -> list.getAdapter().getCount() == 10);
        // An index left at -1 means the device was not found, and the getView calls below would
        // then fail.
        int m1 = -1, m3 = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Separator rows have no tv_name view, so name may be null.
            TextView name = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_name);
            if (name != null && name.getText().toString().contains("M110000000001")) m1 = i;
            if (name != null && name.getText().toString().contains("M330000000004")) m3 = i;
        }
        assertEquals(View.INVISIBLE, list.getAdapter().getView(m1, null, list).findViewById(R.id.btn_net).getVisibility());
        assertEquals(View.VISIBLE, list.getAdapter().getView(m3, null, list).findViewById(R.id.btn_net).getVisibility());
    }
}
