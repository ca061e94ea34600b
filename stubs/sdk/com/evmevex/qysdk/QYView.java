/* Stand-in for the QY camera SDK (its cameras and relay servers are devices and servers that cannot be had here): a model of the SDK's API. */
package com.evmevex.qysdk;

import android.content.Context;
import android.view.SurfaceHolder;

import com.evmevex.qysdk.Request.CtrlPTZRequestModel;
import com.evmevex.qysdk.implement.QYPlayerImplement;

import java.io.File;

/**
 * A view of one channel through the relay, played by the app's own QYPlayerImplement. A talk
 * handle opens the microphone once it is connected and closes it on release.
 */
public class QYView {
    public interface OnStartConnect {
        void on(int ret);
    }

    public interface OnCtrlPTZ {
        void on(int ret);
    }

    private final String url;
    private final QYPlayerImplement player = new QYPlayerImplement();

    QYView(String url) {
        this.url = url;
    }

    private boolean isTalk() {
        return url.contains("/talk/");
    }

    public int SetCanvas(SurfaceHolder holder) {
        return player.SetCanvas(holder);
    }

    public void StartConnect(final OnStartConnect cb) {
        player.StartConnect(url, code -> {
            if (code == 0 && isTalk()) {
                player.CtrlTalk(true);
            }
            Relay.MAIN.post(() -> cb.on(code));
        });
    }

    public void CtrlAudio(boolean open) {
        player.CtrlAudio(open);
    }

    /** PTZ commands: 6 up, 7 down, 8 left, 9 right, 14 stop. */
    public void CtrlPTZ(int index, int cmd, final OnCtrlPTZ cb) {
        CtrlPTZRequestModel request = new CtrlPTZRequestModel();
        request.setPTZtype(cmd);
        player.CtrlPTZ(request, cb::on);
    }

    public int Capture(Context context, String dir, String name) {
        return player.Capture(context, new File(dir, name + ".jpg").getPath());
    }

    public String CaptureString(Context context, String dir, String name) {
        return player.CaptureGetImgUrl(context, dir, name);
    }

    public void Relase() {
        if (isTalk()) {
            player.CtrlTalk(false);
        }
        player.Release();
    }
}
