/*
 * Wraps two form-encoded POST endpoints on the hub host that both return HubAccountInfo: one
 * exchanges a platform token, type and game id for account data, the other refreshes it from a
 * community token. Each public method moves the work onto a background pool, builds the form
 * fields and enqueues the Retrofit call. A TransactionCallback then forwards every outcome to the
 * caller's single callback. Server errors are rewrapped under a fixed per-call code, while network
 * and offline failures pass through as they are.
 */
package com.syvitia.android.hub.service;

import network.ApiConfig;
import app.network.RequestManager;

import app.error.HubError;
import login.callback.TransactionCallback;

import retrofit2.Call;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syvitia.android.base.service.IGGTransactionResponse;
import com.syvitia.android.hub.HubApplication;
import com.syvitia.android.hub.bean.HubAccountInfo;
import com.syvitia.android.hub.ga.base.common.callback.IGGGlobalErrorTransactionCallback;
import com.syvitia.android.hub.ga.base.common.utils.BackgroundExecutor;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

public class AccountAuthService extends RequestManager {

    /**
     * Java runs this initializer only after super(...) has received the ApiConfig, so
     * createService is called on an already configured RequestManager.
     */
    public AccountAuthApi accountAuthApi = createService(AccountAuthApi.class);

    public AccountAuthService() {
        // The hub host is read once here, so later environment changes do not reach an existing
        // instance.
        super(ApiConfig.create(HubApplication.getEnvironment().getHubHost()));
    }

    public interface AccountAuthApi {
        @FormUrlEncoded @POST("social/community/app_auth")
        Call<IGGTransactionResponse<HubAccountInfo>> auth(@FieldMap Map<String, String> fieldMap);

        @FormUrlEncoded @POST("social/community/app_auth_refresh")
        Call<IGGTransactionResponse<HubAccountInfo>> refreshAuth(@FieldMap Map<String, String> fieldMap);
    }

    public void platformAuth(String type,
                                    String platformToken,
                                    String gameId,
                                    IGGGlobalErrorTransactionCallback<HubAccountInfo> callback) {
        // Returns at once; the result arrives only through callback, after the request built on
        // the pool thread completes.
        BackgroundExecutor.runOnPool(() -> doPlatformAuth(type, platformToken, gameId, callback));
    }

    public void communityAuth(String communityToken,
                             IGGGlobalErrorTransactionCallback<HubAccountInfo> callback) {
        BackgroundExecutor.runOnPool(() -> doCommunityAuth(communityToken, callback));
    }

    private Unit doPlatformAuth(String type,
                                   String platformToken,
                                   String gameId,
                                   IGGGlobalErrorTransactionCallback callback) {
        // For type "a", token "t" and game id "g", the body carries type=a, platform_token=t and
        // game_id=g. Retrofit rejects a null value in a @FieldMap, so none of the three may be
        // null.
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("platform_token", platformToken);
        params.put("game_id", gameId);
        accountAuthApi.auth(params).enqueue(new TransactionCallback<HubAccountInfo>() {
            @NonNull
            @Override
            public String getApiName() {
                // Names this call to TransactionCallback; the error path below wraps failures
                // under a different code.
                return "100101";
            }

            @Override
            public void onError(@NonNull HubError error, @Nullable IGGTransactionResponse<HubAccountInfo> response) {
                // Any data the server sent with the error is still handed on, so a caller may get
                // a non-null info alongside a failed HubError.
                HubAccountInfo info = null;
                if (response != null) {
                    info = response.getData();
                }
                callback.onResult(HubError.Companion.createWrapped("100102", error), info);
            }

            @Override
            public void onSuccess(@NonNull HubError error, @Nullable HubAccountInfo o) {
                // The incoming error argument is discarded and replaced by a fresh success value.
                callback.onResult(HubError.Companion.success(), o);
            }

            @Override
            public void onNetworkFailure(@NonNull HubError hubError) {
                // Transport and offline failures keep their own HubError unwrapped and never carry
                // data.
                callback.onResult(hubError, null);
            }

            @Override
            public void onOffline(@NonNull HubError hubError) {
                callback.onResult(hubError, null);
            }
        });
        // The null return carries no result; each of the four callback branches reports through
        // one onResult call.
        return null;
    }

    private Unit doCommunityAuth(String communityToken,
                                        IGGGlobalErrorTransactionCallback callback) {
        Map<String, String> params = new HashMap<>();
        // Only the community token is sent, with no type or game id.
        params.put("community_token", communityToken);
        accountAuthApi.refreshAuth(params).enqueue(new TransactionCallback<HubAccountInfo>() {
            @NonNull
            @Override
            public String getApiName() {
                return "100201";
            }

            @Override
            public void onError(@NonNull HubError error, @Nullable IGGTransactionResponse<HubAccountInfo> response) {
                HubAccountInfo info = null;
                if (response != null) {
                    info = response.getData();
                }
                // Server data survives the error here too, wrapped under this call's own code.
                callback.onResult(HubError.Companion.createWrapped("100202", error), info);
            }

            @Override
            public void onSuccess(@NonNull HubError error, @Nullable HubAccountInfo o) {
                callback.onResult(HubError.Companion.success(), o);
            }

            @Override
            public void onNetworkFailure(@NonNull HubError hubError) {
                callback.onResult(hubError, null);
            }

            @Override
            public void onOffline(@NonNull HubError hubError) {
                callback.onResult(hubError, null);
            }
        });
        return null;
    }
}
