/*
 * Checks the byte layout of the device protocol's request frames and the parsing of reply frames;
 * apart from one loopback socket, no device is involved. Two framings appear. Format A has a
 * 10-byte head whose bytes 2 and 3 give the message number and whose byte 9 gives the payload
 * length in every case shown, followed by fixed-width zero-padded text fields. Format B starts
 * 0x55 0x11 0x33 0x44, carries a kind at byte 11 and a length at bytes 12-13, and ends with a
 * two-byte sum. The helpers build expected arrays from ints, cut off the head and read a field up
 * to its first zero, and the last tests feed joined and split frames to WifiSocketReadThread.
 */
package ec.mrjtoolslite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ec.mrjtoolslite.wifi.message.Authentication;
import ec.mrjtoolslite.wifi.message.EncryptionType;
import ec.mrjtoolslite.wifi.message.NetType;
import ec.mrjtoolslite.wifi.message.TcpBaseReq;
import ec.mrjtoolslite.wifi.message.TcpBaseRsp;
import ec.mrjtoolslite.wifi.message.TcpGetDevConfReq;
import ec.mrjtoolslite.wifi.message.TcpGetDevHeightReq;
import ec.mrjtoolslite.wifi.message.TcpGetDevPicReq;
import ec.mrjtoolslite.wifi.message.TcpGetDevPicRsp;
import ec.mrjtoolslite.wifi.message.TcpGetDevLogReq;
import ec.mrjtoolslite.wifi.message.TcpGetDeviceSnReq;
import ec.mrjtoolslite.wifi.message.TcpGetDeviceSnRsp;
import ec.mrjtoolslite.wifi.message.TcpGetDeviceVersionReq;
import ec.mrjtoolslite.wifi.message.TcpGetDeviceVersionRsp;
import ec.mrjtoolslite.wifi.message.TcpHeartReq;
import ec.mrjtoolslite.wifi.message.TcpRequestUpdateReq;
import ec.mrjtoolslite.wifi.message.TcpSendDevAuthReq;
import ec.mrjtoolslite.wifi.message.TcpSendUpdateFileReq;
import ec.mrjtoolslite.wifi.message.TcpSetDevNameReq;
import ec.mrjtoolslite.wifi.message.TcpUpdDevConfReq;
import ec.mrjtoolslite.wifi.message.TcpUpdDevDNSConfReq;
import ec.mrjtoolslite.wifi.message.TcpUpdDevHeightReq;
import ec.mrjtoolslite.wifi.message.TcpUpdDevNetConfReq;
import ec.mrjtoolslite.wifi.message.TcpUpdSetServerIpReq;
import ec.mrjtoolslite.wifi.message.UdpSearchDeviceReq;
import ec.mrjtoolslite.wifi.socket.ISocketListener;
import ec.mrjtoolslite.wifi.socket.WifiSocketReadThread;

/** The device frames: every request's bytes and the parsing of the replies. */
@RunWith(RobolectricTestRunner.class)
public class FrameRulesTest {
    /**
     * Lets frames be written as ints such as 0xC4, which a byte literal rejects above 0x7F; the
     * cast keeps only the low 8 bits.
     */
    private static byte[] bytes(int... b) {
        byte[] out = new byte[b.length];
        for (int i = 0; i < b.length; i++) out[i] = (byte) b[i];
        return out;
    }

    private static byte[] head(byte[] frame) {
        // Format A heads are 10 bytes, so requests with a payload are compared on their head
        // alone.
        return Arrays.copyOf(frame, 10);
    }

    private static String field(byte[] frame, int from, int length) {
        // Reads at most length bytes starting at from and stops at the first zero, so a full-width
        // field comes back whole and a padded one comes back without its zeros.
        int end = from;
        while (end < from + length && frame[end] != 0) end++;
        return new String(frame, from, end - from, StandardCharsets.UTF_8);
    }

    @Test
    public void requestHeadersOfFormatA() {
        // Requests without a payload are exactly their 10-byte head with a zero length byte; byte
        // 3 is the number, such as 0x0C for the heartbeat.
        assertArrayEquals(bytes(0x66, 0x66, 0, 0x0C, 7, 2, 0, 0, 0, 0), new TcpHeartReq().toBytes());
        assertArrayEquals(bytes(0x66, 0x66, 0, 0x0D, 1, 4, 0, 0, 0, 0), new TcpGetDeviceSnReq().toBytes());
        assertArrayEquals(bytes(0x66, 0x66, 0, 0x0E, 1, 6, 0, 0, 0, 0), new TcpGetDeviceVersionReq().toBytes());
        assertArrayEquals(bytes(0x66, 0x66, 0, 0x11, 1, 8, 0, 0, 0, 0), new TcpGetDevLogReq().toBytes());
        // Byte 9 is the payload length: a 32-byte name gives 0x20, a 16-byte address plus a 4-byte
        // port gives 0x14 = 20, and the network setup gives 0x97 = 151.
        assertArrayEquals(bytes(0x66, 0x66, 0, 0x0F, 3, 5, 0, 0, 0, 0x20), head(new TcpSetDevNameReq("x").toBytes()));
        assertArrayEquals(bytes(0x66, 0x66, 0, 0x10, 3, 7, 0, 0, 0, 0x20), head(new TcpUpdDevDNSConfReq("a", "b").toBytes()));
        assertArrayEquals(bytes(0x66, 0x66, 0, 0x12, 3, 9, 0, 0, 0, 0x14), head(new TcpUpdSetServerIpReq("1.2.3.4", 80).toBytes()));
        assertArrayEquals(bytes(0x66, 0x66, 0, 0x13, 3, 0x0A, 0, 0, 0, 0x80), head(new TcpSendDevAuthReq("d").toBytes()));
        assertArrayEquals(bytes(0x66, 0x66, 0, 0x0B, 3, 3, 0, 0, 0, 0x97), head(new TcpUpdDevNetConfReq(NetType.WIFI_DHCP).toBytes()));
    }

    @Test
    public void payloadsAreZeroPaddedFields() {
        byte[] name = new TcpSetDevNameReq("EntranceDoorLeft").toBytes();
        // The frame is 10 + 32 = 42 bytes, and of the 16-character name only the first 10
        // characters are expected in the field.
        assertEquals(42, name.length);
        assertEquals("EntranceDo", field(name, 10, 32));
        byte[] server = new TcpUpdSetServerIpReq("10.1.2.3", 8080).toBytes();
        assertEquals("10.1.2.3", field(server, 10, 16));
        // The port follows the 16-byte address field as a big-endian int, ByteBuffer's default
        // order, so 8080 is read from bytes 26-29 as 00 00 1F 90.
        assertEquals(8080, ByteBuffer.wrap(server, 26, 4).getInt());
        byte[] dns = new TcpUpdDevDNSConfReq("8.8.8.8", "1.1.1.1").toBytes();
        assertEquals("8.8.8.8", field(dns, 10, 16));
        assertEquals("1.1.1.1", field(dns, 26, 16));
        TcpUpdDevNetConfReq net = new TcpUpdDevNetConfReq(NetType.WIRELINE_STATIC);
        net.setIp("10.0.0.20");
        net.setNetmask("255.255.255.0");
        net.setGateway("10.0.0.1");
        net.setSsid("Store");
        net.setPassword("pw");
        net.setAuthentication(Authentication.WPA2);
        net.setEncryptionType(EncryptionType.AES);
        byte[] f = net.toBytes();
        // Offsets traced: type byte at 10; address, netmask and gateway in 16-byte fields at 11,
        // 27 and 43; SSID in 32 bytes at 59; password in 64 at 91; then authentication at 155 and
        // encryption at 156. 161 - 10 = 151 matches the length byte, and bytes 157-160 are left
        // unchecked.
        assertEquals(161, f.length);
        assertEquals(2, f[10]);
        assertEquals("10.0.0.20", field(f, 11, 16));
        assertEquals("255.255.255.0", field(f, 27, 16));
        assertEquals("10.0.0.1", field(f, 43, 16));
        assertEquals("Store", field(f, 59, 32));
        assertEquals("pw", field(f, 91, 64));
        assertEquals(Authentication.WPA2.getValue(), f[155]);
        assertEquals(EncryptionType.AES.getValue(), f[156]);
    }

    @Test
    public void formatBUpdateFramesCarryTheirSum() {
        // Format B traced: magic 55 11 33 44, then 06, 00 01, 00 00 01 00, kind 01, length 00 04,
        // the size 2500 as 00 00 09 C4, and the sum of all the earlier bytes, 439 = 0x01B7, as two
        // big-endian bytes.
        assertArrayEquals(bytes(0x55, 0x11, 0x33, 0x44, 6, 0, 1, 0, 0, 1, 0, 1, 0, 4, 0, 0, 9, 0xC4, 1, 0xB7),
                new TcpRequestUpdateReq(2500).toBytes());
        // With the flag true, the kind byte is 05 (false gives 04, as the last test checks). The
        // earlier bytes sum to 249, which is written as 00 F9.
        assertArrayEquals(bytes(0x55, 0x11, 0x33, 0x44, 6, 0, 1, 0, 0, 2, 0, 5, 0, 4, 1, 2, 3, 4, 0, 0xF9),
                new TcpSendUpdateFileReq(bytes(1, 2, 3, 4), true).toBytes());
    }

    @Test
    public void repliesAreParsedFromTheirHeader() {
        // Bytes 2-3 give the number (0x0D = 13), byte 5 is zero for ACK and one for an error, and
        // the text stops at its first zero, so M12 drops its two padding bytes.
        ByteBuffer sn = ByteBuffer.wrap(bytes(0x66, 0x66, 0, 0x0D, 5, 0, 0, 0, 0, 5, 'M', '1', '2', 0, 0));
        TcpGetDeviceSnRsp snRsp = new TcpGetDeviceSnRsp(sn);
        assertEquals(13, snRsp.getNumber());
        assertTrue(snRsp.isACK());
        assertEquals("M12", snRsp.getSN());
        TcpGetDeviceVersionRsp version = new TcpGetDeviceVersionRsp(ByteBuffer.wrap(
                bytes(0x66, 0x66, 0, 0x0E, 5, 0, 0, 0, 0, 5, '1', '.', '3', '.', '2')));
        assertEquals("1.3.2", version.getVersion());
        TcpBaseRsp nak = new TcpBaseRsp(ByteBuffer.wrap(bytes(0x66, 0x66, 0, 0x0B, 5, 1, 0, 0, 0, 0)));
        assertFalse(nak.isACK());
        assertTrue(nak.isError());
    }

    @Test
    public void aRequestBuiltAgainHasTheSameSum() throws Exception {
        // Setters are called on two of the requests so that frames with changed values are also
        // built twice.
        TcpUpdDevConfReq conf = new TcpUpdDevConfReq();
        conf.setRight(300);
        TcpUpdDevHeightReq height = new TcpUpdDevHeightReq();
        height.setHeight(350);
        for (Object request : new Object[]{new TcpGetDevHeightReq(), new UdpSearchDeviceReq(), new TcpGetDevConfReq(), conf, height,
                new TcpGetDevPicReq(), new TcpRequestUpdateReq(2500), new TcpSendUpdateFileReq(bytes(1, 2, 3, 4), true)}) {
            // The array is typed Object, so toBytes is looked up by reflection on each class.
            Method toBytes = request.getClass().getMethod("toBytes");
            // The first result is cloned, because a request that returns and rewrites one internal
            // array would otherwise be compared with itself; on a difference the failure names the
            // class.
            byte[] first = ((byte[]) toBytes.invoke(request)).clone();
            assertArrayEquals(request.getClass().getSimpleName(), first, (byte[]) toBytes.invoke(request));
        }
    }

    /**
     * Builds a format B frame of the given kind: 14 header bytes, the payload and a zero two-byte
     * sum, 16 + payload bytes in all; the picture reader must accept that sum.
     */
    private static byte[] pictureFrame(int subType, int... payload) {
        ByteBuffer f = ByteBuffer.allocate(16 + payload.length);
        f.putInt(0x55113344).put((byte) 6).putShort((short) 1).putInt(0x600).put((byte) subType).putShort((short) payload.length);
        f.put(bytes(payload)).putShort((short) 0);
        return f.array();
    }

    @Test
    public void aPictureIsItsFramesPayloadsAndNoMore() {
        ByteBuffer frames = ByteBuffer.allocate(64);
        // The two frames of 19 and 18 bytes fill 37 of the 64; flip sets the limit to 37 so the
        // zeros beyond are not read as a frame.
        frames.put(pictureFrame(4, 1, 2, 3)).put(pictureFrame(5, 4, 5)).flip();
        // Only the payloads remain, in order: 1, 2, 3 from kind 4, then 4, 5 from kind 5.
        assertArrayEquals(bytes(1, 2, 3, 4, 5), TcpGetDevPicRsp.getPictureBytes(frames));
    }

    /** Frames may arrive joined or split: each reaches the listeners once, and one of another number none. */
    @Test
    public void theReaderTakesOneWholeFrameAtATime() throws Exception {
        List<TcpBaseRsp> heard = new CopyOnWriteArrayList<>();
        // ServerSocket(0) takes a free port; the reader owns phone, and the test writes to link as
        // the device.
        try (ServerSocket device = new ServerSocket(0); Socket phone = new Socket("127.0.0.1", device.getLocalPort());
             Socket link = device.accept()) {
            WifiSocketReadThread reader = new WifiSocketReadThread(phone, "M2");
            // Only onReceiveMessage records anything; the list is copy-on-write because the reader
            // thread adds to it while the test thread reads its size.
            reader.setSocketListener(Collections.<ISocketListener>singletonList(new ISocketListener() {
                public void onConnected() { }
                public void onConnectError() { }
                public void onReceiveMessage(TcpBaseRsp rsp) { heard.add(rsp); }
                public void onSendMessage(TcpBaseReq req) { }
            }));
            reader.start();
            OutputStream out = link.getOutputStream();
            // This SN reply has a length of 3 and no padding, unlike the one parsed above.
            byte[] sn = bytes(0x66, 0x66, 0, 0x0D, 5, 0, 0, 0, 0, 3, 'M', '1', '2');
            byte[] version = bytes(0x66, 0x66, 0, 0x0E, 5, 0, 0, 0, 0, 5, '1', '.', '3', '.', '2');
            // First write: a lone error reply with number 0x11 and no payload.
            out.write(bytes(0x66, 0x66, 0, 0x11, 5, 1, 0, 0, 0, 0));
            // The second write joins a whole SN reply, a whole version reply, a frame numbered
            // 0x10 and the first 12 of the version's 15 bytes, so the reader must split on lengths
            // and keep the tail.
            ByteArrayOutputStream joined = new ByteArrayOutputStream();
            joined.write(sn);
            joined.write(version);
            joined.write(bytes(0x66, 0x66, 0, 0x10, 5, 0, 0, 0, 0, 0));
            joined.write(version, 0, 12);
            out.write(joined.toByteArray());
            out.flush();
            // The pause lets the reader take in the cut-off frame before its last 3 bytes arrive.
            Thread.sleep(200);
            out.write(version, 12, version.length - 12);
            out.flush();
            // Polls for up to 40 × 50 ms until four replies are heard, then waits 200 ms more so
            // any extra delivery would show in the count.
            for (int i = 0; i < 40 && heard.size() < 4; i++) Thread.sleep(50);
            Thread.sleep(200);
        }
        // The four are the 0x11 error reply, the SN, the whole version and the rejoined split
        // version; the 0x10 frame is not among them.
        assertEquals(4, heard.size());
        assertEquals("M12", ((TcpGetDeviceSnRsp) heard.get(1)).getSN());
        assertEquals("1.3.2", ((TcpGetDeviceVersionRsp) heard.get(2)).getVersion());
        assertEquals("1.3.2", ((TcpGetDeviceVersionRsp) heard.get(3)).getVersion());
    }

    @Test
    public void aChunkSumOverTheShortRangeIsWrittenAsTwoBytes() {
        byte[] data = new byte[200];
        Arrays.fill(data, (byte) 0xFF);
        // 200 bytes of 0xFF alone sum to 51000, far above 255, so both sum bytes carry data; the
        // false flag puts kind 4 at byte 11.
        byte[] f = new TcpSendUpdateFileReq(data, false).toBytes();
        int sum = 0;
        // Recomputes the sum as unsigned bytes over all but the last two, then compares its high
        // and low bytes with the frame's.
        for (int i = 0; i < f.length - 2; i++) sum += f[i] & 0xff;
        assertEquals(4, f[11]);
        assertEquals((byte) (sum >> 8), f[f.length - 2]);
        assertEquals((byte) sum, f[f.length - 1]);
    }
}
