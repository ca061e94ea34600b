/*
 * Stand-in for the QY camera SDK's native library (libqysdk, the relay client) under
 * Robolectric: a shadow of QYPlayerImplement's native methods, named in robolectric.properties. It
 * connects to the stand-in relay (any address with a port), logs in with the key the relay gave
 * for a room, answers calls, and keeps what it was asked and sent. At most MAX_CONNECTIONS players
 * are logged in at once.
 */
package ec.mrjtoolslite.standin;

import com.evmevex.qysdk.implement.QYParam;
import com.evmevex.qysdk.implement.QYPlayerImplement;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

@Implements(QYPlayerImplement.class)
public class QyNative {
    public static final int MAX_CONNECTIONS = 4;
    static final AtomicInteger LOGGED_IN = new AtomicInteger();
    /** Every call's method and JSON, as "method json", in order. */
    public static final List<String> CALLS = new CopyOnWriteArrayList<>();
    /** Bytes of talk sent to the camera. */
    public static final AtomicLong SENT_AUDIO = new AtomicLong();

    @RealObject
    private QYPlayerImplement real;
    private boolean connected;
    private boolean loggedIn;

    public static void reset() {
        CALLS.clear();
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
            code = 0;
        }
        real._onJNICall(code, callback, new QYParam());
    }

    @Implementation
    protected void _Call(String value, int method, Object callback) {
        CALLS.add(method + " " + value);
        real._onJNICall(loggedIn ? 0 : -1, callback, new QYParam("{}"));
    }

    @Implementation
    protected void _SendAudio(byte[] data) {
        if (loggedIn) SENT_AUDIO.addAndGet(data.length);
    }

    @Implementation
    protected void _Close() {
        if (loggedIn) LOGGED_IN.decrementAndGet();
        loggedIn = false;
        connected = false;
    }
}
