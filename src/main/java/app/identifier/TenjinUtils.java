/*
 * Static helpers for joining arrays and strings, computing a capped random backoff, and
 * HMAC-signing request parameters. It also holds a lazily created worker thread that takes posted
 * runnables.
 */
package app.identifier;

import android.util.Base64;

import androidx.annotation.NonNull;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import worker.SerialExecutor;
import worker.WorkerThread;

public class TenjinUtils {
    public static <T> T[] concatArrays(final T[] one, final T[] other) {
        // copyOf keeps the runtime component type of one. Lengths 2 and 3 give a 5-element array,
        // with other copied in from index 2.
        final T[] result = Arrays.copyOf(one, one.length + other.length);
        System.arraycopy(other, 0, result, one.length, other.length);
        return result;
    }

    public static long randomBackoff(final int retryNum) {
        // The window grows with the square of retryNum and is capped at 3600. retryNum 5 gives 25,
        // so a result from 0 to 25. retryNum 61 would give 3721, capped to 3600.
        final double f = Math.min(3600, Math.pow(retryNum, 2));
        return Math.round(Math.random() * f);
    }

    public static String signPayload(final Map<String, String> params, final String secret) {
        String signedData = "";

        // The message is the six values joined by dots in this fixed order. A missing key
        // contributes the text "null".
        String message = "";
        message += params.get("bundle_id") + ".";
        message += params.get("platform") + ".";
        message += params.get("session_id") + ".";
        message += params.get("tenjin_id") + ".";
        message += params.get("sdk_version") + ".";
        message += params.get("sent_at");

        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            SecretKeySpec key = new SecretKeySpec(secret.getBytes(), "HmacSHA256");
            mac.init(key);
            // getBytes uses the platform default charset. The 32-byte MAC is Base64 encoded, and
            // on a crypto exception the empty string is returned.
            byte[] rawHmac = mac.doFinal(message.getBytes());
            signedData = Base64.encodeToString(rawHmac, Base64.DEFAULT);
        } catch (NoSuchAlgorithmException|InvalidKeyException e) {
            e.printStackTrace();
        }

        return signedData;
    }

    public static Boolean isEmptyString(String input) {
        return (input == null || input.length() == 0);
    }

    @NonNull
    public static String joinStrings(final String[] strings, final String delimiter) {
        final StringBuilder sb = new StringBuilder();
        // The delimiter goes only between elements: {"a","b"} with "," gives "a,b". An empty array
        // gives the empty string.
        for (int i = 0; i < strings.length; i++) {
            sb.append(strings[i]);
            if (i != (strings.length - 1)) {
                sb.append(delimiter);
            }
        }
        return sb.toString();
    }

    public static SerialExecutor serialExecutor;

    public static void postToWorker(Runnable runnable) {
        // The worker thread is created on first use and then reused, so every later runnable is
        // posted to the same thread.
        if (serialExecutor == null) {
            final WorkerThread workerThread = new WorkerThread("TenjinSDKThread");
            workerThread.start();
            serialExecutor = workerThread;
        }
        serialExecutor.post(runnable);
    }

    public static long lastDelay = 0;
}
