/*
 * Sends the app's JSON requests through one lazily created Volley queue and also serves an image
 * loader on that same queue. request serializes the body, optionally shows a loading dialog, and
 * posts to host plus path. On completion it closes the dialog, then parses the answer into cls, or
 * reports the failure to the listener. Each call stands alone, and only the queue and the loader
 * are shared.
 */
package ec.mrjtoolslite.net;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import ec.mrjtoolslite.app.ECApp;
import ec.mrjtoolslite.bean.BaseRsp;
import ec.mrjtoolslite.bean.EveryCountJsonParser;
import ec.mrjtoolslite.bean.JsonBase;
import ec.mrjtoolslite.conf.ECURL;
import ec.mrjtoolslite.utils.DialogUtil;
import ec.mrjtoolslite.utils.StringUtils;

/**
 * The app's requests to its servers: a JSON body POSTed to host + path, and the JSON answer parsed
 * into the given BaseRsp class. A non-empty loading text shows the loading dialog until the answer.
 */
public class ECVolley {
    private static RequestQueue sQueue;
    private static ImageLoader sImageLoader;

    /**
     * Repeat calls are harmless because only the first one builds the queue. It uses the
     * application context, so no activity is held.
     */
    public static synchronized void init(Context context) {
        if (sQueue == null) {
            sQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
    }

    /**
     * Every path to the queue goes through here, so a queue exists even if init was never called.
     */
    private static RequestQueue queue() {
        init(ECApp.getContext());
        return sQueue;
    }

    public static synchronized ImageLoader getImageLoader() {
        if (sImageLoader == null) {
            // LruCache counts entries by default, so at most 20 bitmaps are kept, and the least
            // recently used is evicted first.
            final LruCache<String, Bitmap> cache = new LruCache<>(20);
            sImageLoader = new ImageLoader(queue(), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return sImageLoader;
    }

    public static <T extends BaseRsp> void request(int method, String path, Object req, Class<? extends T> cls,
                                                   IRequestListener<T> listener, Context context, String loadingMsg) {
        // The host is read from ECURL.getHOST at the moment of the call.
        request(method, ECURL.getHOST(), path, req, cls, listener, context, loadingMsg);
    }

    public static <T extends BaseRsp> void request(int method, String host, String path, Object req, final Class<? extends T> cls,
                                                   final IRequestListener<T> listener, Context context, String loadingMsg) {
        JSONObject body = null;
        try {
            // A null req sends no body. A JsonBase serializes itself, and anything else goes
            // through Gson.
            if (req != null) {
                body = new JSONObject(req instanceof JsonBase ? ((JsonBase) req).toJson() : new Gson().toJson(req));
            }
        } catch (JSONException e) {
            // A body that is not valid JSON fails synchronously, before any dialog shows or any
            // request is queued.
            listener.error(e.getMessage());
            return;
        }
        // The dialog needs an Activity, so it is skipped for other contexts or an empty message.
        final boolean showLoading = !StringUtils.isEmpty(loadingMsg) && context instanceof Activity;
        if (showLoading) {
            DialogUtil.showLoadingDialog(context, loadingMsg, null);
        }
        JsonObjectRequest request = new JsonObjectRequest(method, host + path, body,
                new Response.Listener<JSONObject>() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void onResponse(JSONObject json) {
                        // The dialog is closed before the listener runs, on both the success path
                        // and the error path.
                        if (showLoading) {
                            DialogUtil.dimissLoadingDialog();
                        }
                        T rsp;
                        try {
                            // Parse failures arrive as RuntimeException and go to error instead of
                            // response.
                            rsp = (T) EveryCountJsonParser.formJson(json, cls);
                        } catch (RuntimeException e) {
                            listener.error(e.getMessage());
                            return;
                        }
                        listener.response(rsp);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (showLoading) {
                    DialogUtil.dimissLoadingDialog();
                }
                listener.error(error.getMessage());
            }
        });
        // A 15-second timeout with zero retries and a backoff of 1, so each request gets exactly
        // one attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1));
        // Answers are never taken from Volley's cache.
        request.setShouldCache(false);
        queue().add(request);
    }
}
