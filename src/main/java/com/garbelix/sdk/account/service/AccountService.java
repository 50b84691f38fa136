package com.garbelix.sdk.account.service;

import com.garbelix.sdk.account.bean.GPCThirdPartyAuthorizationProfile;
import com.garbelix.sdk.service.request.cgi.GPCServiceRequest;

/**
 * Contract for the member account calls. Every method is asynchronous: it returns once the request
 * is handed off, and the outcome reaches the listener. No method here gives a way to cancel a
 * request. Methods that take an access key send it as "access_token". Methods that take an
 * authorization profile send its platform as "type" and its JSON form as "platform_token", so a
 * null profile is a precondition failure. Which listeners may be null depends on the
 * implementation.
 */
public interface AccountService {

    /**
     * @param accessKey token for member
     * @param authorizationProfile originate by third party authorization profile birth
     * @param resultListener callback for different result status
     */
    void bindToThirdPartyAccount(String accessKey, GPCThirdPartyAuthorizationProfile authorizationProfile, final BindThirdPartyAccountListener resultListener);

    /**
     * check device whether has been bind or not
     * @param resultListener callback for different result status
     */
    void checkDeviceHasBind(final GPCServiceRequest.GPCServiceRequestFinishListener resultListener);

    /**
     * check third party account has been binded or not
     * @param authorizationProfile originate by third party authorization profile birth
     * @param resultListener callback for different result status
     */
    void checkThirdPartyAccountHasBind(final GPCThirdPartyAuthorizationProfile authorizationProfile, final GPCServiceRequest.GPCServiceRequestFinishListener resultListener);

    /**
     * create an account for this device and login with it
     * @param resultListener callback for different result status
     */
    void createAndLoginWithDevice(final GPCServiceRequest.GPCServiceRequestFinishListener resultListener);

    /**
     * create UMS account with third party authorization info and login with it
     * @param authorizationProfile originate by third party authorization profile birth
     * @param resultListener callback for different result status
     */
    void createAndLoginWithThirdPartyAuthorization(final GPCThirdPartyAuthorizationProfile authorizationProfile, final GPCServiceRequest.GPCServiceRequestFinishListener resultListener);

    /**
     * get a guest token
     * @param requestFinishListener callback for different result status
     */
    void loginAsGuest(final GPCServiceRequest.GPCServiceRequestFinishListener requestFinishListener);

    /**
     * login UMS with third party authorization info
     * @param authorizationProfile originate by third party authorization profile birth
     * @param resultListener callback for different result status
     */
    void loginWithThirdPartyAccount(final GPCThirdPartyAuthorizationProfile authorizationProfile, final GPCServiceRequest.GPCServiceRequestFinishListener resultListener);

    /**
     * request the binding profiles of a member, optionally limited to one platform
     * @param accessKey token for member
     * @param platform platform type, may be empty
     * @param resultListener callback for different result status
     */
    void requestBindingProfile(String accessKey, String platform, final CheckBoundResultListener resultListener);

    /**
     * validate token's state
     * @param accessKey token for member
     * @param resultListener callback for different result status
     */
    void requestVerifyAccessKey(String accessKey, final VerifyAccessKeyListener resultListener);
}
