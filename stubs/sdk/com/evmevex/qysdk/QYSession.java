/* Stand-in for the QY camera SDK (its cameras and relay servers are devices and servers that cannot be had here): a model of the SDK's API. */
package com.evmevex.qysdk;

/** The older session: log in to the relay, then make views of a channel. */
public class QYSession {
    public interface OnViewerLogin {
        void on(int ret, QYLoginReturnInfo info);
    }

    public interface OnGetAlarmConfig {
        void on(int ret, QYAlarmConfig config);
    }

    public interface OnCreateView {
        void on(int ret, QYView view);
    }

    public interface OnSetVideoQuality {
        void on(int ret);
    }

    private final Relay relay = new Relay();
    private boolean released;

    public int SetServer(String ip, int port) {
        return relay.setServer(ip, port);
    }

    public void ViewerLogin(String user, String auth, final OnViewerLogin cb) {
        final int ret = relay.login(auth);
        Relay.MAIN.post(() -> cb.on(ret, new QYLoginReturnInfo()));
    }

    public void GetAlarmConfig(long channel, int type, final OnGetAlarmConfig cb) {
        final int ret = relay.loggedIn ? 0 : -1;
        Relay.MAIN.post(() -> cb.on(ret, new QYAlarmConfig()));
    }

    private void view(String type, long channel, final OnCreateView cb) {
        final int ret = relay.loggedIn && !released ? 0 : -1;
        final QYView v = new QYView(relay.url(type, String.valueOf(channel)));
        Relay.MAIN.post(() -> cb.on(ret, v));
    }

    public void CreateView(long channel, OnCreateView cb) {
        view("preview", channel, cb);
    }

    public void CreateTalkHandle(long channel, OnCreateView cb) {
        view("talk", channel, cb);
    }

    /** Quality 0 to 2. */
    public void SetVideoQuality(long channel, int quality, final OnSetVideoQuality cb) {
        final int ret = relay.loggedIn && quality >= 0 && quality <= 2 ? 0 : -1;
        Relay.MAIN.post(() -> cb.on(ret));
    }

    public void Release() {
        released = true;
        relay.loggedIn = false;
    }
}
