/*
 * Helpers for the SDK's plain HTTP GET requests and for turning a throwable's stack trace into a
 * string.
 */
package com.zenrovik.ads.internal;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class IOUtils {

    private IOUtils() {
    }

    /**
     * Returns the same trace text that printStackTrace would print, line breaks included.
     */
    public static String printStackTrace(Throwable t) {
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /** The body of a GET; any status but 200 throws, with the status and the error body. */
    public static byte[] get(String url, String userAgent) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // With a null agent, the connection's default User-Agent is sent.
        if (userAgent != null) {
            connection.setRequestProperty("User-Agent", userAgent);
        }
        int code = connection.getResponseCode();
        // Only 200 counts as success, so even a 204 throws. The message holds the status and, when
        // the server sent one, the error body decoded as UTF-8, for example HTTP 403 followed by
        // that body.
        if (code != HttpURLConnection.HTTP_OK) {
            InputStream error = connection.getErrorStream();
            throw new IOException("HTTP " + code + (error == null ? "" : ": " + new String(error.readAllBytes(), StandardCharsets.UTF_8)));
        }
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }
}
