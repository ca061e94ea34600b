/*
 * Stand-in for the smart-connect radio (a phone Wi-Fi radio broadcasting a network to devices,
 * which a JVM lacks). What the phone sends reaches the receivers listening in this process (the
 * stand-in device) until it is stopped.
 */
package com.mediatek.elian;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ElianNative {
    /** What hears the smart-connect broadcast. */
    public interface Receiver {
        void receive(String ssid, String password, String custom);
    }

    private static final List<Receiver> RECEIVERS = new CopyOnWriteArrayList<>();

    public static void addReceiver(Receiver receiver) {
        RECEIVERS.add(receiver);
    }

    public static void removeReceiver(Receiver receiver) {
        RECEIVERS.remove(receiver);
    }

    public static boolean LoadLib() {
        return true;
    }

    private boolean initialised;
    private volatile boolean sending;

    public int InitSmartConnection(String target, int sendV1, int sendV4) {
        initialised = true;
        return 0;
    }

    public int StartSmartConnection(String ssid, String password, String custom) {
        if (!initialised) {
            return -1;
        }
        sending = true;
        for (Receiver r : RECEIVERS) {
            if (sending) {
                r.receive(ssid, password, custom);
            }
        }
        return 0;
    }

    public int StopSmartConnection() {
        sending = false;
        return 0;
    }
}
