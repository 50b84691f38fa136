/*
 * Answers real-name verification queries for one account, with a file cache in front of the remote
 * service. verifyRealName reads the cached record for the user and game. It uses that record only
 * when it exists and its stored access-key MD5 matches the current access key. Otherwise it
 * fetches a web SSO token, requests the remote state with it, and writes a successful result back
 * to the cache. When the token or the request fails, a record read earlier is returned with its
 * cache time, so callers get old data rather than nothing.
 */
package app.realname;

import realnamestate.RealNameStateCacheRecord;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.garbelix.sdk.account.ssotoken.GPCSSOTokenCompatProxy;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.realname.GPCRealNameVerificationCompatProxy;
import com.garbelix.sdk.realname.GPCVerificationStateListener;
import com.garbelix.sdk.realname.bean.GPCRealNameVerificationResult;
import com.garbelix.sdk.realname.service.LoadBackupRealnameStateListener;
import com.garbelix.sdk.realname.service.RealNameVerificationService;
import com.garbelix.sdk.realname.service.VerificationStateListener;
import com.garbelix.sdk.utils.factory.MiscFactory;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.CacheUtils;
import com.garbelix.util.LogUtils;
import com.garbelix.util.MD5;

/**
 * 实名认证服务，集成了缓存功能
 *
 */
public class RealNameVerificationCacheService {

    public static final String LOG_TAG = "RealNameVerificationCacheService";
    public static final String CACHE_DIR = "realnamestate";

    /**
     * Set from MiscFactory in the constructor and used by requestVerificationState for the network
     * call; it is public and can be replaced.
     */
    public RealNameVerificationService verificationService;

    public RealNameVerificationCacheService() {
        this.verificationService = MiscFactory.getRealNameVerificationService();
    }

    /**
     * Builds one cache file per game and user; for example, gameId "g7" and userId "u42" give the
     * file name realnamestate_g7_u42 inside the realnamestate data-cache directory.
     */
    public String getCacheFilePath(final String userId, final String gameId) {
        String path = "";
        String newRealNameCacheFileName = String.format("realnamestate_%s_%s", gameId, userId);
        path = ModulesManager.pathModule().getDataCacheFilePath(CACHE_DIR, newRealNameCacheFileName);
        return path;
    }

    public void readBackupState(final String userId, final String gameId, final LoadBackupRealnameStateListener listener) {

        CacheUtils.readCacheAync(getCacheFilePath(userId, gameId), new CacheUtils.ReadCacheListener() {
            @Override
            public void onComplete(GPCException exception, String data) {
                LogUtils.d(LOG_TAG, "read cache, data:" + data);
                // Empty or missing content reports the read exception with a null record, which
                // makes verifyRealName fall through to the network path.
                if (TextUtils.isEmpty(data)) {
                    LogUtils.d(LOG_TAG, "exforReadCache:" + exception.toString());
                    listener.onResult(exception, null);
                    return;
                }
                // A parse failure is treated like a miss: the listener gets a null record,
                // alongside whatever exception the read produced.
                RealNameStateCacheRecord record = RealNameStateCacheRecord.parse(data);
                if (record == null) {
                    LogUtils.e(LOG_TAG, "cache data format error.");
                    listener.onResult(exception, null);
                    return;
                }
                LogUtils.e(LOG_TAG, "cache data format success, return.");
                listener.onResult(exception, record);
            }
        });
    }

    public void verifyRealName(final GPCRealNameVerificationCompatProxy accountProxy, final GPCVerificationStateListener listener) {
        readBackupState(accountProxy.getUserId(), accountProxy.getGameId(), new LoadBackupRealnameStateListener() {
            @Override
            public void onResult(GPCException exception, RealNameStateCacheRecord record) {
                // The current access key is hashed with MD5 on each check and compared with the
                // hash stored by writeCache, so a changed access key invalidates the cache even
                // for the same user and game.
                if (record == null || !record.matchesAccessKey(new MD5().getMD5ofStr(accountProxy.getAccessKey()))) {
                    // The record may be non-null here when only the key hash differs; it is passed
                    // on solely as a fallback for the failure paths.
                    verifyWithSsoToken(accountProxy, record, listener);
                } else {
                    LogUtils.i(LOG_TAG, "use cache");
                    // A cache hit reports no exception and cache time 0, the same time value a
                    // fresh network result carries.
                    listener.onResult(GPCException.noneException(), record.getVerificationResult(), 0);
                }
            }
        });
    }

    //真正调用实名认证服务出走SSOToken做的网络请求
    public final void requestVerificationState(String webSSOToken, final GPCRealNameVerificationCompatProxy accountProxy, final RealNameStateCacheRecord record, final GPCVerificationStateListener listener) {
        verificationService.requestState(webSSOToken,
                accountProxy.getUserId(),
                accountProxy.getGameId(),
                new VerificationStateListener() {
                    @Override
                    public void onResult(GPCException exception, GPCRealNameVerificationResult verificationResult) {
                        // On failure, the old record, if any, is returned with its stored cache
                        // time so the caller can tell the data is not fresh; with no record, the
                        // service's own result is passed through with time 0.
                        if (exception.isOccurred()) {
                            LogUtils.d(LOG_TAG, "read cache");
                            if (record == null) {
                                listener.onResult(exception, verificationResult, 0);
                            } else {
                                listener.onResult(exception, record.getVerificationResult(), record.getCacheTime());
                            }
                        } else {
                            LogUtils.d(LOG_TAG, "verificationResult:" + verificationResult);

                            // The cache write is started but not awaited; the listener is called
                            // right away with the fresh result.
                            writeCache(verificationResult, accountProxy);
                            listener.onResult(exception, verificationResult, 0);
                        }

                    }
                });
    }

    public void verifyWithSsoToken(final GPCRealNameVerificationCompatProxy accountProxy, final RealNameStateCacheRecord record, final GPCVerificationStateListener listener) {
        //实名认证时，先获取SSOToken
        accountProxy.getSSOTokenForWeb(new GPCSSOTokenCompatProxy.GPCGetWebSSOTokenListener() {
            @Override
            public void onComplete(@NonNull GPCException exception, String webSSOToken) {
                // An empty token skips the network request entirely; the original exception
                // becomes the cause of a new exception with code 290105.
                if (TextUtils.isEmpty(webSSOToken)) {
                    LogUtils.e(LOG_TAG, "SSOToken is null");
                    exception = GPCException.exception("290105", null, null, exception);
                    if (record == null) {
                        listener.onResult(exception, null, 0);
                    } else {
                        listener.onResult(exception, record.getVerificationResult(), record.getCacheTime());
                    }
                    return;
                }
                requestVerificationState(webSSOToken, accountProxy, record, listener);
            }
        });
    }

    /**
     * 写缓存
     */
    public final void writeCache(final GPCRealNameVerificationResult verificationResult, final GPCRealNameVerificationCompatProxy accountProxy) {
        // The realnamestate cache path is cleared before each write, so one write replaces what
        // was cached under that path. The new record is written in the clear callback whatever the
        // clear reported.
        CacheUtils.clearSpecifiedCacheAync(ModulesManager.pathModule().getDataCachePath() + CACHE_DIR, new CacheUtils.ClearCacheListener() {
            @Override
            public void onComplete(GPCException exception, boolean success) {
                RealNameStateCacheRecord record = new RealNameStateCacheRecord();
                record.setVerificationResult(verificationResult);
                record.setAccessKeyMd5(new MD5().getMD5ofStr(accountProxy.getAccessKey()));
                // The current wall-clock time in milliseconds is stored as the cache time that the
                // failure paths later report.
                record.setCacheTime(System.currentTimeMillis());
                CacheUtils.writeCacheAync(getCacheFilePath(accountProxy.getUserId(), accountProxy.getGameId()), record.toCacheString(), new CacheUtils.WriteCacheListener() {
                    @Override
                    public void onComplete(GPCException exception, boolean isSuccess) {
                        LogUtils.d(LOG_TAG, "writeCacheAync:" + isSuccess);
                    }
                });
            }
        });
    }

}
