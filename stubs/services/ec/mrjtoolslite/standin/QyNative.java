/*
 * Stand-in for the QY camera SDK's native library (libqysdk, the relay client) under
 * Robolectric: a shadow of QYPlayerImplement's native methods, named in robolectric.properties. It
 * connects to the stand-in relay (any address with a port), logs in with the key the relay gave
 * for a room, answers calls, and keeps what it was asked and sent. At most MAX_CONNECTIONS players
 * are logged in at once. A preview streams from its login, a playback from the position its
 * player asks for, until the player closes: a video packet and an ADPCM audio packet every 40 ms.
 */
package ec.mrjtoolslite.standin;

import com.evmevex.qysdk.implement.QYParam;
import com.evmevex.qysdk.implement.QYPlayerImplement;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

@Implements(QYPlayerImplement.class)
public class QyNative {
    public static final int MAX_CONNECTIONS = 4;
    static final AtomicInteger LOGGED_IN = new AtomicInteger();
    private static final String[] KINDS = {"preview", "playback", "talk"};
    private static final int FRAME_MS = 40, WIDTH = 640, HEIGHT = 360;
    /** Every call's method and JSON, as "method json", in order. */
    public static final List<String> CALLS = new CopyOnWriteArrayList<>();
    /** The rooms logged in to now, as "kind/room", e.g. "preview/101". */
    public static final Set<String> OPEN = ConcurrentHashMap.newKeySet();
    /** Bytes of talk sent to the camera. */
    public static final AtomicLong SENT_AUDIO = new AtomicLong();
    private static final Set<QyNative> STREAMING = ConcurrentHashMap.newKeySet();

    @RealObject
    private QYPlayerImplement real;
    private boolean connected;
    private boolean loggedIn;
    private String room;
    /** The next frame's time in ms, or -1 while a playback has no position. */
    private volatile long position = -1;
    private volatile boolean keyFrame = true;
    private Thread stream;

    public static void reset() {
        for (QyNative n : STREAMING) {
            n.stop();
        }
        CALLS.clear();
        OPEN.clear();
        SENT_AUDIO.set(0);
        LOGGED_IN.set(0);
    }

    @Implementation
    protected void _Init() {
    }

    @Implementation
    protected void _ConnectServer(String ip, int port, Object callback) {
        connected = ip != null && !ip.isEmpty() && port > 0;
        real._onJNICall(connected ? 0 : -1, callback, new QYParam());
    }

    @Implementation
    protected void _StartLogin(int type, String roomId, String viewKey, Object callback) {
        int code;
        if (!connected || !Integer.toHexString(roomId.hashCode()).equals(viewKey)) {
            code = -2;
        } else if (!loggedIn && LOGGED_IN.incrementAndGet() > MAX_CONNECTIONS) {
            LOGGED_IN.decrementAndGet();
            code = -12;
        } else {
            loggedIn = true;
            // The player names what it connects to just before it connects.
            room = KINDS[QYPlayerImplement.relayType] + "/" + roomId;
            OPEN.add(room);
            if (QYPlayerImplement.relayType == 0) {
                position = System.currentTimeMillis();
            }
            if (QYPlayerImplement.relayType != 2) {
                start();
            }
            code = 0;
        }
        real._onJNICall(code, callback, new QYParam());
    }

    @Implementation
    protected void _Call(String value, int method, Object callback) {
        CALLS.add(method + " " + value);
        if (method == 1014002) {
            keyFrame = true;
        } else if (method == 1715005 && loggedIn) {
            seek(value);
        }
        real._onJNICall(loggedIn ? 0 : -1, callback, new QYParam("{}"));
    }

    /** A replay-time call with play 1 and a date moves the playback there. */
    private void seek(String value) {
        try {
            JSONObject json = new JSONObject(value);
            if (json.optInt("play") == 1 && json.has("year")) {
                Calendar at = Calendar.getInstance();
                at.clear();
                at.set(json.getInt("year"), json.getInt("month") - 1, json.getInt("day"),
                        json.getInt("hour"), json.getInt("min"), json.getInt("sec"));
                position = at.getTimeInMillis();
                keyFrame = true;
            }
        } catch (JSONException e) {
            // not a position
        }
    }

    @Implementation
    protected void _SendAudio(byte[] data) {
        if (loggedIn) SENT_AUDIO.addAndGet(data.length);
    }

    @Implementation
    protected void _Close() {
        stop();
        if (loggedIn) LOGGED_IN.decrementAndGet();
        if (room != null) OPEN.remove(room);
        loggedIn = false;
        connected = false;
    }

    private void start() {
        STREAMING.add(this);
        stream = new Thread(() -> {
            int n = 0;
            while (true) {
                synchronized (this) {
                    if (stream != Thread.currentThread()) {
                        return;
                    }
                    if (position >= 0) {
                        real._onPlayMessageNew(1517000, 0, video(n++));
                        real._onPlayMessageNew(1517001, 0, audio(n));
                        position += FRAME_MS;
                    }
                }
                try {
                    Thread.sleep(FRAME_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "qy-relay-" + room);
        stream.setDaemon(true);
        stream.start();
    }

    /** Ends the stream; no packet reaches the player once this returns. */
    private synchronized void stop() {
        stream = null;
        STREAMING.remove(this);
    }

    /** Time (8 bytes, big-endian ms), 2 spare bytes, frame type (1 key), width, height, then the frame. */
    private byte[] video(int n) {
        boolean key = keyFrame || n % 25 == 0;
        keyFrame = false;
        byte[] p = new byte[15 + 9];
        for (int i = 0; i < 8; i++) {
            p[i] = (byte) (position >>> (56 - 8 * i));
        }
        p[10] = (byte) (key ? 1 : 0);
        p[11] = (byte) (WIDTH >> 8);
        p[12] = (byte) WIDTH;
        p[13] = (byte) (HEIGHT >> 8);
        p[14] = (byte) HEIGHT;
        // An H.264 start code, an IDR or non-IDR slice header and the frame's number.
        byte[] frame = {0, 0, 0, 1, (byte) (key ? 0x65 : 0x41), (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n};
        System.arraycopy(frame, 0, p, 15, frame.length);
        return p;
    }

    /** ADPCM, 8000 Hz, 16 bits, mono, a 640-byte block: 7 header bytes and 160 of 4-bit codes. */
    private static byte[] audio(int n) {
        byte[] p = new byte[167];
        byte[] header = {1, 0x1f, 0x40, 0x10, 0x01, 0x02, (byte) 0x80};
        System.arraycopy(header, 0, p, 0, header.length);
        for (int i = 7; i < p.length; i++) {
            // Rising then falling steps: a square-ish tone.
            p[i] = (byte) ((i + n) % 16 < 8 ? 0x33 : 0xbb);
        }
        return p;
    }
}
