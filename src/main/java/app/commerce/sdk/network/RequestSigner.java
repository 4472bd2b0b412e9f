package app.commerce.sdk.network;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Request;

/**
 * Signs a request for the "X-Request-Auth" header: "key:signature", the signature being the
 * Base64 HMAC-SHA256 of "METHOD url" with the secret. Without key or secret the value is empty.
 */
public final class RequestSigner {

    private RequestSigner() { }

    public static String sign(String key, String secret, Request request) {
        if (key == null || secret == null || secret.isEmpty()) {
            return "";
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] digest = mac.doFinal((request.method() + " " + request.url()).getBytes(StandardCharsets.UTF_8));
            return key + ":" + Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
