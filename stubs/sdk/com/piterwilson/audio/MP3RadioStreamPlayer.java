/* Stand-in for GSYRecordWave's MP3RadioStreamPlayer (the speaker is a device): it reads the whole stream it is given and plays it for the time its length takes. */
package com.piterwilson.audio;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** Streams an MP3 from a URL or a file: reads it all, then "plays" it at 16 kB a second. */
public class MP3RadioStreamPlayer {
    private String url;
    private MP3RadioStreamDelegate delegate;
    private volatile boolean playing;

    public void setUrlString(String url) {
        this.url = url;
    }

    public void setUrlString(Context context, boolean cache, String url) {
        this.url = url;
    }

    public void setDelegate(MP3RadioStreamDelegate delegate) {
        this.delegate = delegate;
    }

    public void play() throws IOException {
        if (url == null) {
            throw new IOException("no stream");
        }
        playing = true;
        new Thread(() -> {
            MP3RadioStreamDelegate d = delegate;
            if (d != null) d.onRadioPlayerBuffering(this);
            try (InputStream in = url.contains("://") ? new URL(url).openStream() : new FileInputStream(new File(url))) {
                byte[] buf = new byte[4096];
                int n;
                boolean started = false;
                while (playing && (n = in.read(buf)) != -1) {
                    if (!started && (d = delegate) != null) {
                        d.onRadioPlayerPlaybackStarted(this);
                        started = true;
                    }
                    Thread.sleep(n * 1000L / 16000);
                }
            } catch (IOException | InterruptedException e) {
                if ((d = delegate) != null) d.onRadioPlayerError(this);
            }
            playing = false;
            if ((d = delegate) != null) d.onRadioPlayerStopped(this);
        }, "MP3RadioStreamPlayer").start();
    }

    public void stop() {
        playing = false;
    }

    public void release() {
        playing = false;
        delegate = null;
    }
}
