/*
 * Runs UpdateProcessor against a StandInServer that hosts firmware images and a StandInDevice that
 * receives them. Each test publishes an image and builds a processor whose reports go into the
 * shared list. The processor's Wi-Fi listener is hooked to a broadcast receiver registered for
 * network-state changes. The test then starts the processor and idles until a first report
 * arrives. Assertions check that report's code and what the device ended up holding. tearDown
 * stops the device and unregisters the receiver, and it swallows the IllegalArgumentException
 * thrown when no receiver was registered.
 */
package ec.mrjtoolslite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import ec.mrjtoolslite.business.UpdateProcessor;
import ec.mrjtoolslite.standin.StandInDevice;
import ec.mrjtoolslite.standin.StandInServer;
import ec.mrjtoolslite.wifi.WifiApBroadcast;

/** Firmware update from UpdateProcessor.start(), its owner registering its Wi-Fi listener. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private StandInServer server;
    private StandInDevice device;
    /**
     * Every code the processor reports lands here through reports::add. A CopyOnWriteArrayList
     * lets the idle check read the list without locking, even if the callback runs on another
     * thread.
     */
    private final List<Integer> reports = new CopyOnWriteArrayList<>();
    private final WifiApBroadcast wifiBroadcast = new WifiApBroadcast();

    @Before
    public void setUp() throws Exception {
        server = StandIns.server();
        StandIns.grantPermissions();
        // The device starts at version 1.3.9, older than the 1.4.0 images that most tests publish.
        device = new StandInDevice("M210000000002", "1.3.9", server.url(), 33310, 6010).start();
        ApSetupTest.phoneOnStoreWifi(device.apSsid());
    }

    @After
    public void tearDown() {
        device.stop();
        try {
            RuntimeEnvironment.getApplication().unregisterReceiver(wifiBroadcast);
        } catch (IllegalArgumentException e) {
            // the test registered none
        }
    }

    /**
     * Fills size bytes from a Random seeded with 7, so every call with the same size gives the
     * same bytes. It then overwrites the start with the version and a newline in UTF-8; "1.4.0"
     * takes 6 bytes. A size below the header length makes arraycopy throw.
     */
    static byte[] image(String version, int size) {
        byte[] head = (version + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] image = new byte[size];
        new Random(7).nextBytes(image);
        System.arraycopy(head, 0, image, 0, head.length);
        return image;
    }

    /**
     * The listener only hears broadcasts once wifiBroadcast is registered with the application.
     * tearDown undoes that registration.
     */
    private UpdateProcessor processor(String url, long length, String version) {
        UpdateProcessor processor = new UpdateProcessor(reports::add, url, length, version, device.apSsid());
        wifiBroadcast.addWifiListener(processor.mWifiListener);
        IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        RuntimeEnvironment.getApplication().registerReceiver(wifiBroadcast, filter);
        return processor;
    }

    private boolean update(String url, long length, String version) throws Exception {
        processor(url, length, version).start();
        // True only if some report arrived within the bound of 30 given to idleUntil; callers then
        // read which code it was.
        return StandIns.idleUntil(() -> !reports.isEmpty(), 30);
    }

    @Test
    public void anOlderDeviceTakesTheNewFirmware() throws Exception {
        byte[] firmware = image("1.4.0", 3500);
        assertTrue(update(server.publish("fw-1.4.0.bin", firmware, "application/octet-stream"), firmware.length, "1.4.0"));
        assertEquals(Integer.valueOf(UpdateProcessor.MSG_DEVICE_UPDATE_COMPLETE), reports.get(0));
        assertEquals("1.4.0", device.version);
        assertArrayEquals(firmware, device.firmware);
        // 3500 bytes split as 1024, 1024, 1024 and a final 428, which makes 4 chunks.
        assertEquals("1024-byte chunks, the last one flagged", 4, device.chunks);
        // Android's getSSID wraps a UTF-8 SSID in double quotes, so after the update the phone is
        // expected on the device's access point.
        assertEquals("\"" + device.apSsid() + "\"",
                ((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getSSID());
    }

    @Test
    public void aDeviceAlreadyUpToDateIsLeftAlone() throws Exception {
        // Versions compare part by part, as numbers.
        device.version = "1.10.0";
        // Part by part, 10 beats 9 in the middle part, so the device counts as newer even though
        // "1.10.0" sorts before "1.9.9" as text.
        byte[] firmware = image("1.9.9", 1500);
        assertTrue(update(server.publish("fw-1.9.9.bin", firmware, "application/octet-stream"), firmware.length, "1.9.9"));
        assertEquals(Integer.valueOf(UpdateProcessor.MSG_DEVICE_HAD_UPDATED), reports.get(0));
        // A null firmware means nothing was sent to the device.
        assertEquals(null, device.firmware);
    }

    @Test
    public void anEmptyImageIsStillAnnouncedAndAnswered() throws Exception {
        assertTrue(update(server.publish("fw-1.4.0.bin", new byte[0], "application/octet-stream"), 0, "1.4.0"));
        assertEquals(Integer.valueOf(UpdateProcessor.MSG_DEVICE_UPDATE_COMPLETE), reports.get(0));
    }

    @Test
    public void anUpdateStoppedWhileDownloadingGoesNoFurther() throws Exception {
        byte[] firmware = image("1.4.0", 3500);
        UpdateProcessor processor = processor(server.publish("fw-1.4.0.bin", firmware, "application/octet-stream"), firmware.length, "1.4.0");
        processor.start();
        // Stopping right after start, before the download can finish, must suppress every report
        // and every write to the device.
        processor.stop();
        StandIns.settle(3000);
        assertTrue(reports.isEmpty());
        assertEquals(null, device.firmware);
    }

    @Test
    public void aFailedDownloadIsReported() throws Exception {
        // The server was never given this path, so the download cannot succeed. The length of 100
        // is only what gets announced.
        assertTrue(update(server.url() + "/files/missing.bin", 100, "1.4.0"));
        assertEquals(Integer.valueOf(UpdateProcessor.MSG_DOWNLOAD_FAIL), reports.get(0));
    }
}
