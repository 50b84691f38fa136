/*
 * Fetches the current user's prime membership profile from the server and keeps a cached copy of
 * it for each user, with an expiry time. update sends a GET with the SSO token as a header, parses
 * the body into a profile, and stores the raw data together with an expiry under the MD5 of the
 * user id before it reports the result. updateWithCache reads that entry first: it returns an
 * unexpired cached profile at once when the user is not prime, and otherwise calls update, falling
 * back to the cached copy when the network gives nothing. Every result goes through a callback,
 * which receives null on any failure.
 */
package prime.membership;

import android.content.Context;
import android.text.TextUtils;

import com.garbelix.operations.migrate.bean.GeneralResponse;
import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.migrate.service.network.http.HTTPException;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequest;
import com.garbelix.operations.migrate.service.network.http.response.HTTPResponse;
import com.garbelix.operations.migrate.service.request.api.HTTPService;
import com.garbelix.operations.migrate.service.request.api.HTTPServiceCallback;
import com.garbelix.operations.migrate.utils.MD5;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;
import com.garbelix.operations.migrate.utils.modules.cache.ICacheAsync;
import com.garbelix.operations.service.IMessageStateManager;
import com.garbelix.operations.service.IMessageStateWithCacheManager;
import com.garbelix.operations.service.OnUpdateResultCallback;
import com.garbelix.operations.service.OnUpdateResultWithCacheCallback;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.primemembership.helper.PrimeMembershipUserProfiles;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PrimeMemberCacheService implements IMessageStateManager<PrimeMembershipUserProfiles>, IMessageStateWithCacheManager<PrimeMembershipUserProfiles> {
    public static final String TAG = "PrimeMemberServiceAGImpl";
    public HTTPService httpService;
    /**
     * Asynchronous cache of JSON strings holding an expiry and the raw data field, keyed by the
     * hashed user id.
     */
    public ICacheAsync cache;

    public PrimeMemberCacheService(Context context) {
        super();
        this.httpService = ModulesManager.serviceFactory().getHTTPService();
        this.cache = ModulesManager.cacheModule().createPrimeMemberUpdateCache();
    }

    @Override
    public void update(final String gameId, final String userId, final String ssoToken, final OnUpdateResultCallback<PrimeMembershipUserProfiles> resultCallback) {

        // The token travels only as a request header; the null argument sends no query parameters.
        Map<String, String> headerTokens = new HashMap<>();
        headerTokens.put("sso_token", ssoToken);
        this.httpService.get("/ums/prime/client/user/index", headerTokens, null, new HTTPServiceCallback() {
            @Override
            public void onResponse(HTTPRequest request, HTTPResponse response) {
                LogUtils.d(TAG, "onResponse:" + response.getCode());

                // A response with a non-success HTTP status skips parsing and reaches the final
                // branch, which reports null.
                if (response.isSuccess()) {
                    try {
                        String jsonstr = null;
                        jsonstr = response.getBody().getString();

                        LogUtils.d(TAG, "response:" + jsonstr);

                        GeneralResponse generalResponse = GeneralResponse.generator(jsonstr);
                        // Null from create is treated as a parse failure; in that case the
                        // callback gets null and nothing is cached.
                        PrimeMembershipUserProfiles userProfiles = PrimeMembershipUserProfiles.create(generalResponse.getData());
                        if (userProfiles == null) {
                            LogUtils.e(TAG, "userProfiles parse error");
                            if (resultCallback != null)
                                resultCallback.onResult(null);
                            return;
                        } else {
                            try {
                                // The TTL is in seconds and is converted to milliseconds before
                                // being added to the current time; for example, a TTL of 3600 at
                                // now = 1,000,000 ms gives expires = 4,600,000 ms.
                                long expires = System.currentTimeMillis() + userProfiles.getCacheTtl() * 1000L;
                                LogUtils.d(TAG, "cache data expires: " + expires);
                                JSONObject wc = new JSONObject();
                                wc.put("expires", expires);
                                // The raw data string is stored rather than the parsed profile, so
                                // the read path rebuilds the profile with the same create call.
                                wc.put("data", generalResponse.getData());
                                MD5 md5 = new MD5();
                                // The cache key is the MD5 of the user id, so each user has
                                // their own entry.
                                String md5str = md5.getMD5ofStr(userId);
                                // The write outcome is ignored, and the callback below fires
                                // without waiting for the write to complete.
                                cache.write(md5str, wc.toString(), new ICacheAsync.WriteCacheListener() {
                                    @Override
                                    public void onComplete(GPCException e, boolean success) {
                                    }
                                });
                            } catch (Exception e) {
                                // A cache failure is only logged; the parsed profile is still
                                // reported below.
                                LogUtils.e(TAG, "write cache error", e);
                            }
                        }

                        // This check comes after the cache write, so data parsed from a response
                        // whose success flag is false is still cached, while the caller receives
                        // null.
                        if (generalResponse.isSuccess()) {
                            LogUtils.d(TAG, "userProfiles parse success");
                            if (resultCallback != null)
                                resultCallback.onResult(userProfiles);
                        } else {
                            LogUtils.e(TAG, "response data error: " + generalResponse.getError().getCode() + ", " + generalResponse.getError().getMessage());
                            if (resultCallback != null)
                                resultCallback.onResult(null);
                        }
                    } catch (Exception e) {
                        // Any exception while reading or parsing the body ends with a null result.
                        LogUtils.e(TAG, "", e);
                        if (resultCallback != null)
                            resultCallback.onResult(null);
                    }
                } else if (resultCallback != null)
                    resultCallback.onResult(null);
            }

            @Override
            public void onConnectionError(HTTPRequest request, HTTPException error) {
                // Connection errors report null, which updateWithCache treats as "fall back to
                // cache".
                if (resultCallback != null)
                    resultCallback.onResult(null);
            }
        });
    }

    @Override
    public void updateWithCache(final String gameId, final String userId, final String ssoToken, final OnUpdateResultWithCacheCallback<PrimeMembershipUserProfiles> resultCallback) {
        MD5 md5 = new MD5();
        // The key is derived the same way as in update, so this read finds what update wrote for
        // the same user id.
        String md5str = md5.getMD5ofStr(userId);
        this.cache.read(md5str, new ICacheAsync.ReadCacheListener() {
            @Override
            public void onComplete(GPCException e, String jsonstr) {
                PrimeMembershipUserProfiles cachePrimeMembershipUserProfiles = null;
                // An empty or missing entry leaves the cached profile null, and the flow goes
                // straight to the network.
                if (!TextUtils.isEmpty(jsonstr)) {
                    try {
                        JSONObject wc = new JSONObject(jsonstr);
                        long expires = wc.getLong("expires");
                        // An entry whose expiry equals the current time counts as expired and is
                        // ignored, exactly as if no entry existed.
                        if (expires <= System.currentTimeMillis()) {
                            LogUtils.d(TAG, "cache is expired, expires:" + expires + ", current:" + System.currentTimeMillis());
                        } else {
                            cachePrimeMembershipUserProfiles = PrimeMembershipUserProfiles.create(wc.getString("data"));
                            if (cachePrimeMembershipUserProfiles == null) {
                                LogUtils.e(TAG, "cache parse PrimeMembershipUserProfiles error");
                            } else {
                                if (cachePrimeMembershipUserProfiles.getNotice() != null) {
                                    // A profile served from the cache always carries a notice
                                    // status of 0, whatever status was stored.
                                    cachePrimeMembershipUserProfiles.getNotice().setStatus(0);
                                }
                            }
                        }
                    } catch (JSONException e1) {
                        // Malformed cached JSON is logged and treated as no cache.
                        LogUtils.e(TAG, "", e1);
                    }
                }
                if (cachePrimeMembershipUserProfiles != null) {
                    LogUtils.d(TAG, "useing cache getShowEntry:" + cachePrimeMembershipUserProfiles.getShowEntry());
                    // Only a cached non-prime profile (isPrime other than 1) is returned without a
                    // network call; the true flag marks it as coming from the cache.
                    if (cachePrimeMembershipUserProfiles.getIsPrime() != 1) {
                        LogUtils.i(TAG, "useing cache for not Prime");
                        if (resultCallback != null)
                            resultCallback.onResult(cachePrimeMembershipUserProfiles, true);
                        return;
                    }
                }
                // A final copy is needed so that the anonymous callback can capture the cached
                // profile.
                final PrimeMembershipUserProfiles finalCachePrimeMembershipUserProfiles = cachePrimeMembershipUserProfiles;
                update(gameId, userId, ssoToken, new OnUpdateResultCallback<PrimeMembershipUserProfiles>() {
                    @Override
                    public void onResult(PrimeMembershipUserProfiles result) {
                        // Fresh network data always takes priority and is flagged false; the
                        // cached fallback here can only be an unexpired prime profile, because the
                        // non-prime case returned earlier.
                        if (result != null) {
                            LogUtils.d(TAG, "data from network");
                            if (resultCallback != null)
                                resultCallback.onResult(result, false);
                        } else if (finalCachePrimeMembershipUserProfiles != null) {
                            LogUtils.d(TAG, "data from cache");
                            if (resultCallback != null)
                                resultCallback.onResult(finalCachePrimeMembershipUserProfiles, true);
                        } else {
                            LogUtils.d(TAG, "data not found");
                            if (resultCallback != null)
                                resultCallback.onResult(null, false);
                        }
                    }
                });
            }
        });
    }
}
