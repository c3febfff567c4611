/*
 * Sends a POST with an empty body over HttpURLConnection and reads the whole reply as UTF-8 text,
 * blocking the caller until done; one shared instance is handed out lazily.
 */
package cn.rongcloud.im.server.network.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Blocking HTTP calls; run them off the main thread. */
public class SyncHttpClient {
    private static SyncHttpClient instance;

    private SyncHttpClient() {
    }

    public static synchronized SyncHttpClient getInstance(Context context) {
        if (instance == null) instance = new SyncHttpClient();
        return instance;
    }

    /** POSTs to url with an empty body and returns the reply body; throws on a network error or non-2xx status. */
    public String post(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // 15000 ms each for connecting and for waiting on data, so a stalled server fails
            // after about 15 seconds per phase.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // Declares a zero Content-Length; closing the output stream sends that empty body
            // before the status is read.
            conn.setFixedLengthStreamingMode(0);
            conn.getOutputStream().close();
            int code = conn.getResponseCode();
            // Only 200 to 299 pass: a 204 returns an empty string, a 404 throws.
            if (code < 200 || code >= 300) throw new IOException("HTTP " + code + " for " + url);
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                int n;
                while ((n = in.read(b)) != -1) buf.write(b, 0, n);
                return buf.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }
}
