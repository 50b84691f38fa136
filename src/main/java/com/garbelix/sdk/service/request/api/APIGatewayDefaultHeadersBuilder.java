/*
 * Builds the signing headers for an API gateway request: a GMT Date, an optional SHA-256 Digest of
 * the body, device, user and game ids, a nonce, a fixed version tag, an HMAC-SHA256 Authorization,
 * a random trace id and a family value. build fills the map in that order and calls
 * generateAuthorization partway through, so only headers added before that call are signed. The
 * credentials are read from APIGatewayConfig at construction. CompatProxy supplies the server
 * time, device id and family; when it is null, the local clock and empty strings are used instead.
 */
package com.garbelix.sdk.service.request.api;

import android.text.TextUtils;

import com.garbelix.sdk.GPCIdsManager;
import com.garbelix.sdk.service.network.http.request.HTTPRequest;
import com.garbelix.util.Base64;
import com.garbelix.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.security.SecureRandom;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class APIGatewayDefaultHeadersBuilder implements APIGatewayHeadersBuilder {
	private static final String TAG = "APIGatewayDefaultHeadersBuilder";
	private static final String CONTENT_CHARSET = "UTF-8";
	private static final String HMAC_ALGORITHM = "HmacSHA256";
	private static final SecureRandom SECURE_RANDOM = new SecureRandom();

	private CompatProxy compatProxy;

	private String gameId;
	private String secretKey;
	private String secretToken;
	private String UIID;

	public APIGatewayDefaultHeadersBuilder(APIGatewayConfig config, CompatProxy compatProxy) {
		if (config != null) {
			this.gameId = config.getGameId();
			this.secretKey = config.getSecretKey();
			this.secretToken = config.getToken();
		}
		this.UIID = GPCIdsManager.sharedInstance().getUIID();
		this.compatProxy = compatProxy;
	}

	/**
	 * Signs the request line plus every non-empty header already in the map. The signed text and
	 * the header-name list are both built by inserting at the front, so both list the headers in
	 * the same reversed iteration order. For headers a then b, the list is "b a request-line" and
	 * the signed text is "b: vb\na: va\nMETHOD path?query".
	 */
	private String generateAuthorization(Map<String, String> headers, HTTPRequest httpRequest) {

		if (httpRequest.getUrl() == null) {
			LogUtils.e("", "Generate authorization error,url is null.");
			return "";
		}

		String method = httpRequest.getMethod();
		String uri = httpRequest.getUrl().getPath();
		String query = httpRequest.getUrl().getQuery();

		StringBuilder headersStringBuilder = new StringBuilder();
		StringBuilder headerNameBuilder = new StringBuilder();
		headerNameBuilder.append(method).append(" ").append(uri);
		if (!TextUtils.isEmpty(query)) {
			headerNameBuilder.append("?").append(query);
		}
		for (String headerName : headers.keySet()) {
			String headerValue = headers.get(headerName);
			headerName = headerName.toLowerCase(Locale.US);
			// Empty values, such as the blank device id when no proxy is set, are neither signed
			// nor listed.
			if (headerValue != null && headerValue.length() > 0) {
				headersStringBuilder.insert(0, headerName + " ");
				headerNameBuilder.insert(0, headerName + ": " + headerValue + "\n");
			}
		}
		headersStringBuilder.append("request-line");
		String signature = getHmacAlgorithmResult(HMAC_ALGORITHM, headerNameBuilder.toString());

		// The token is sent as the username; the signature is empty when no secret key is set.
		String authorization = "hmac username=\"" + secretToken + "\", ";
		authorization += "algorithm=\"hmac-sha256\", ";
		authorization += "headers=\"" + headersStringBuilder.toString() + "\", ";

		authorization += "signature=\"" + signature + "\"";

		return authorization;
	}

	/**
	 * Get Algorithm result
	 */
	private String getHmacAlgorithmResult(String algorithmName, String srcStr) {

		// Returns the Base64 HMAC of srcStr keyed with the secret key, both encoded as UTF-8. It
		// returns an empty string when the key is missing or any of the caught exceptions occurs.
		String authString = "";

		if (secretKey == null || "".equals(secretKey)) {
			return authString;
		}

		Mac mac = null;
		try {
			mac = Mac.getInstance(algorithmName);

			SecretKeySpec secret = new SecretKeySpec(secretKey.getBytes(CONTENT_CHARSET), mac.getAlgorithm());
			mac.init(secret);
			byte[] digest = mac.doFinal(srcStr.getBytes(CONTENT_CHARSET));
			authString = new String(Base64.encode(digest));
		} catch (NoSuchAlgorithmException e) {
			LogUtils.e(TAG, "", e);
		} catch (InvalidKeyException e) {
			LogUtils.e(TAG, "", e);
		} catch (UnsupportedEncodingException e) {
			LogUtils.e(TAG, "", e);
		}
		return authString;
	}

	private static byte[] getSHA256bytes(byte[] bytes) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			digest.reset();
			digest.update(bytes);
			byte[] hashedBytes = digest.digest();

			return hashedBytes;
		} catch (NoSuchAlgorithmException e) {
			LogUtils.e(TAG, "", e);
		}

		return null;
	}

	/**
	 * Builds 16 characters, each picked uniformly from the 16 hex digits in RANDOM_STRING.
	 */
	private String getTraceId() {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < 16; i++) {
			builder.append(RANDOM_STRING[SECURE_RANDOM.nextInt(RANDOM_STRING.length)]);
		}
		return builder.toString();
	}

	/**
	 * Build a http request sign header map
	 */
	@Override
	public Map<String, String> build(HTTPRequest httpRequest) {

		Map<String, String> headers = new HashMap<String, String>();

		//add date header
		Date date = null;
		// With a proxy, the date comes from its server time in milliseconds; without one, the
		// device clock is used.
		if (compatProxy != null) {
			date = new Date(compatProxy.getServerTime());
		} else {
			date = new Date();
		}

		// The US locale gives English day and month names, and the formatted time is in GMT,
		// matching the literal suffix.
		DateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.US);
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		headers.put("Date", dateFormat.format(date) + " GMT");
		//add Digest header
		String digest = null;
		boolean digestEnabled = true;
		// GET requests never get a Digest header.
		if (!"GET".equals(httpRequest.getMethod())) {

			// A non-empty value for this header turns off the body digest for this request only.
			if (!TextUtils.isEmpty(httpRequest.getHeaders().get("flag_ignore_apigateway_digest"))) {
				digestEnabled = false;
				LogUtils.d(TAG, "http config ignore body digest");
				//remove the flag so it is not sent with the request
				httpRequest.getHeaders().remove("flag_ignore_apigateway_digest");
			}

			if (digestEnabled) {
				// Null and zero-length bodies both hash the empty byte array.
				if (httpRequest.getBody() == null) {
					byte[] digestBody = getSHA256bytes("".getBytes());
					digest = Base64.encode(digestBody);
				} else if (httpRequest.getBody().length() == 0) {
					byte[] digestBody = getSHA256bytes("".getBytes());
					digest = Base64.encode(digestBody);
				} else {
					byte[] sha256Bytes = new byte[0];
					try {
						// The body is serialized into memory with a null listener, so each body
						// type must accept a null listener here. If serialization throws,
						// sha256Bytes stays empty and no Digest header is added.
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						httpRequest.getBody().readBytes(bytes, null);
						sha256Bytes = getSHA256bytes(bytes.toByteArray());
					} catch (Exception e) {
						LogUtils.e(TAG, "", e);
					}

					if (sha256Bytes != null && sha256Bytes.length != 0) {
						digest = Base64.encode(sha256Bytes);
					}
				}
			}
		}

		if (digest != null) {
			headers.put("Digest", "SHA-256=" + digest);
		}

		if (compatProxy != null) {
			headers.put("x-gpc-udid", compatProxy.getGuestDeviceId());
		} else {
			headers.put("x-gpc-udid", "");
			LogUtils.e(TAG, "getDeviceRegisterId is null.");
		}

		headers.put("x-gpc-uiid", UIID);
		//add game id
		headers.put("x-gpc-game-id", getGameId());

		// The nonce is a non-negative int below Integer.MAX_VALUE, drawn fresh on each build.
		headers.put("x-gpc-nonce", String.valueOf(SECURE_RANDOM.nextInt(Integer.MAX_VALUE)));

		headers.put("x-gpc-evo", "1;gpc=s2");

		//add Authorization Header
		String authorization = generateAuthorization(headers, httpRequest);
		headers.put("Authorization", authorization);

		// The trace id and family are added after the Authorization is computed, so they are not
		// part of the signature.
		headers.put("x-gpc-trace-id", getTraceId());

		headers.put("x-gpc-family", compatProxy != null ? compatProxy.getFamily() : "");

		return headers;
	}

	public String getGameId() {
		return gameId;
	}

	/**
	 * Lets the host supply the device id, family and server time; each call to build reads them.
	 */
	public interface CompatProxy {

		String getGuestDeviceId();

		String getFamily();

		/**
		 * milliseconds
		 * @return
		 */
		long getServerTime();
	}

	private static final char[] RANDOM_STRING = "0123456789abcdef".toCharArray();
}
