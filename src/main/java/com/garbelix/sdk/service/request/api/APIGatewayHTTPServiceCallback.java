/*
 * Wraps another HTTPServiceCallback and forwards connection errors and responses to it when one is
 * set. On a 401 reply it also inspects the body for an API gateway error. A signature date error
 * is reported through Handler.onInvalidDate. Credential errors are logged along with the
 * configured token and the secret key after it passes through SensitiveUtils.mask.
 */
package com.garbelix.sdk.service.request.api;

import com.garbelix.sdk.service.network.http.HTTPException;
import com.garbelix.sdk.service.network.http.request.HTTPRequest;
import com.garbelix.sdk.service.network.http.response.HTTPResponse;
import com.garbelix.util.LogUtils;
import com.garbelix.util.SensitiveUtils;

import org.json.JSONObject;

/**
 * HTTP Client Callback for APIGateWay.
 */
public class APIGatewayHTTPServiceCallback implements HTTPServiceCallback {

	private static final String RESPONSE_BODY_TYP = "api_gateway";
	private static final int HTTP_UNAUTHORIZED_CODE = 401;
	private static final long HTTP_SIGNATURE_DATE_ERROR_CODE = 80000001L;
	private static final long HTTP_SIGNATURE_NOT_SAME_ERROR_CODE = 80000007L;
	private static final long HTTP_USERNAME_OR_SIGNATURE_MISSING_ERROR_CODE = 80000003L;
	private static final long HTTP_FAILED_TO_RETRIEVE_CREDENTIAL_BY_USERNAME_ERROR_CODE = 80000006L;
	private static final String TAG = "APIGatewayHTTPCallback";

	private Handler handler;
	private HTTPServiceCallback original;
	private APIGatewayConfig apiGatewayConfig;

	public APIGatewayHTTPServiceCallback(HTTPServiceCallback callback, Handler handler,
			APIGatewayConfig apiGatewayConfig) {
		this.original = callback;
		this.handler = handler;
		this.apiGatewayConfig = apiGatewayConfig;
	}

	@Override
	public void onConnectionError(HTTPRequest httpRequest, HTTPException exception) {
		if (this.original != null) {
			this.original.onConnectionError(httpRequest, exception);
		}
	}

	@Override
	public void onResponse(HTTPRequest request, HTTPResponse response) {

		// The 401 check runs only when a wrapped callback exists, and always after that callback
		// has handled the response.
		if (this.original != null) {
			this.original.onResponse(request, response);
			try {
				if (response.getCode() == HTTP_UNAUTHORIZED_CODE) {
					if (response.getBody() == null) {
						return;
					}

					// The body must be JSON with a "type" of api_gateway and a numeric "code"; any
					// other shape returns early, and parse errors are caught and logged below.
					String bodyString = response.getBody().getString();
					LogUtils.e(TAG, "response :" + bodyString);

					JSONObject bodyJsonObject = new JSONObject(bodyString);

					if (bodyJsonObject.isNull("type")) {
						return;
					}

					String bodyType = bodyJsonObject.getString("type");

					if (!RESPONSE_BODY_TYP.equals(bodyType)) {
						return;
					}

					if (bodyJsonObject.isNull("code")) {
						return;
					}

					long errorCode = bodyJsonObject.getLong("code");

					// Only the date error reaches the handler; the three credential codes are just
					// logged, and any other code is ignored.
					if (HTTP_SIGNATURE_DATE_ERROR_CODE == errorCode) {
						if (this.handler != null) {
							this.handler.onInvalidDate();
						}
					} else if (HTTP_USERNAME_OR_SIGNATURE_MISSING_ERROR_CODE == errorCode
							|| HTTP_SIGNATURE_NOT_SAME_ERROR_CODE == errorCode
							|| HTTP_FAILED_TO_RETRIEVE_CREDENTIAL_BY_USERNAME_ERROR_CODE == errorCode) {
						if (apiGatewayConfig == null) {
							LogUtils.e(TAG, "API Gate Way config is null, is SDK inited?");
						} else {
							String secretKey = SensitiveUtils.mask(apiGatewayConfig.getSecretKey());
							LogUtils.e(TAG,
									"Game ID:" + apiGatewayConfig.getToken() + ", Key:" + secretKey + ", Please check that they are configured correctly!");
						}
					}
				}
			} catch (Exception e) {
				LogUtils.e(TAG, "", e);
			}
		}
	}

	/**
	 * Notified when a 401 body carries the signature date error code.
	 */
	public interface Handler {
		void onInvalidDate();
	}
}
