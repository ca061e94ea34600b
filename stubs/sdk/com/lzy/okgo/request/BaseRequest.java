/* Stand-in for OkGo 2.x (not served by a registry), on okhttp3: requests run on okhttp's threads and their callbacks on the main thread. */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    protected final String url;
    protected Object tag;
    protected final Map<String, String> params = new LinkedHashMap<>();
    protected final Map<String, File> files = new LinkedHashMap<>();

    protected BaseRequest(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /**
     * isReplace is ignored here, so a repeated key overwrites the earlier value, whereas OkGo
     * keeps both values when isReplace is false.
     */
    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value);
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, File file) {
        files.put(key, file);
        return (R) this;
    }

    protected abstract Request build();

    protected long contentLength() {
        return 0;
    }

    public <T> void execute(final AbsCallback<T> callback) {
        OkGo.getOkHttpClient().newCall(build()).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, null, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                T result = null;
                Exception error = null;
                if (!response.isSuccessful()) {
                    error = new IOException("HTTP " + response.code());
                } else {
                    try {
                        result = callback.convertSuccess(response);
                    } catch (Exception e) {
                        error = e;
                    }
                }
                final T r = result;
                final Exception err = error;
                final long size = contentLength();
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (err != null) {
                            callback.onError(call, response, err);
                        } else {
                            // Upload progress is reported once, after the whole answer, as
                            // complete with speed 0, whereas OkGo reports it while the body
                            // uploads.
                            callback.upProgress(size, size, 1f, 0);
                            callback.onSuccess(r, call, response);
                        }
                    }
                });
            }
        });
    }
}
