/*
 * Makes one request per call over HttpURLConnection. execute opens the connection, writes an
 * optional UTF-8 body, reads the status and the whole body, and always disconnects; get and post
 * only choose the method and the body.
 */
package com.elmelia.ads.lw;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One blocking HTTP request (GET, or POST of a JSON body) to a URL. Call it off the main thread.
 * A request that cannot be made gives a Response with status code -1, never null.
 */
final class UrlRequest {

    private static final String TAG = "UrlRequest";
    /**
     * Applied separately to connecting and to reading, so a slow server can hold the call longer
     * than 10 seconds overall.
     */
    private static final int TIMEOUT_MILLIS = 10000;

    private final String url;

    UrlRequest(String url) {
        this.url = url;
    }

    Response get() {
        return execute("GET", null);
    }

    /**
     * POSTs the body as application/json.
     */
    Response post(String body) {
        return execute("POST", body);
    }

    private Response execute(String method, String body) {
        HttpURLConnection connection = null;
        try {
            // A malformed URL, an unreachable host or a timeout all end in the catch below, which
            // returns status -1.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setUseCaches(false);
            if (body != null) {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // The declared length is the byte count, not the character count. For example, "é"
                // is one char but two UTF-8 bytes.
                connection.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            }
            int statusCode = connection.getResponseCode();
            // For 4xx and 5xx responses, getInputStream throws, so the error stream is read
            // instead. That stream may be null, which readAll turns into "".
            InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new Response(statusCode, readAll(in));
        } catch (Exception e) {
            ElmeliaLogger.e(TAG, method + " " + url + " failed: " + e);
            // An I/O error while reading a body also lands here, so a status code that was already
            // received is lost and -1 is returned.
            return new Response(-1, null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The stream's bytes as UTF-8 text ("" for no stream); closes the stream.
     */
    static String readAll(InputStream in) throws IOException {
        // A null stream gives "" rather than null, so only a Response with status -1 carries a
        // null body.
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            // Reads up to 4096 bytes at a time until the end of the stream. Decoding happens once
            // at the end, so a multi-byte character split across two chunks stays intact.
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    /**
     * A status code (-1 when no answer came) and the body ("" when empty, null when no answer).
     */
    static final class Response {
        final int statusCode;
        final String body;

        Response(int statusCode, String body) {
            this.statusCode = statusCode;
            this.body = body;
        }

        @Override
        public String toString() {
            // Reports only the body's length, so body contents never reach the log through
            // toString.
            return "Response(" + statusCode + ", " + (body == null ? 0 : body.length()) + " chars)";
        }
    }
}
