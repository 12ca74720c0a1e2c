/*
 * Builds and runs one backend request in a fluent style. build creates it with a loading dialog
 * the user cannot cancel, and the setters fill it in. startRequest shows the dialog and runs
 * request on a new thread. It then posts the body, or null after any exception, back to the main
 * thread, where the dialog is dismissed and the callback turns the body into a result.
 * setHttpReqCallBack must be called before startRequest. The callback keeps a link back to this
 * request, so it can read context and isShowToast or start the request again.
 */
package com.cybero.XqcManager.util.httpOptimization;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cybero.XqcManager.R;
import com.cybero.XqcManager.util.show.LogUtil;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * One request to the backend: the base address of the string base_url followed by the path of
 * setUrl. Mode 1 is a POST with the params as a JSON body, 2 a GET and 3 a DELETE with the params
 * in the query string; null params are left out. The answer reaches the callback on the main
 * thread.
 */
public class HttpReq {
    /**
     * Applies to both connecting and reading, in milliseconds, so each of the two can wait up to
     * 15 seconds.
     */
    private static final int TIMEOUT = 15000;
    final Context context;
    private String url;
    /**
     * The default of 2 makes the request a GET when setHttpMode is never called.
     */
    private int httpMode = 2;
    private Map<String, Object> paramMap = new HashMap<>();
    /**
     * Package-visible so that HttpReqCallBack can decide whether to show the error message.
     */
    boolean isShowToast = true;
    private Dialog dialogForLoading;
    private HttpReqCallBack<?> httpReqCallBack;

    private HttpReq(Context context) {
        this.context = context;
        // A new dialog is made for every request unless setDialogForLoading replaces it. It cannot
        // be cancelled, so the user waits for the answer.
        ProgressDialog loading = new ProgressDialog(context);
        loading.setMessage("加载中...");
        loading.setCancelable(false);
        dialogForLoading = loading;
    }

    public static HttpReq build(Context context) {
        return new HttpReq(context);
    }

    public HttpReq setUrl(String url) {
        this.url = url;
        return this;
    }

    public HttpReq setHttpMode(int httpMode) {
        this.httpMode = httpMode;
        return this;
    }

    public HttpReq setParamMap(Map<String, Object> paramMap) {
        // The map is kept as it is and read only later, on the request thread.
        this.paramMap = paramMap;
        return this;
    }

    public HttpReq setIsShowToast(boolean isShowToast) {
        this.isShowToast = isShowToast;
        return this;
    }

    /**
     * null: no loading dialog for this request.
     */
    public HttpReq setDialogForLoading(Dialog dialogForLoading) {
        this.dialogForLoading = dialogForLoading;
        return this;
    }

    public HttpReq setHttpReqCallBack(HttpReqCallBack<?> httpReqCallBack) {
        this.httpReqCallBack = httpReqCallBack;
        // The link back lets the callback's retry call startRequest on this same object.
        httpReqCallBack.httpReq = this;
        return this;
    }

    public void startRequest() {
        // The dialog is shown before the thread starts; a retry through startRequest shows it
        // again.
        if (dialogForLoading != null) {
            dialogForLoading.show();
        }
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // The base address is read on the calling thread, before the work moves off it.
        final String baseUrl = context.getString(R.string.base_url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                try {
                    // Any exception leaves body null, including a timeout or an error status that
                    // makes getInputStream throw, and the callback treats null as no answer.
                    body = request(baseUrl);
                } catch (Exception e) {
                    LogUtil.i("request " + url + " failed: " + e);
                }
                final String answer = body;
                // The dialog and the callback touch views, so they run on the main looper.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dialogForLoading != null) {
                            dialogForLoading.dismiss();
                        }
                        httpReqCallBack.onAnswer(answer);
                    }
                });
            }
        }).start();
    }

    private String request(String baseUrl) throws Exception {
        // Entries with null values are dropped before either the query or the body is built.
        Map<String, Object> params = new HashMap<>();
        for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
            if (entry.getValue() != null) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        StringBuilder address = new StringBuilder(baseUrl).append(url);
        // Only modes other than POST put the params in the URL. For example, carLicense ABC and
        // pageNum 0 give ?carLicense=ABC&pageNum=0, in HashMap iteration order, each part
        // URL-encoded.
        if (httpMode != 1 && !params.isEmpty()) {
            String separator = "?";
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                address.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                separator = "&";
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(address.toString()).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        // Any mode other than 1 or 3 falls back to GET.
        connection.setRequestMethod(httpMode == 1 ? "POST" : httpMode == 3 ? "DELETE" : "GET");
        // POST sends the filtered params as one JSON object in UTF-8, for example {"pageNum":0}.
        if (httpMode == 1) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(new Gson().toJson(params).getBytes(StandardCharsets.UTF_8));
            out.close();
        }
        // getInputStream waits for the response, and the whole body is collected before the method
        // returns.
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // The loop stops when read returns -1 at the end of the stream. read returns 0 only for an
        // empty buffer, and this 4096-byte buffer is never empty.
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        connection.disconnect();
        // The body is decoded as UTF-8, whatever charset the server names.
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
