/*
 * Keeps the signed-in user's profile with its bound accounts, serving it from memory or fetching
 * it through the account service, and resolves localized tip strings from asset files. loadUser
 * chooses between the cached profile and loadUserFromNetwork. loadUserFromNetwork resets the
 * profile and lets requestBindingProfiles fill its binding list when the service answers. A
 * notification observer clears the cached user on every new login, so the next load goes to the
 * network. Login and bind scenes are created lazily, and session expiry reported by the login
 * object is forwarded to the guideline's own delegate.
 */
package com.garbelix.sdk.accountmanagementguideline;

import android.content.Context;
import android.text.TextUtils;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.account.GPCLogin;
import com.garbelix.sdk.account.GPCLoginDelegate;
import com.garbelix.sdk.account.GPCSession;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.account.service.AccountService;
import com.garbelix.sdk.account.service.CheckBoundResultListener;
import com.garbelix.sdk.accountmanagementguideline.valueobject.GPCUserBindingProfile;
import com.garbelix.sdk.accountmanagementguideline.valueobject.GPCUserProfile;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.notification.GPCNotification;
import com.garbelix.sdk.notification.GPCNotificationCenter;
import com.garbelix.sdk.realname.bean.GPCRealNameVerificationResult;
import com.garbelix.sdk.utils.factory.MiscFactory;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.LogUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GPCAccountManagementGuideline {
    /**
     * Log tag of GPCAccountManagementGuideline
     */
    public final static String TAG = "Guideline";

    private static GPCAccountManagementGuideline instance;
    private GPCUserProfile userProfile;
    private GPCAccountLoginScene accountLoginScene;

    /**
     * Static cache of raw tips JSON text keyed by resolved language code such as "en", shared by
     * all instances. An entry is stored only after a read of its asset succeeds.
     */
    private static HashMap<String, String> tipsCache = new HashMap<>();
    private GPCAccountManagementGuidelineDelegate delegate;

    // get the accountBindScene
    private GPCAccountBindScene accountBindScene;

    /**
     * Starts with the default proxy, and setCompatProxy rejects null, so this field is never null
     * when requestBindingProfiles reads the supported login types from it.
     */
    private GPCAccountManagerGuidelineCompatProxy compatProxy = new GPCAccountManagerGuidelineDefaultCompatProxy();
    private GPCLogin login;
    private AccountService accountService;

    public GPCAccountManagementGuideline(final GPCLogin login) {
        this.login = login;
        accountService = MiscFactory.getAccountService();

        GPCNotificationCenter.Observer observer = new GPCNotificationCenter.Observer() {
            public void onNotification(GPCNotification notification) {
                LogUtils.d(GPCAccountManagementGuideline.TAG, "rec new user login.");
                // getUserProfile creates the profile if needed. Clearing the user id and binding
                // list makes loadUser's memory check fail, so the next call refetches from the
                // network.
                getUserProfile().setUserId(null);
                getUserProfile().setBindingProfiles(null);
            }
        };
        ModulesManager.notificationCenter().addObserver("new_user_login", observer);
    }

    /* Returns the user profile field of the given guideline without creating it */
    public static GPCUserProfile userProfileOf(GPCAccountManagementGuideline guideline) {
        return guideline.userProfile;
    }

    public static String localStringByKey(Context context, String key) {
        // A valid id is required because resolveLanguageCode reads characters 4 and 5 of the game
        // id. Otherwise the English tips are used.
        if (isGameIdValid()) {
            String languageCode = resolveLanguageCode();
            String path = tipsFilePath(languageCode);
            String json = loadTipsJson(context, path, languageCode);
            return lookupTip(json, key);
        } else
            //not set game id
            return lookupTip(
                    loadTipsJson(context, tipsFilePath("en"), "en")
                    , key);
    }

    private static boolean isGameIdValid() {
        String gameId = GPCConfigurationManager.sharedInstance().configuration().getGameId();
        // Accepting only lengths 10 or 11 guarantees that substring(4, 6) in resolveLanguageCode
        // stays in range.
        return !TextUtils.isEmpty(gameId) && (gameId.length() == 10 || gameId.length() == 11);
    }

    /**
     * Update real name verification state into userProfile
     */
    public void updateRealNameVerificationState() {
        if (ModulesManager.dataCenterModule() != null) {
            // The data center returns an untyped value, so it is cast. Nothing changes when the
            // module is absent or holds no state yet.
            GPCRealNameVerificationResult bean = (GPCRealNameVerificationResult) ModulesManager.dataCenterModule().get("RealnameVerificationState");
            if (bean != null) {
                getUserProfile().setRealNameVerificationState(bean.getState());
            }
        }
    }

    /**
     * add userBindingProfile to userProfile object.
     */
    public void addUserBindingProfile(GPCUserBindingProfile userBindingProfile) {
        // Reads the field rather than calling getUserProfile, so the call is silently ignored
        // until a profile has been created or loaded.
        if (userProfile != null && userBindingProfile != null) {
            if (userProfile.getBindingProfiles() == null) {
                userProfile.setBindingProfiles(new ArrayList<GPCUserBindingProfile>());
            }
            userProfile.getBindingProfiles().add(userBindingProfile);
        }
    }

    /**
     * Create bind scene ,and return it
     */
    public GPCAccountBindScene getAccountBindScene(Context context) {
        // Created once. Only the Context from the first call reaches the scene, and later contexts
        // are ignored.
        if (this.accountBindScene == null) {
            this.accountBindScene = new GPCAccountBindScene(context, this);
        }
        return accountBindScene;
    }

    /**
     * Create login scene ,and return it
     */
    public GPCAccountLoginScene getAccountLoginScene(Context context) {
        // Same lazy pattern as the bind scene. The login scenes share the GPCLogin given to this
        // guideline's constructor.
        if (accountLoginScene == null) {
            accountLoginScene = new GPCAccountLoginScene(context, this.login);
        }
        return accountLoginScene;
    }

    public GPCUserProfile getUserProfile() {
        if (this.userProfile == null) {
            this.userProfile = new GPCUserProfile();
        }
        return userProfile;
    }

    /**
     * Load the user profile, from memory when it belongs to the current session's user, otherwise from network.
     *
     * @param listener A listener which will be called after user profile has been loaded.
     */
    public void loadUser(final GPCAccountManagementGuidelineListener listener) {
        GPCUserProfile userProfile = this.getUserProfile();
        // Memory is used only when the binding list is non-null and the stored user id is
        // non-empty and equals the current session's user id. A profile loaded with an empty
        // binding list still counts as loaded.
        if (userProfile == null || userProfile.getBindingProfiles() == null ||
                userProfile.getUserId() == null || TextUtils.isEmpty(userProfile.getUserId()) ||
                !userProfile.getUserId().equals(GPCSessionManager.sharedInstance().currentSession().getUserId()
                )) {
            loadUserFromNetwork(listener);
        } else {
            // Both branches report success with the cached profile. Only the China-mainland
            // configuration refreshes the real-name state from the data center first.
            if (GPCConfigurationManager.sharedInstance().configuration().isChinaMainland()) {
                updateRealNameVerificationState();
                listener.onComplete(GPCException.noneException(), this.userProfile);
            } else
                listener.onComplete(GPCException.noneException(), this.userProfile);
        }
    }

    /**
     * Load the profiles bound to the current user from network into a new userProfile.
     */
    public void loadUserFromNetwork(final GPCAccountManagementGuidelineListener listener) {
        // The profile is replaced before the request, so the callback in requestBindingProfiles
        // reads whichever profile the field holds when the answer arrives, through userProfileOf.
        userProfile = new GPCUserProfile();

        String userId = GPCSessionManager.sharedInstance().currentSession().getUserId();
        userProfile.setUserId(userId);

        // The session's login type is converted to its constant value before being stored on the
        // profile.
        userProfile.setLoginType(GPCSDKConstant.GPCLoginType.getLoginTypeValue(GPCSessionManager.sharedInstance().currentSession().getLoginType()));

        requestBindingProfiles(userId, listener);
    }

    public interface GPCAccountManagementGuidelineListener {
        /**
         * When complete the method onComplete will be invoked,called back the result in the method.
         *
         * @param error       error code
         * @param userProfile instance of user profile
         */
        void onComplete(GPCException error, GPCUserProfile userProfile);
    }

    /**
     * notify the expire session to delegate after the session is expired
     *
     * @param session session to be expired
     */
    public synchronized void notifySessionExpired(GPCSession session) {
        // Synchronized like the setter, so the delegate is read and set under the same lock.
        if (this.delegate != null) {
            this.delegate.onSessionExpired(session);
        }
    }

    public synchronized void setAccountManagementGuidelineDelegate(GPCAccountManagementGuidelineDelegate delegate) {
        this.delegate = delegate;
        // Each call installs a new login delegate that replaces any earlier one. Expiry events are
        // routed back through notifySessionExpired, which reads whatever delegate is current at
        // that moment.
        login.setLoginDelegate(new GPCLoginDelegate() {
            @Override
            public void onSessionExpired(GPCSession session) {
                GPCAccountManagementGuideline.this.notifySessionExpired(session);
            }
        });
    }

    /**
     * Request userInfo from remote server which binded in the platform.
     */
    private void requestBindingProfiles(final String userId, final GPCAccountManagementGuidelineListener listener) {
        // The compat proxy decides which login providers are queried. The list is sent as a
        // comma-separated string along with the session's access key.
        String loginProviders = joinLoginTypes(compatProxy.getSupportedLoginTypes());
        accountService.requestBindingProfile(GPCSessionManager.sharedInstance().currentSession().getAccesskey(),
                loginProviders, new CheckBoundResultListener() {
                    @Override
                    public void onComplete(GPCException error, List<String> bindList) {
                        // On failure the listener gets a null profile. The field keeps its user id
                        // but has no binding list, so the next loadUser goes to the network again.
                        if (error.isOccurred()) {
                            listener.onComplete(error, null);
                            return;
                        }

                        List<GPCUserBindingProfile> bindingProfiles = new ArrayList<>();
                        // An empty answer still stores a non-null empty list, so a later loadUser
                        // for the same user is served from memory.
                        if (bindList == null || bindList.size() == 0) {
                            userProfileOf(GPCAccountManagementGuideline.this).setBindingProfiles(bindingProfiles);
                            listener.onComplete(error, userProfileOf(GPCAccountManagementGuideline.this));
                        } else {
                            try {
                                for (int i = 0; i < bindList.size(); i++) {
                                    String bindingProfileStr = bindList.get(i);
                                    JSONObject bindingProfileJson = new JSONObject(bindingProfileStr);
                                    // getString throws JSONException when "type", "key" or "label"
                                    // is missing. That aborts the whole batch, and the partly
                                    // built list is never stored.
                                    String type = bindingProfileJson.getString("type");

                                    GPCUserBindingProfile userBindingProfile = new GPCUserBindingProfile();
                                    userBindingProfile.setType(type);
                                    userBindingProfile.setHasBound(true);
                                    userBindingProfile.setKey(bindingProfileJson.getString("key"));
                                    String displayName = bindingProfileJson.getString("label");
                                    // An empty label leaves the profile's default display name in
                                    // place.
                                    if (!TextUtils.isEmpty(displayName)) {
                                        userBindingProfile.setDisplayName(displayName);
                                    }
                                    bindingProfiles.add(userBindingProfile);
                                }

                                userProfileOf(GPCAccountManagementGuideline.this).setBindingProfiles(bindingProfiles);
                                if (GPCConfigurationManager.sharedInstance().configuration().isChinaMainland()) {
                                    updateRealNameVerificationState();
                                }
                                listener.onComplete(error, userProfileOf(GPCAccountManagementGuideline.this));
                            } catch (JSONException e) {
                                LogUtils.e(TAG, "", e);
                                // Parse failures reach the caller as a fixed wrapped exception
                                // with a null profile. The field's binding list stays null.
                                listener.onComplete(GPCException.exception("111505", "10").underlyingException(GPCException.exception("5001")), null);
                            }
                        }
                    }
                });
    }

    /**
     * The method join loginTypes for a param to request server.
     *
     * @param loginTypes The supported login types
     * @return the login types separated by commas
     */
    private String joinLoginTypes(List<String> loginTypes) {
        // Appends a comma after every entry, then drops the last one: ["a","b"] builds "a,b," and
        // returns "a,b". An empty list returns "".
        String types = "";
        for (int i = 0; i < loginTypes.size(); i++) {
            types += loginTypes.get(i) + ",";
        }
        if (!types.equals("")) {
            types = types.substring(0, types.length() - 1);
        }
        return types;
    }

    /**
     * Load json string from assets file.
     */
    private static String loadTipsJson(Context context, String tipsFileName, String languageCode) {
        // Cache hits are keyed by language code, not by path. Both callers pass the path that
        // tipsFilePath derives from the same code, so the two stay consistent.
        String res = tipsCache.get(languageCode);
        if (!TextUtils.isEmpty(res))
            return res;

        StringBuilder sb = new StringBuilder("");
        try {
            InputStream inputStream = context.getAssets().open(tipsFileName);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line;
            // readLine strips line breaks, so the file's lines are joined directly into one string
            // before JSON parsing.
            while ((line = bufferedReader.readLine()) != null)
                sb.append(line);
            bufferedReader.close();

            res = sb.toString();
            // An empty file is stored as "", which the emptiness test above treats as a miss, so
            // that asset is read again on every call.
            tipsCache.put(languageCode, res);
            return res;
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        // After a failed read this returns what the cache lookup gave, null or "". lookupTip then
        // fails to parse it and yields "".
        return res;
    }

    private static String lookupTip(String tipsRes, String name) {
        String res = "";
        try {
            // Any failure, including unparsable text or a missing key, is logged and ends in an
            // empty string.
            JSONObject json = new JSONObject(tipsRes);
            res = json.getString(name);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        return res;
    }

    /*****
     * languageCode list
     * Code    Language
     * 01      English
     * 02      Traditional chinese
     * 05      German
     * 06      French
     * 07      Russian
     * 08      Japanese
     * 09      Spanish
     * 10      Thai
     * 11      Indonesian
     * 12      Italian
     * 13      Korean
     * 14      Malay
     * 15      Vietnamese
     * 16      Turkish
     * 18      Arabic
     * 19      Simplified chinese
     * 22      Portuguese
     * 24      Ukrainian
     */
    private static String resolveLanguageCode() {
        // Characters at indexes 4 and 5 of the game id select the language. For example, an id
        // "abcd19wxyz" gives "19", which maps to "zh-Hans". Codes not in the table fall back to
        // "en".
        String languageCode = GPCConfigurationManager.sharedInstance().configuration().getGameId().substring(4, 6);
        LogUtils.i(TAG, "languageCode:" + languageCode);

        if (TextUtils.equals(languageCode, "01"))
            return "en";
        else if (TextUtils.equals(languageCode, "02"))
            return "zh-Hant";
        else if (TextUtils.equals(languageCode, "05"))
            return "de";
        else if (TextUtils.equals(languageCode, "06"))
            return "fr";
        else if (TextUtils.equals(languageCode, "07"))
            return "ru";
        else if (TextUtils.equals(languageCode, "08"))
            return "ja";
        else if (TextUtils.equals(languageCode, "09"))
            return "es";
        else if (TextUtils.equals(languageCode, "10"))
            return "th";
        else if (TextUtils.equals(languageCode, "11"))
            return "id";
        else if (TextUtils.equals(languageCode, "12"))
            return "it";
        else if (TextUtils.equals(languageCode, "13"))
            return "kr";
        else if (TextUtils.equals(languageCode, "14"))
            return "my";
        else if (TextUtils.equals(languageCode, "15"))
            return "vi";
        else if (TextUtils.equals(languageCode, "16"))
            return "tr";
        else if (TextUtils.equals(languageCode, "18"))
            return "ar";
        else if (TextUtils.equals(languageCode, "19"))
            return "zh-Hans";
        else if (TextUtils.equals(languageCode, "22"))
            return "pt";
        else if (TextUtils.equals(languageCode, "24"))
            return "uk";
        else
            return "en";
    }

    /**
     * @return the corresponding json strings path in the assets folder
     */
    private static String tipsFilePath(String languageCode) {
        // Keys must match what resolveLanguageCode returns. For example, "kr" selects the tips-ko
        // folder and "my" selects tips-ms-rMY. Any other value falls back to the default English
        // file.
        if (TextUtils.equals(languageCode, "en"))
            return "guideline-localization/tips/strings.json";
        else if (TextUtils.equals(languageCode, "zh-Hant"))
            return "guideline-localization/tips-zh-rTW/strings.json";
        else if (TextUtils.equals(languageCode, "de"))
            return "guideline-localization/tips-de/strings.json";
        else if (TextUtils.equals(languageCode, "fr"))
            return "guideline-localization/tips-fr/strings.json";
        else if (TextUtils.equals(languageCode, "ru"))
            return "guideline-localization/tips-ru/strings.json";
        else if (TextUtils.equals(languageCode, "ja"))
            return "guideline-localization/tips-ja/strings.json";
        else if (TextUtils.equals(languageCode, "es"))
            return "guideline-localization/tips-es/strings.json";
        else if (TextUtils.equals(languageCode, "th"))
            return "guideline-localization/tips-th/strings.json";
        else if (TextUtils.equals(languageCode, "id"))
            return "guideline-localization/tips-in-rID/strings.json";
        else if (TextUtils.equals(languageCode, "it"))
            return "guideline-localization/tips-it/strings.json";
        else if (TextUtils.equals(languageCode, "kr"))
            return "guideline-localization/tips-ko/strings.json";
        else if (TextUtils.equals(languageCode, "my"))
            return "guideline-localization/tips-ms-rMY/strings.json";
        else if (TextUtils.equals(languageCode, "vi"))
            return "guideline-localization/tips-vi/strings.json";
        else if (TextUtils.equals(languageCode, "tr"))
            return "guideline-localization/tips-tr-rTR/strings.json";
        else if (TextUtils.equals(languageCode, "ar"))
            return "guideline-localization/tips-ar/strings.json";
        else if (TextUtils.equals(languageCode, "zh-Hans"))
            return "guideline-localization/tips-zh-rCN/strings.json";
        else if (TextUtils.equals(languageCode, "pt"))
            return "guideline-localization/tips-pt/strings.json";
        else if (TextUtils.equals(languageCode, "uk"))
            return "guideline-localization/tips-uk-rUA/strings.json";
        else
            return "guideline-localization/tips/strings.json";
    }

    public void noOp() {
    }

    public GPCAccountManagerGuidelineCompatProxy getProxy() {
        return this.compatProxy;
    }

    /**
     * set delegate to proxy to internal,proxy logic could use different type.
     *
     * @param delegate GPCAccountManagerGuidelineCompatProxy delegate
     */
    public void setCompatProxy(GPCAccountManagerGuidelineCompatProxy delegate) {
        // A null proxy is ignored, so the previous proxy stays in place and compatProxy never
        // becomes null.
        if (delegate == null)
            return;

        //just proxy delegate.
        this.compatProxy = delegate;
    }
}
