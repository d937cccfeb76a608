/*
 * Opens the connection and returns "" on any status other than 200. When the server reports gzip
 * it wraps the stream in GZIPInputStream, then reads the whole body and decodes it as UTF-8. The
 * finally block closes the stream and disconnects on every path, including the early return.
 */
package com.solrinor.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

/** Blocking HTTP GET of a text body, gzip or plain. */
public class UrlParseHelper {

    /** The body of url as UTF-8 text, "" on any failure. */
    public static String parseUrlForGzip(Context context, String url) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Allows at most 10 s to connect and 15 s between reads; a timeout lands in the catch
            // and returns "".
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            // Because gzip is requested explicitly, HttpURLConnection leaves decompression to this
            // code, which is why the Content-Encoding header is checked below.
            conn.setRequestProperty("Accept-Encoding", "gzip");
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            in = conn.getInputStream();
            if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                in = new GZIPInputStream(in);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reads in 4 KB chunks until the end of the stream, keeping the whole body in memory.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            FileUtils.closeInputStream(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
