/*
 * Turns a local file path into a CDN upload. prepare captures a timestamp (shadow,
 * server-synchronized or device clock), a generated remote file name and the configured game id
 * into a GPCStorageUpload. perform later sends it through uploadFile or uploadWithShelfTime,
 * depending on whether a shelf time was given, while the upload overloads name and dispatch in one
 * call. Both paths hand the file to the StorageService from MiscFactory and wrap its callbacks:
 * progress and start pass through unchanged, and failures are wrapped in storage error codes. The
 * shadow fields, once set, override the user id, timestamp and file name for every later call on
 * the same instance.
 */
package gamestorage.upload;

import android.text.TextUtils;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.storage.GPCCDNUploader;
import com.garbelix.sdk.storage.bean.GPCStorageShelfTime;
import com.garbelix.sdk.storage.bean.GPCStorageUpload;
import com.garbelix.sdk.storage.error.GPCStorageErrorCode;
import com.garbelix.sdk.storage.listener.GPCCDNUploaderListener;
import com.garbelix.sdk.storage.service.StorageService;
import com.garbelix.sdk.storage.service.UploadListener;
import com.garbelix.sdk.utils.factory.MiscFactory;
import com.garbelix.sdk.utils.modules.ServerTimeModule;
import com.garbelix.util.LogUtils;
import com.garbelix.util.MD5;
import com.garbelix.util.RandomUtils;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

public class CDNUploaderImpl implements GPCCDNUploader {

	public static final String LOG_TAG = "CDNUploaderImpl";

	public StorageService storageService = null;

	/**
	 * Override for getCurrentTimestamp; any value above zero replaces both server and device time,
	 * and 0 leaves it unused.
	 */
	public long shadowTimestamp = 0L;

	/**
	 * Override for generateDesFileName; when non-empty it is returned as is, without checking that
	 * the file exists.
	 */
	public String shadowFileName = "";

	/**
	 * Override for getUserId; when non-empty it replaces the session's user id.
	 */
	public String shadowUserId = "";

	public CDNUploaderImpl() {

		// Fetched once here and shared by both upload paths.
		this.storageService = MiscFactory.getStorageService();
	}

	/**
	 * Resolves the upload time in milliseconds in this order: a positive shadow timestamp, then
	 * server time if ServerTimeModule reports it synchronized, else the device clock.
	 */
	public long getCurrentTimestamp() {
		long timestamp = System.currentTimeMillis();
		if (shadowTimestamp > 0) {
			timestamp = shadowTimestamp;
			LogUtils.d(LOG_TAG, "shawdowTimestamp:" + shadowTimestamp);
			return timestamp;
		}
		// Any exception from the server-time module is logged, and the device clock value read
		// above is returned instead.
		try {
			if (ServerTimeModule.sharedInstance().isSynchronizedServerTime()) {
				timestamp = ServerTimeModule.sharedInstance().getSeverTimestamp();
				LogUtils.d(LOG_TAG, "severTimestamp:" + timestamp);
			} else {
				LogUtils.d(LOG_TAG, "without Async Server Time");
			}
		} catch (Exception e) {
			LogUtils.e(LOG_TAG, "", e);
		}
		return timestamp;
	}

	// Builds the remote name from a hashed random part, the current millisecond and the hex user id.
	public String generateDesFileName(String filePath, String userId) {

		// A shadow name short-circuits everything below, including the existence and directory
		// checks.
		if (!TextUtils.isEmpty(shadowFileName)) {
			LogUtils.d(LOG_TAG, "shawdowFileName:" + shadowFileName);
			return shadowFileName;
		}

		File file = new File(filePath);

		// A null return for a missing path or a directory is what uploadFile and
		// uploadWithShelfTime turn into their failure codes.
		if (!file.exists()) {
			LogUtils.e(LOG_TAG, "Upload error:" + filePath + " do not exist!");
			return null;
		}

		if (!file.isFile()) {
			LogUtils.e(LOG_TAG, "Upload error:" + filePath + " is dir!");
			return null;
		}

		// A null or empty user id becomes "", so the hash input and the part3 branch below both
		// see an empty string.
		if (TextUtils.isEmpty(userId)) {
			LogUtils.e(LOG_TAG, "userId is null!");
			userId = "";
		}

		String desFileName = "";

		String fileName = file.getName();

		String part1 = "";
		String part2 = "";
		String part3 = "";
		MD5 md5 = new MD5();
		// Hashing the user id together with 10 random characters makes two names for the same user
		// in the same millisecond still differ.
		String tmp1 = md5.getMD5ofStr(userId + RandomUtils.getRandomStringIncludeNumber(10));
		// Takes the 10 characters centred in the digest; for a 32-character hex digest the start
		// is (32-10)/2 = 11, giving characters 11 to 20. A shorter digest is padded with random
		// characters up to 10.
		if (tmp1.length() >= 10) {
			part1 = tmp1.substring((tmp1.length() - 10) / 2, (tmp1.length() - 10) / 2 + 10);
		} else {
			part1 = tmp1 + RandomUtils.getRandomStringIncludeLowCaseAndNumber(10 - tmp1.length());
		}
		LogUtils.d(LOG_TAG, "part1:" + part1);

		// The millisecond field runs from 0 to 999 and is not padded, so it adds one to three
		// digits and the total name length varies.
		part2 = Calendar.getInstance().get(Calendar.MILLISECOND) + "";
		LogUtils.d(LOG_TAG, "part2:" + part2);

		if (!TextUtils.isEmpty(userId)) {
			// Needs a decimal user id, since Long.parseLong throws NumberFormatException
			// otherwise; "255" gives "ff".
			part3 = Long.toHexString(Long.parseLong(userId));
		} else {
			// Without a user id, "xx" plus 8 random characters already makes 10 characters.
			part3 = "xx" + RandomUtils.getRandomStringIncludeNumber(8);
		}
		// Left-pads with zeros to at least 10 characters, so "ff" becomes "00000000ff"; longer hex
		// ids are kept whole.
		while (part3.length() < 10) {
			part3 = 0 + part3;
		}
		LogUtils.d(LOG_TAG, "part3:" + part3);
		// The suffix starts at the last dot, so "a.tar.gz" keeps only ".gz", and the dot itself is
		// part of the name.
		int dotIndex = fileName.lastIndexOf(".");
		if (-1 == dotIndex) {
			LogUtils.w(LOG_TAG, "Upload warning: Missing suffix for filename");
			desFileName = String.format(Locale.US, "%s%s%s", part1, part2, part3);
		} else {
			desFileName = String.format(Locale.US, "%s%s%s%s", part1, part2, part3, fileName.substring(dotIndex));
		}

		// Lowercasing covers the suffix too, so "clip.MP4" ends in ".mp4".
		desFileName = desFileName.toLowerCase(Locale.US);
		LogUtils.d(LOG_TAG, "desFileName:" + desFileName);
		return desFileName;
	}

	/**
	 * Falls back to "" when no session exists, which generateDesFileName treats as a missing user
	 * id.
	 */
	public String getUserId() {
		if (!TextUtils.isEmpty(shadowUserId)) {
			return shadowUserId;
		}
		return GPCSessionManager.sharedInstance().currentSession() != null ? GPCSessionManager.sharedInstance()
			.currentSession().getUserId() : "";
	}

	/**
	 * Fails with 400206 when no name could be generated and with 400207 when there is no session.
	 * Otherwise every storage callback is forwarded, with failures wrapped in STORAGE_UPLOAD_EX.
	 */
	public void uploadFile(final String filePath, final String desFileName, final String gameId, final long timestamp,
		final GPCCDNUploaderListener listener) {

		LogUtils.i(LOG_TAG, "upload:" + filePath);
		LogUtils.i(LOG_TAG, "timestamp:" + timestamp);

		if (desFileName == null) {
			listener.onFailure(GPCException.exception("400206"));
			return;
		}

		if (GPCSessionManager.sharedInstance().currentSession() == null) {
			LogUtils.e(LOG_TAG, "session is null!");
			listener.onFailure(GPCException.exception("400207"));
			return;
		}

		this.storageService.upload(filePath, desFileName, gameId, timestamp, new UploadListener() {
			@Override
			public void onSuceess(String url) {
				LogUtils.i(LOG_TAG, "mark_not_AccessKey onSuceess:" + url);
				listener.onSuccess(url);
			}

			@Override
			public void onFailure(GPCException error) {

				LogUtils.i(LOG_TAG, "onFailure");
				listener.onFailure(GPCStorageErrorCode.STORAGE_UPLOAD_EX.generate(error));
			}

			@Override
			public void onProgress(long completedUnitCount, long totalUnitCount) {

				listener.onProgress(completedUnitCount, totalUnitCount);
			}

			@Override
			public void onStart() {

				LogUtils.i(LOG_TAG, "onStart");
				listener.onStart();
			}
		});

	}

	/**
	 * Differs from uploadFile by passing the shelf time's day count, skipping the session check
	 * and using 400106 for a missing name. validity must be non-null, since its days are read for
	 * logging first.
	 */
	public void uploadWithShelfTime(final String filePath, final String desFileName, GPCStorageShelfTime validity,
		String gameId, long timestamp, final GPCCDNUploaderListener listener) {

		LogUtils.i(LOG_TAG, "upload:" + filePath);
		LogUtils.i(LOG_TAG, "validity:" + validity.getDays());
		LogUtils.i(LOG_TAG, "timestamp:" + timestamp);

		if (desFileName == null) {
			listener.onFailure(GPCException.exception("400106"));
			return;
		}

		this.storageService.uploadWithTimeValidity(filePath, desFileName, gameId, validity.getDays(), timestamp,
			new UploadListener() {
				@Override
				public void onSuceess(String url) {
					LogUtils.i(LOG_TAG, "mark_not_AccessKey onSuceess:" + url);
					listener.onSuccess(url);
				}

				@Override
				public void onFailure(GPCException error) {
					LogUtils.i(LOG_TAG, "onFailure");
					listener.onFailure(GPCStorageErrorCode.STORAGE_UPLOAD_SHELF_TIME_EX.generate(error));
				}

				@Override
				public void onProgress(long completedUnitCount, long totalUnitCount) {
					listener.onProgress(completedUnitCount, totalUnitCount);
				}

				@Override
				public void onStart() {
					LogUtils.i(LOG_TAG, "onStart");
					listener.onStart();
				}
			});

	}

	@Override
	public void perform(GPCStorageUpload upload, GPCCDNUploaderListener listener) {
		LogUtils.i(LOG_TAG, "perform");

		// Only the presence of a shelf time picks the path; the stored name and timestamp are used
		// without being regenerated.
		if (upload.getShelfTime() == null) {
			this.uploadFile(upload.getFilePath(), upload.getUniqueName(), upload.getGameId(), upload.getTimestamp(), listener);
		} else {
			this.uploadWithShelfTime(upload.getFilePath(), upload.getUniqueName(), upload.getShelfTime(), upload.getGameId(),
				upload.getTimestamp(), listener);
		}
	}

	/**
	 * Fixes timestamp, name and game id now, so a later perform uses these values even if shadows
	 * change in between. A null name here is reported only when perform runs.
	 */
	@Override
	public GPCStorageUpload prepare(String filePath, GPCStorageShelfTime validity) {

		LogUtils.i(LOG_TAG, "prepare:" + filePath);
		if (validity != null) {
			LogUtils.i(LOG_TAG, "days:" + validity.getDays());
		} else {
			LogUtils.i(LOG_TAG, "validity days: null.");
		}

		long timestamp = this.getCurrentTimestamp();
		String desFileName = this.generateDesFileName(filePath, this.getUserId());
		String gameId = GPCConfigurationManager.sharedInstance().configuration().getGameId();
		GPCStorageUpload storageUpload = new GPCStorageUpload(filePath, desFileName, gameId, timestamp, validity);
		return storageUpload;
	}

	@Override
	public void upload(String filePath, GPCStorageShelfTime validity, final GPCCDNUploaderListener listener) {
		String desFileName = this.generateDesFileName(filePath, this.getUserId());
		String gameId = GPCConfigurationManager.sharedInstance().configuration().getGameId();
		// A timestamp of -1 is not positive, so StorageServiceImpl sends no timestamp field for
		// it.
		this.uploadWithShelfTime(filePath, desFileName, validity, gameId, -1, listener);
	}

	@Override
	public GPCStorageUpload prepare(String filePath) {

		LogUtils.i(LOG_TAG, "prepare:" + filePath);
		// Delegates with a null shelf time, so perform on the result takes the uploadFile path.
		return this.prepare(filePath, null);
	}

	@Override
	public void upload(String filePath, final GPCCDNUploaderListener listener) {
		String desFileName = this.generateDesFileName(filePath, this.getUserId());
		String gameId = GPCConfigurationManager.sharedInstance().configuration().getGameId();
		// As above, -1 leaves the timestamp out, and this path still requires a session.
		this.uploadFile(filePath, desFileName, gameId, -1L, listener);
	}

	/**
	 * Setting "" brings back the session user id.
	 */
	public void setShadowUserId(String shawdowUserId) {
		this.shadowUserId = shawdowUserId;
	}

	/**
	 * Setting 0 or a negative value brings back the server or device clock.
	 */
	public void setShadowTimestamp(long shawdowTimestamp) {
		this.shadowTimestamp = shawdowTimestamp;

	}

	/**
	 * Setting "" brings back generated names.
	 */
	public void setShadowFileName(String shawdowFileName) {
		this.shadowFileName = shawdowFileName;

	}

}
