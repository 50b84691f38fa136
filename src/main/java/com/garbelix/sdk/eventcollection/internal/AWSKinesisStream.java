/*
 * Turns a batch of stringified packets into one PutRecords JSON body and POSTs it over
 * HttpURLConnection. Each record is the Base64 of its UTF-8 bytes, paired with a partition key
 * that the subclass supplies. sign puts the Signature V4 headers on the connection before the body
 * is written. A batch counts as taken only on HTTP 200 with a FailedRecordCount of zero; any other
 * answer or any exception yields false, so the caller keeps its records. The only state is the
 * config given at construction; hmac, hex and read are stateless helpers.
 */
package com.garbelix.sdk.eventcollection.internal;

import android.text.TextUtils;
import android.util.Base64;

import com.garbelix.sdk.eventcollection.internal.bean.StreamConfig;
import com.garbelix.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Uploads packets to a Kinesis stream with PutRecords, signed (AWS Signature V4) with the stream's
 * key. The stream's host comes from its region; the setting "hub.standin.host" points it elsewhere.
 */
public abstract class AWSKinesisStream implements IStreamService {
    private static final String TAG = "AWSKinesisStream";
    private static final String SERVICE = "kinesis";
    /**
     * TARGET and CONTENT_TYPE go both into the signed canonical request and into the real headers,
     * so the two uses must stay identical or the signature will not match.
     */
    private static final String TARGET = "Kinesis_20131202.PutRecords";
    private static final String CONTENT_TYPE = "application/x-amz-json-1.1";
    /**
     * Used separately for connecting and for reading, so one call can wait about twice this long
     * before it fails.
     */
    private static final int TIMEOUT_MS = 15000;

    private final StreamConfig config;

    public AWSKinesisStream(StreamConfig config) {
        this.config = config;
    }

    /** The partition key of one record. */
    protected abstract String partitionKey();

    @Override
    public boolean putRecords(List<String> records) {
        // An empty batch reports success without any request, so a caller can treat it as already
        // uploaded.
        if (records.isEmpty()) return true;
        // Without a stream name and region neither the body nor the host can be built; returning
        // false keeps the caller's records for a later try.
        if (config == null || TextUtils.isEmpty(config.getStreamName()) || TextUtils.isEmpty(config.getRegion())) {
            LogUtils.w(TAG, "stream is not configured");
            return false;
        }
        HttpURLConnection connection = null;
        try {
            JSONArray array = new JSONArray();
            for (String record : records) {
                JSONObject item = new JSONObject();
                // NO_WRAP keeps the Base64 text on one line inside the JSON string.
                item.put("Data", Base64.encodeToString(record.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
                // Called once per record, so with a random key each record in the same batch can
                // land on a different shard.
                item.put("PartitionKey", partitionKey());
                array.put(item);
            }
            JSONObject body = new JSONObject();
            body.put("StreamName", config.getStreamName());
            body.put("Records", array);
            byte[] payload = body.toString().getBytes(StandardCharsets.UTF_8);

            // The path "/" must match the canonical URI "/" that sign hashes.
            URL url = new URL(endpoint() + "/");
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Headers have to be set before getOutputStream connects, because the connection takes
            // no request properties after that.
            sign(connection, url, payload);
            try (OutputStream os = connection.getOutputStream()) {
                os.write(payload);
            }
            int code = connection.getResponseCode();
            // HttpURLConnection gives the body on the input stream below 400 and on the error
            // stream from 400 up; read turns a null error stream into "".
            String answer = read(code < 400 ? connection.getInputStream() : connection.getErrorStream());
            if (code != 200) {
                LogUtils.w(TAG, "PutRecords answered " + code + ": " + answer);
                return false;
            }
            // A 200 answer without the field counts as all records failed, and a non-JSON answer
            // throws into the catch, so both give false.
            int failed = new JSONObject(answer).optInt("FailedRecordCount", records.size());
            LogUtils.d(TAG, "PutRecords " + records.size() + " records, failed " + failed);
            return failed == 0;
        } catch (Exception e) {
            LogUtils.e(TAG, "PutRecords failed", e);
            return false;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private String endpoint() {
        String standIn = System.getProperty("hub.standin.host");
        if (!TextUtils.isEmpty(standIn)) return "http://" + standIn;
        return "https://" + SERVICE + "." + config.getRegion() + ".amazonaws.com";
    }

    private void sign(HttpURLConnection connection, URL url, byte[] payload) throws Exception {
        // A new formatter is built per call because SimpleDateFormat is not thread-safe; UTC and
        // Locale.US keep the stamp in the form yyyyMMddTHHmmssZ.
        SimpleDateFormat stamp = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
        stamp.setTimeZone(TimeZone.getTimeZone("UTC"));
        String amzDate = stamp.format(new Date());
        // The first eight characters are the yyyyMMdd day that the credential scope and the first
        // key step need.
        String day = amzDate.substring(0, 8);
        // getPort is -1 when the URL names no port, so the signed host is the bare host then, and
        // host:port when a port is given, matching the Host header that HttpURLConnection sends.
        String host = url.getPort() < 0 ? url.getHost() : url.getHost() + ":" + url.getPort();
        String payloadHash = hex(MessageDigest.getInstance("SHA-256").digest(payload));
        String signedHeaders = "content-type;host;x-amz-date;x-amz-target";
        // The canonical request has these lines: method, path "/", an empty query line, the
        // lowercase headers sorted by name, a blank line, the signed-header list and the payload
        // hash; it must list exactly the headers set below.
        String canonical = "POST\n/\n\n" + "content-type:" + CONTENT_TYPE + "\n" + "host:" + host + "\n"
                + "x-amz-date:" + amzDate + "\n" + "x-amz-target:" + TARGET + "\n\n" + signedHeaders + "\n" + payloadHash;
        String scope = day + "/" + config.getRegion() + "/" + SERVICE + "/aws4_request";
        String toSign = "AWS4-HMAC-SHA256\n" + amzDate + "\n" + scope + "\n"
                + hex(MessageDigest.getInstance("SHA-256").digest(canonical.getBytes(StandardCharsets.UTF_8)));
        String secret = config.getSecretKey() == null ? "" : config.getSecretKey();
        // The signing key is chained through four HMACs: day, region, service and "aws4_request",
        // each keyed by the result of the one before.
        byte[] key = hmac(("AWS4" + secret).getBytes(StandardCharsets.UTF_8), day);
        key = hmac(key, config.getRegion());
        key = hmac(key, SERVICE);
        key = hmac(key, "aws4_request");
        String signature = hex(hmac(key, toSign));

        connection.setRequestProperty("Content-Type", CONTENT_TYPE);
        connection.setRequestProperty("X-Amz-Date", amzDate);
        connection.setRequestProperty("X-Amz-Target", TARGET);
        // The access key id goes out in the clear inside the credential; the secret only shapes
        // the signature.
        connection.setRequestProperty("Authorization", "AWS4-HMAC-SHA256 Credential=" + config.getAccessKeyId() + "/" + scope
                + ", SignedHeaders=" + signedHeaders + ", Signature=" + signature);
    }

    /**
     * A new Mac per call keeps the helper stateless, so concurrent uploads share nothing.
     */
    private static byte[] hmac(byte[] key, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Each byte becomes two lowercase hex digits, so a 32-byte SHA-256 digest gives 64 characters.
     */
    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format(Locale.US, "%02x", b));
        return sb.toString();
    }

    /**
     * Reads to the end, closes the stream and decodes UTF-8; a null stream yields "".
     */
    private static String read(InputStream in) throws java.io.IOException {
        if (in == null) return "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * A random UUID string, 36 characters, so keys repeat across records only by chance.
     */
    protected static String randomKey() {
        return UUID.randomUUID().toString();
    }
}
