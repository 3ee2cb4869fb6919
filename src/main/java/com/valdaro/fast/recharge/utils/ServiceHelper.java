/*
 * Performs a blocking HTTP GET and returns the response body as UTF-8 text; callers must run it
 * off the main thread, as ApiTask does.
 */
package com.valdaro.fast.recharge.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ServiceHelper {

    /** HTTP GET of url; returns the body, or throws IOException when the request fails. */
    public String getInfoData(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        try {
            // Any status other than 200 becomes an IOException, so an error page is never returned
            // as a body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads in 4 KB chunks until read signals the end of the stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // Runs on both paths, including when the status check throws.
            conn.disconnect();
        }
    }
}
