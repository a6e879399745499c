/*
 * Offers two ways to post. postJsonAsyncAes encrypts the JSON and enqueues it, while postJsonSync
 * sends plain or gzipped JSON on the caller's thread with retries. Both pass the status and body
 * through deliver, which picks onSuccess or onFailure. Every call shares the single client, and
 * with it one connection pool and one dispatcher.
 */
package com.zenvovel.asdk.core.net;

import android.util.Base64;

import com.zenvovel.asdk.core.config.AppParamsHelper;
import com.zenvovel.asdk.core.log.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared OkHttpClient for the analytics SDK's JSON posts. Answers reach the listener as a
 * JSONObject; an HTTP error gives its status code, a transport error -1.
 */
public class OkHttpUtil {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Encrypted bodies are sent as text/plain because the Base64 string is not JSON.
     */
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient();

    public interface HttpListener {
        void onSuccess(JSONObject response);

        void onFailure(int code, String msg);
    }

    /**
     * Posts json encrypted with AES/ECB/PKCS5Padding (key = MD5 of the app key) as Base64 text;
     * the listener runs on OkHttp's dispatcher thread.
     */
    public static void postJsonAsyncAes(String url, String json, final HttpListener listener) {
        String body;
        try {
            // MD5 always yields 16 bytes, so the key is AES-128 whatever the app key's length; a
            // null app key throws here and ends in onFailure(-1, ...).
            byte[] key = MessageDigest.getInstance("MD5").digest(AppParamsHelper.getInstance().getAppKey().getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            // NO_WRAP keeps the Base64 text on a single line, with no newline characters.
            body = Base64.encodeToString(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            // An encryption failure is reported on the caller's thread, unlike network results,
            // which arrive on the dispatcher thread.
            listener.onFailure(-1, "encrypt fail:" + e);
            return;
        }
        Request request = new Request.Builder().url(url).post(RequestBody.create(TEXT, body)).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure(-1, String.valueOf(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                // string() reads the body to its end, so it is read exactly once and the response
                // is closed before deliver runs.
                String text = response.body().string();
                response.close();
                deliver(code, text, listener);
            }
        });
    }

    /**
     * Posts json on the calling thread with the given headers (null values skipped); the body is
     * gzipped when they say Content-Encoding: gzip. A transport error is tried again up to
     * retries more times.
     */
    public static void postJsonSync(String url, String json, Map<String, String> headers, HttpListener listener, int retries) {
        Request.Builder builder = new Request.Builder().url(url);
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
            // Only the exact value "gzip" under the key "Content-Encoding", matched
            // case-sensitively, turns compression on; the header itself was already copied into
            // the request above.
            if ("gzip".equals(headers.get("Content-Encoding"))) {
                body = gzip(body);
            }
        }
        // The same Request is executed on every attempt; each newCall makes a fresh Call from it.
        Request request = builder.post(RequestBody.create(JSON, body)).build();
        // With retries 2 the loop makes at most 3 attempts: attempts 0 and 1 continue on
        // IOException and attempt 2 reports onFailure(-1). HTTP error statuses are never retried,
        // only IOExceptions.
        for (int attempt = 0; ; attempt++) {
            int code;
            String text;
            // try-with-resources closes the response on both paths before deliver or the retry
            // runs.
            try (Response response = client.newCall(request).execute()) {
                code = response.code();
                text = response.body().string();
            } catch (IOException e) {
                LogUtils.d("post " + url + " fail,attempt " + attempt + ":" + e);
                if (attempt < retries) {
                    continue;
                }
                listener.onFailure(-1, String.valueOf(e));
                return;
            }
            deliver(code, text, listener);
            return;
        }
    }

    private static void deliver(int code, String text, HttpListener listener) {
        // Any status outside 200 to 299, e.g. 404, goes to onFailure with the raw body as its
        // message.
        if (code < 200 || code >= 300) {
            listener.onFailure(code, text);
            return;
        }
        JSONObject response;
        try {
            // A 2xx answer whose body is not a JSON object, such as an empty body or a top-level
            // array, is reported as a failure carrying that 2xx code.
            response = new JSONObject(text);
        } catch (JSONException e) {
            listener.onFailure(code, "bad json:" + text);
            return;
        }
        listener.onSuccess(response);
    }

    private static byte[] gzip(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the GZIPOutputStream at the end of the try writes the gzip trailer, which must
        // happen before toByteArray reads the buffer.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(data);
        } catch (IOException e) {
            // Writing to memory does not fail.
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
