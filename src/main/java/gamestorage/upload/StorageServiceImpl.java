/*
 * Posts a file to one of two storage endpoints through the legacy service client. The body carries
 * API version, format, game id, an optional timestamp in seconds and an MD5 signature over game id
 * and remote name. The plain upload first asks the current session for a web SSO token and posts
 * only once that request completes without error, adding the token to the body. The time-validity
 * upload posts at once with a day count instead. FilePostAdapter turns the client's callbacks into
 * UploadListener calls, parsing the response body to choose between success with the returned data
 * and failure.
 */
package gamestorage.upload;

import com.garbelix.sdk.account.GPCSession;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.bean.GPCGeneralResponse;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.service.network.http.response.HTTPResponse;
import com.garbelix.sdk.service.request.general.GPCDefaultRequestHeaders;
import com.garbelix.sdk.service.request.general.ILegacyServiceClient;
import com.garbelix.sdk.storage.service.StorageService;
import com.garbelix.sdk.storage.service.UploadListener;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.LogUtils;
import com.garbelix.util.MD5;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

public class StorageServiceImpl implements StorageService {

	/**
	 * Fetched once in the constructor and used by both posts.
	 */
	public ILegacyServiceClient serviceClient;
	public static final String LOG_TAG = "StorageServiceAGImpl";
	public static final String API_VERSION = "3";
	public static final String FILE_TYPE_VIDEO = "video";
	public static final String FORMAT_STANDARD = "standard";

	public StorageServiceImpl() {
		serviceClient = ModulesManager.serviceFactory().getService();
	}

	/**
	 * Lowercase MD5 hex of game id, remote name and a fixed suffix; within one game only the
	 * remote name changes the value.
	 */
	public String sign(String gameId, String uniqueName) {

		String tmp = gameId + uniqueName + "Jxjd34#K";
		MD5 mD5 = new MD5();
		return mD5.getMD5ofStr(tmp).toLowerCase(Locale.US);
	}

	/**
	 * Connection and remote-service failures both pass their exception to the listener unchanged;
	 * only onSuccess inspects the response.
	 */
	public static class FilePostAdapter implements ILegacyServiceClient.FilePostListener {

		public final UploadListener listener;

		public FilePostAdapter(UploadListener listener) {

			this.listener = listener;

		}

		@Override
		public void onConnectionError(GPCException exception) {

			LogUtils.e(LOG_TAG, "onConnectionError request failed.");
			exception.printReadableUniqueCode();
			listener.onFailure(exception);
		}

		@Override
		public void onProgress(long bytesUploaded, long bytesTotal) {

			LogUtils.d(LOG_TAG, "upload file:" + bytesUploaded + "/" + bytesTotal);
			listener.onProgress(bytesUploaded, bytesTotal);
		}

		@Override
		public void onRemoteServiceFailure(GPCException exception, HTTPResponse response) {

			LogUtils.e(LOG_TAG, "onRemoteServiceFailure request failed.");
			exception.printReadableUniqueCode();
			listener.onFailure(exception);
		}

		@Override
		public void onStart() {

			LogUtils.d(LOG_TAG, "onStart");
			listener.onStart();
		}

		@Override
		public void onSuccess(HTTPResponse response) {

			// A transport-level success can still fail: a non-success general response becomes
			// code 8000 wrapping the server's own exception, and an unparsable body becomes 5001.
			try {
				GPCGeneralResponse generalResponse = GPCGeneralResponse.generator(response.getBody().getString());
				if (generalResponse.isSuccess()) {
					LogUtils.d(LOG_TAG, "upload file success.");
					listener.onSuceess(generalResponse.getData());
				} else {
					LogUtils.d(LOG_TAG, "upload file failure.");
					GPCException generalException = generalResponse.createException();
					generalException.printReadableUniqueCode();
					listener.onFailure(GPCException.exception("8000")
						.underlyingException(generalException));
				}
			} catch (JSONException e) {
				LogUtils.e(LOG_TAG, "", e);
				listener.onFailure(GPCException.exception("5001"));
			}
		}

	}

	@Override
	public void uploadWithTimeValidity(String filePath, String desFileName, String gameId, int validity, long timestamp,
		UploadListener listener) {

		HashMap<String, String> headerFields = new HashMap<>();
		HashMap<String, String> bodyFields = new HashMap<>();

		bodyFields.put("v", API_VERSION);
		bodyFields.put("fo", FORMAT_STANDARD);
		bodyFields.put("g_id", gameId);
		bodyFields.put("day", "" + validity);
		// Sent in whole seconds, so 1500 ms becomes 1; zero or negative values, such as the -1 of
		// direct uploads, leave the field out.
		if (timestamp > 0) {
			bodyFields.put("timestamp", "" + (timestamp / 1000));
		}
		String sign = sign(gameId, desFileName);
		bodyFields.put("sign", sign);

		// Needs no session or SSO token, unlike upload below.
		serviceClient.postFile("/storage/game_storage/push", filePath, desFileName, FILE_TYPE_VIDEO, headerFields, bodyFields,
			new GPCDefaultRequestHeaders(), new FilePostAdapter(listener));

	}

	@Override
	public void upload(final String filePath, final String desFileName, final String gameId, final long timestamp,
		final UploadListener listener) {

		// Expects a current session. The post happens inside the token callback, so nothing is
		// sent until the token request completes.
		GPCSessionManager.sharedInstance().currentSession()
			.requestSSOTokenForWeb("TAG_STORAGE", new GPCSession.GPCRequestSSOTokenForWebListener() {

				@Override
				public void onComplete(GPCException e, String ssoTokenForWeb) {

					// A token error goes to the listener unchanged, and no file is posted.
					if (e.isOccurred()) {
						LogUtils.e(LOG_TAG, "request web sso token error.errorcode.");
						e.printReadableUniqueCode();
						listener.onFailure(e);
						return;
					}

					HashMap<String, String> headerFields = new HashMap<>();
					HashMap<String, String> bodyFields = new HashMap<>();

					bodyFields.put("v", API_VERSION);
					bodyFields.put("fo", FORMAT_STANDARD);
					bodyFields.put("g_id", gameId);
					if (timestamp > 0) {
						bodyFields.put("timestamp", "" + (timestamp / 1000));
					}
					String sign = sign(gameId, desFileName);
					bodyFields.put("sign", sign);
					bodyFields.put("sso_token", ssoTokenForWeb);
					// Uses a different endpoint from the time-validity upload and sends no day
					// field.
					serviceClient.postFile("/storage/game_storage/protracted/cdn/push", filePath, desFileName, FILE_TYPE_VIDEO,
						headerFields, bodyFields, new GPCDefaultRequestHeaders(), new FilePostAdapter(listener));
				}
			});

	}
}
