/*
 * Keeps the logged-in user's ID, access token, login type and token expiry in an encrypted
 * preference file for each user, and moves them between that file and the UserSession singleton.
 * openUserStore and restoreSession open the file named from the current UserSession user ID, so
 * that ID must be set first, for instance by AppConfigStore.restoreUserInfo. persistSession writes
 * the session out, restoreSession reads it back in, and close writes once more before dropping the
 * store. The refresh-time methods and persistSession do nothing while no store is open.
 */
package app.storage.prefs;

import app.hub.UserSession;

import app.prefs.PreferenceStore;

import android.text.TextUtils;

import com.garbelix.util.MD5;
import com.syvitia.android.hub.bean.HubLoginType;

public class UserSessionManager {

    /**
     * Null until a store is opened, and null again after close.
     */
    public PreferenceStore preferenceStore;

    public static UserSessionManager instance;

    public static UserSessionManager getInstance() {
        if (instance == null) {
            instance = new UserSessionManager();
        }
        return instance;
    }

    /**
     * 关闭Hub AccessToken相关记录
     */
    public void close(){
        //close时触发存储
        persistSession();
        preferenceStore = null;
    }

    /**
     * Hub AccessToken记录的时间
     */
    public long getTokenRefreshTime(){
        if(preferenceStore==null){
            // With no open store, the refresh time reads as 0.
            return 0;
        }
        return preferenceStore.getLong("TokenRefreshTime");
    }


    public void openUserStore(){
        if(TextUtils.isEmpty(UserSession.getInstance().getUserId())){
            return;
        }

        //用户ID以MD5处理，保持唯一性
        String userId = UserSession.getInstance().getUserId();
        // The file name is u_ followed by the MD5 of the user ID, so each user ID gets its own
        // file and the same ID reopens the same file.
        String fileName = new MD5().getMD5ofStr(userId);
        preferenceStore = new EncryptedPreferenceStore(String.format("u_%s", fileName));
        // Writes the current UserSession values at once, so the file holds the current session
        // right after opening.
        persistSession();
    }

    /**
     * 从EncryptedPreferenceStore存储中恢复UserSession数据
     */
    public void restoreSession(){
        if(TextUtils.isEmpty(UserSession.getInstance().getUserId())){
            return;
        }

        //用户ID以MD5处理，保持唯一性
        String userId = UserSession.getInstance().getUserId();
        String fileName = new MD5().getMD5ofStr(userId);

        preferenceStore = new EncryptedPreferenceStore(String.format("u_%s", fileName));
        String userJson = preferenceStore.getString("userId");
        String accessToken = preferenceStore.getString("token");
        int type = preferenceStore.getInt("type");
        long tokenExpiresAt = preferenceStore.getLong("tokenExpiresAt");

        // The session is changed only when both the saved user ID and the saved token are
        // non-empty; otherwise UserSession keeps its values, though the store stays open for later
        // writes.
        if(!TextUtils.isEmpty(userJson) && !TextUtils.isEmpty(accessToken)){
            UserSession.getInstance().setUserId(userJson);
            UserSession.getInstance().setAccessToken(accessToken);
            HubLoginType loginType = HubLoginType.Companion.fromInt(type);
            UserSession.getInstance().setLoginType(loginType);
            UserSession.getInstance().setTokenExpiresAt(tokenExpiresAt);
        }
    }

    /**
     * 记录最后一次刷新的时间
     */
    public void setTokenRefreshTime(long tokenRefreshTime){
        if(preferenceStore==null){
            return;
        }
        preferenceStore.putLong("TokenRefreshTime",tokenRefreshTime);
    }

    public final void persistSession() {

        if(preferenceStore ==null){
            return;
        }

        String userId = UserSession.getInstance().getUserId();
        String accessToken = UserSession.getInstance().getAccessToken();
        // getLoginType must not return null, since getCode is called on it directly.
        int type = UserSession.getInstance().getLoginType().getCode();
        long tokenExpiresAt = UserSession.getInstance().getTokenExpiresAt();
        // These four keys must match the ones restoreSession reads.
        preferenceStore.putString("userId",userId);
        preferenceStore.putString("token",accessToken);
        preferenceStore.putInt("type",type);
        preferenceStore.putLong("tokenExpiresAt",tokenExpiresAt);
    }
}
