/*
 * Stand-in for an in-store camera device (hardware that cannot be had here). It keeps its own
 * state and answers frame format A on its config port and format B on its update port, hears the
 * sound-wave modem and the smart-connect radio, and once it has joined a network it tells the
 * stand-in server that it is online. A firmware image it takes begins with its version, as
 * "1.4.0\n"; each frame's checksum is checked, and a wrong one is answered with an error.
 */
package ec.mrjtoolslite.standin;

import com.mediatek.elian.ElianNative;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import voice.decoder.VoiceRecognizer;
import voice.encoder.VoicePlayer;

public class StandInDevice {
    public static final int ACK = 0, NAK = 1;

    private final String imei;
    private final String serverUrl;
    private final int configPort;
    private final int updatePort;
    private final Map<String, String> networks = new HashMap<>();
    private ServerSocket configServer;
    private ServerSocket updateServer;
    private volatile boolean running;
    private volatile boolean answering = true;

    // what it has been told and holds
    public volatile String version;
    public volatile String name;
    public volatile String mainDns, spareDns;
    public volatile String serverIp;
    public volatile int serverPort;
    public volatile String authDomain;
    public volatile int netType = -1;
    public volatile String ip, netmask, gateway, ssid, password;
    public volatile int authentication, encryption;
    public volatile String log = "";
    public volatile boolean online;
    public volatile byte[] firmware;
    public volatile int chunks;
    /** The numbers of the format A requests it has taken, in order. */
    public final java.util.List<Integer> received = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final Map<String, String> heard = new HashMap<>();
    private ByteArrayOutputStream receiving;
    private int announced;

    private final VoicePlayer.Ear ear = this::hear;
    private final ElianNative.Receiver radio = this::smartConnect;

    public StandInDevice(String imei, String version, String serverUrl, int configPort, int updatePort) {
        this.imei = imei;
        this.version = version;
        this.serverUrl = serverUrl;
        this.configPort = configPort;
        this.updatePort = updatePort;
    }

    /** A store network the device can join, with its password. */
    public StandInDevice knows(String ssid, String password) {
        networks.put(ssid, password);
        return this;
    }

    /** A device that stops answering still takes requests, but sends nothing back. */
    public void setAnswering(boolean answering) {
        this.answering = answering;
    }

    public String shortSn() {
        return imei.substring(imei.length() - 6);
    }

    /** The name of its own access point. */
    public String apSsid() {
        return "meirenji" + shortSn();
    }

    public StandInDevice start() throws IOException {
        running = true;
        configServer = new ServerSocket(configPort, 5, InetAddress.getByName("127.0.0.1"));
        updateServer = new ServerSocket(updatePort, 5, InetAddress.getByName("127.0.0.1"));
        accept(configServer, true);
        accept(updateServer, false);
        VoicePlayer.addEar(ear);
        ElianNative.addReceiver(radio);
        return this;
    }

    public void stop() {
        running = false;
        VoicePlayer.removeEar(ear);
        ElianNative.removeReceiver(radio);
        try {
            configServer.close();
            updateServer.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private void accept(final ServerSocket server, final boolean config) {
        Thread t = new Thread(() -> {
            while (running) {
                try {
                    final Socket s = server.accept();
                    s.setTcpNoDelay(true);
                    Thread c = new Thread(() -> {
                        try {
                            if (config) serveConfig(s);
                            else serveUpdate(s);
                        } catch (IOException e) {
                            // the phone closed the connection
                        } finally {
                            try {
                                s.close();
                            } catch (IOException e) {
                                // closed already
                            }
                        }
                    }, "device-connection");
                    c.setDaemon(true);
                    c.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "device-" + server.getLocalPort());
        t.setDaemon(true);
        t.start();
    }

    // ---- format A ----

    static byte[] frameA(int number, int sub, byte[] payload) {
        ByteBuffer b = ByteBuffer.allocate(10 + payload.length);
        b.putShort((short) 0x6666).putShort((short) number).put((byte) 0x05).put((byte) sub).putInt(payload.length).put(payload);
        return b.array();
    }

    private static String text(byte[] payload, int from, int length) {
        int end = from;
        while (end < from + length && payload[end] != 0) end++;
        return new String(payload, from, end - from, StandardCharsets.UTF_8);
    }

    private void send(OutputStream out, byte[] frame) throws IOException {
        if (!answering) return;
        out.write(frame);
        out.flush();
        try {
            Thread.sleep(60);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void serveConfig(Socket s) throws IOException {
        DataInputStream in = new DataInputStream(s.getInputStream());
        OutputStream out = s.getOutputStream();
        while (true) {
            byte[] head = new byte[10];
            in.readFully(head);
            ByteBuffer h = ByteBuffer.wrap(head);
            h.getShort();
            int number = h.getShort();
            h.get();
            h.get();
            byte[] p = new byte[h.getInt()];
            in.readFully(p);
            received.add(number);
            switch (number) {
                case 17: send(out, logReply()); break;
                case 14: send(out, frameA(14, ACK, version.getBytes(StandardCharsets.UTF_8))); break;
                case 19: authDomain = text(p, 0, 128); send(out, frameA(19, ACK, new byte[0])); break;
                case 18:
                    serverIp = text(p, 0, 16);
                    serverPort = ByteBuffer.wrap(p, 16, 4).getInt();
                    send(out, frameA(18, ACK, new byte[0]));
                    break;
                case 13: send(out, frameA(13, ACK, imei.getBytes(StandardCharsets.UTF_8))); break;
                case 15: name = text(p, 0, 32); send(out, frameA(15, ACK, new byte[0])); break;
                case 16: mainDns = text(p, 0, 16); spareDns = text(p, 16, 16); send(out, frameA(16, ACK, new byte[0])); break;
                case 11: send(out, frameA(11, netConfig(p) ? ACK : NAK, new byte[0])); break;
                case 12: break;
                default: send(out, frameA(number, NAK, new byte[0])); break;
            }
        }
    }

    private byte[] logReply() {
        if (log.isEmpty()) {
            return frameA(17, NAK, new byte[0]);
        }
        byte[] body = log.getBytes(StandardCharsets.UTF_8);
        ByteBuffer record = ByteBuffer.allocate(60 + body.length);
        record.put("12:00:00".getBytes(StandardCharsets.UTF_8)).position(24);
        record.put(java.util.Arrays.copyOf("device log".getBytes(StandardCharsets.UTF_8), 32)).putInt(body.length).put(body);
        return frameA(17, ACK, record.array());
    }

    /** Takes the network config frame's payload; whether the device can join that network. */
    private boolean netConfig(byte[] p) {
        ByteBuffer b = ByteBuffer.wrap(p);
        int type = b.get();
        String ip = text(p, 1, 16), mask = text(p, 17, 16), gw = text(p, 33, 16);
        String ssid = text(p, 49, 32), password = text(p, 81, 64);
        authentication = p[145];
        encryption = p[146];
        return join(type, ssid, password, ip, mask, gw);
    }

    /** Joins a network (types 0/1 Wi-Fi static/DHCP, 2/3 wired static/DHCP) and goes online. */
    private synchronized boolean join(int type, String ssid, String password, String ip, String mask, String gw) {
        boolean wifi = type == 0 || type == 1, isStatic = type == 0 || type == 2;
        if (type < 0 || type > 3 || wifi && !(networks.containsKey(ssid) && networks.get(ssid).equals(password))
                || isStatic && (ip.isEmpty() || mask.isEmpty() || gw.isEmpty())) {
            return false;
        }
        this.netType = type;
        this.ssid = wifi ? ssid : "";
        this.password = wifi ? password : "";
        this.ip = ip;
        this.netmask = mask;
        this.gateway = gw;
        goOnline();
        return true;
    }

    private void goOnline() {
        Thread t = new Thread(() -> {
            try {
                Thread.sleep(300);
                HttpURLConnection c = (HttpURLConnection) new URL(serverUrl + "/stub/device/online").openConnection();
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                c.getOutputStream().write(("{\"imei\":\"" + imei + "\",\"ssid\":\"" + ssid + "\"}").getBytes(StandardCharsets.UTF_8));
                if (c.getResponseCode() == 200) online = true;
                c.disconnect();
            } catch (IOException | InterruptedException e) {
                online = false;
            }
        }, "device-online");
        t.setDaemon(true);
        t.start();
    }

    // ---- sound and smart-connect ----

    /** Hears "sn:COMMAND[:value]" from the phone's speaker; the last command, AUTH, completes a set-up. */
    private synchronized void hear(String sound) {
        String[] parts = sound.split(":", 3);
        if (!parts[0].equals(shortSn())) return;
        if (parts[1].equals("FIND")) {
            VoiceRecognizer.sound(shortSn() + ":HERE");
            return;
        }
        heard.put(parts[1], parts.length > 2 ? parts[2] : "");
        if (parts[1].equals("AUTH") && heard.containsKey("TYPE")) {
            int type = Integer.parseInt(heard.get("TYPE").split(",")[0]);
            serverIp = heard.get("AUTH");
            mainDns = heard.get("DNS");
            join(type, or(heard.get("SSID")), or(heard.get("PWD")), or(heard.get("IP")), or(heard.get("MASK")), or(heard.get("GW")));
            heard.clear();
        }
    }

    private static String or(String s) {
        return s == null ? "" : s;
    }

    /** The smart-connect broadcast: ssid, password and the IMEI, with "*" after it for wired. */
    private void smartConnect(String ssid, String password, String custom) {
        if (custom.equals(imei)) {
            join(1, ssid, password, "", "", "");
        } else if (custom.equals(imei + "*")) {
            join(3, "", "", "", "", "");
        }
    }

    // ---- format B ----

    static byte[] frameB(int msgType, int packetType, int sub, byte[] payload) {
        ByteBuffer b = ByteBuffer.allocate(16 + payload.length);
        b.putInt(0x55113344).put((byte) msgType).putShort((short) 1).putInt(packetType).put((byte) sub)
                .putShort((short) payload.length).put(payload);
        int sum = 0;
        for (int i = 0; i < 14 + payload.length; i++) sum += b.get(i) & 0xff;
        b.putShort((short) sum);
        return b.array();
    }

    private void serveUpdate(Socket s) throws IOException {
        DataInputStream in = new DataInputStream(s.getInputStream());
        OutputStream out = s.getOutputStream();
        while (true) {
            byte[] head = new byte[14];
            in.readFully(head);
            ByteBuffer h = ByteBuffer.wrap(head);
            h.getInt();
            int msgType = h.get();
            h.getShort();
            int packetType = h.getInt();
            int sub = h.get();
            byte[] p = new byte[h.getShort() & 0xffff];
            in.readFully(p);
            byte[] sum = new byte[2];
            in.readFully(sum);
            int expected = 0;
            for (byte b : head) expected += b & 0xff;
            for (byte b : p) expected += b & 0xff;
            if ((short) expected != ByteBuffer.wrap(sum).getShort()) {
                send(out, frameB(msgType, packetType, 3, new byte[0]));
                continue;
            }
            if (packetType == 0x100) {
                announced = ByteBuffer.wrap(p).getInt();
                receiving = new ByteArrayOutputStream();
                chunks = 0;
                send(out, frameB(msgType, 0x100, 2, new byte[0]));
            } else if (packetType == 0x200 && receiving != null) {
                receiving.write(p);
                chunks++;
                if (sub == 5) {
                    boolean whole = receiving.size() == announced;
                    if (whole) {
                        firmware = receiving.toByteArray();
                        String image = new String(firmware, StandardCharsets.UTF_8);
                        if (image.indexOf('\n') > 0) version = image.substring(0, image.indexOf('\n'));
                    }
                    receiving = null;
                    send(out, frameB(msgType, 0x200, whole ? 2 : 3, new byte[0]));
                } else {
                    send(out, frameB(msgType, 0x200, 2, new byte[0]));
                }
            } else {
                send(out, frameB(msgType, packetType, 3, new byte[0]));
            }
        }
    }
}
