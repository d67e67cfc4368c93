package com.b.a.a;

import a.a.a.a.e_2;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the async HTTP client: a GET off the main thread through HttpURLConnection (so
 * the JVM's proxy settings apply), answered to the handler on the main thread.
 */
public class a_2 {

    public void a(final String url, final o params, final s handler) {
        final Handler mainThread = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String query = params.query();
                    HttpURLConnection connection = (HttpURLConnection) new URL(query.isEmpty() ? url : url + "?" + query).openConnection();
                    final int status = connection.getResponseCode();
                    final List<e_2> headers = new ArrayList<>();
                    for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                        for (String value : header.getValue()) {
                            headers.add(new e_2(header.getKey(), value));
                        }
                    }
                    InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    if (in != null) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            body.write(buffer, 0, n);
                        }
                        in.close();
                    }
                    final String text = body.toString("UTF-8");
                    final e_2[] headerArray = headers.toArray(new e_2[0]);
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            if (status / 100 == 2) {
                                handler.a(status, headerArray, text);
                            } else {
                                handler.a(status, headerArray, text, new Exception("HTTP " + status));
                            }
                        }
                    });
                } catch (final Exception e) {
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.a(0, null, null, e);
                        }
                    });
                }
            }
        }).start();
    }
}
