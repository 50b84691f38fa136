package pushsession;

import android.content.Context;
import android.text.TextUtils;

import com.garbelix.sdk.push.GPCPushNotificationProfile;

/**
 * The push session: whether this game, user and token still need registering, judged against the
 * registration stored in the push profile (a fresh one, under a day old, for the same three is not
 * sent again).
 */
public class PushSession {
    private final Context context;

    public PushSession(Context context) {
        this.context = context;
    }

    /**
     * An empty game id, user id or token never registers. Otherwise this registers when any of the
     * three differs from the stored registration, or when that registration has expired.
     */
    public boolean canRegister(String gameId, String userId, String token) {
        if (TextUtils.isEmpty(gameId) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
            return false;
        }
        GPCPushNotificationProfile profile = new GPCPushNotificationProfile(context);
        boolean same = gameId.equals(profile.currentGameId()) && userId.equals(profile.currentUserId())
                && token.equals(profile.currentRegId());
        return !same || profile.isExpire();
    }

    /**
     * Overwrites the stored ids with empty strings and the stored value with 0. canRegister never
     * accepts empty ids, so none of its arguments can equal these.
     */
    public void clearRegistration() {
        new GPCPushNotificationProfile(context).storePushNotificationInfos("", "", "", 0);
    }
}
