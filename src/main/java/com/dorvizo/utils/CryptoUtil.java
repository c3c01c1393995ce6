/*
 * Posts a text body, encrypted by Crypto when asked, to the scan/result path under the app's
 * api_base_url and returns the response text. The body is sent as UTF-8 text, with headers saying
 * whether it is encrypted and which session key it belongs to. Every failure path returns null
 * instead of throwing.
 */
package com.dorvizo.utils;

import com.dorvizo.MyApplication;
import com.dorvizo.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 扫码结果上报：把（可选加密的）参数POST到后台的scan/result接口。
 */
public class CryptoUtil {

    private static final String SCAN_RESULT_PATH = "scan/result";
    /**
     * 15000 milliseconds, used for both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = 15 * 1000;

    /**
     * @return the response body, or null on an HTTP error or an exception
     */
    public static String request(String params, String key, boolean encrypt, String sessionKey) {
        HttpURLConnection connection = null;
        try {
            String base = MyApplication.instance.getString(R.string.api_base_url);
            // A slash is added only when the base lacks one, so a base ending in api and one
            // ending in api/ both give api/scan/result.
            URL url = new URL(base.endsWith("/") ? base + SCAN_RESULT_PATH : base + "/" + SCAN_RESULT_PATH);
            // When encrypting, a null key makes Crypto fall back to AppUtils' shared key.
            String body = encrypt ? Crypto.encrypt(params, key) : params;
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);

            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            // A missing session key is sent as an empty header rather than left out.
            connection.setRequestProperty("sessionKey", sessionKey == null ? "" : sessionKey);
            connection.setRequestProperty("encrypted", String.valueOf(encrypt));
            // The length is the UTF-8 byte count, not the character count. This lets the body
            // stream without buffering, and writing any other number of bytes would fail.
            connection.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(bytes);
            } finally {
                out.close();
            }

            int code = connection.getResponseCode();
            // Any status outside 200 to 299 returns null without reading the body.
            if (code < 200 || code >= 300) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                // Disconnecting here releases the connection on every path, including the early
                // null returns.
                connection.disconnect();
            }
        }
    }

}
