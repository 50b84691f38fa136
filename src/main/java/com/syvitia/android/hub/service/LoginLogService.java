/*
 * Posts a login record for a community token and game id to the hub host and reports only success
 * or failure. The public method moves the work to a background pool, and a TransactionCallback
 * then maps each outcome to one onResult call on the caller's callback. No response data is ever
 * passed on, not even on success.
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
import com.syvitia.android.hub.ga.base.common.callback.IGGGlobalErrorTransactionCallback;
import com.syvitia.android.hub.ga.base.common.utils.BackgroundExecutor;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

public class LoginLogService extends RequestManager {

    /**
     * Created after the superclass constructor has taken the hub config, because field
     * initializers run after super(...).
     */
    public LoginLogApi loginLogApi = createService(LoginLogApi.class);

    public LoginLogService() {
        super(ApiConfig.create(HubApplication.getEnvironment().getHubHost()));
    }

    public interface LoginLogApi {
        @FormUrlEncoded @POST("social/community/app_login_log")
        Call<IGGTransactionResponse<Object>> postLoginLog(@FieldMap Map<String, String> params);
    }

    public void loginLog(String communityToken, String gameId,
                         IGGGlobalErrorTransactionCallback<Object> callback) {
        BackgroundExecutor.runOnPool(() -> doLoginLog(communityToken, gameId, callback));
    }

    private Unit doLoginLog(String communityToken, String gameId,
                         IGGGlobalErrorTransactionCallback callback) {
        // Both values go in as form fields, and a null in a Retrofit @FieldMap is rejected, so
        // neither may be null.
        Map<String, String> params = new HashMap<>();
        params.put("community_token", communityToken);
        params.put("game_id", gameId);
        loginLogApi.postLoginLog(params).enqueue(new TransactionCallback<Object>() {
            @NonNull
            @Override
            public String getApiName() {
                return "100201";
            }

            @Override
            public void onSuccess(@NonNull HubError error, @Nullable Object o) {
                // Any returned payload is dropped; callers see only the success HubError and null.
                callback.onResult(HubError.Companion.success(), null);
            }

            @Override
            public void onError(@NonNull HubError error, @Nullable IGGTransactionResponse<Object> response) {
                // Unlike the auth calls, data on a failed response is not forwarded.
                callback.onResult(HubError.Companion.createWrapped("100202", error), null);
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
